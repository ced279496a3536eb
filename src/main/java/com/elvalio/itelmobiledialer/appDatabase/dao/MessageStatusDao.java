package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;
import java.util.List;

public interface MessageStatusDao extends BaseDao<MessageStatus> {
    List<MessageStatus> getAll();

    MessageStatus getMessageStatusByCallerIdAndNumber(String cid, String number);

    LiveData<List<MessageStatus>> getMessageStatusesByCallerId(String callerId);

    Cursor seenDeliveryCountWithGroupMemberCount(String groupId);

    Cursor lastMessageSeenDeliveryCountWithGroupMemberCount();

    int getMessageSeenCountByCallerId(String calledId);

    int getMessageDeliverCountByCallerId(String calledId);
}
