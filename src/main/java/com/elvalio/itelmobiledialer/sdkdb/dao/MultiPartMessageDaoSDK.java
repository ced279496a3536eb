package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;
import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import java.util.List;

public interface MultiPartMessageDaoSDK extends SDKBaseDao<MultiPartMessage> {
    void deleteMultiPartMessage(String localCallId);

    void deleteMultiPartMessage(String callIDLocal, int multipartNumber);

    void updateMultipartMessageContentToDecrypted(String callerId, String decryptedContent);

    Cursor getUnDecryptedMultiPartMessagesByNumber(String number);

    Cursor getUnDecryptedIncomingMultiPartMessagesByGroupID(String groupID);

    Cursor getMultiPartMessagesByCallerIDLocal(String callerIdLocal);

    String getlocalCallIDFromTimeStamp(long timestamp);

    String getFromTagFromCallid(String callid);
}
