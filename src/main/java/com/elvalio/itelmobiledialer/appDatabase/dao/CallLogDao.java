package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.sqlite.db.SupportSQLiteQuery;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.callog.callLogList.QueryItemCallLogList;
import com.elvalio.itelmobiledialer.callog.callLogList.TestQueryItemCallLogList;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call.DashboardCallShortCutItem;
import java.util.List;

public interface CallLogDao extends BaseDao<CallLog> {
    void updateCallLogTypeAndDuration(String callid, int type, long duration);

    void DeleteByCallID(String callid);

    void deleteByNumber(String number);

    void deleteById(int callLogId);

    void deleteAll();

    void clearTable();

    void deleteRecordingByRecordingFile(String recordingFile);

    void replaceRecordingFile(String newFile, String oldFile);

    void deleteCallLogByConsecutiveId(long consecutiveId);

    List<CallLog> getAll();

    List<CallLog> getAllByNumber(String number);

    LiveData<List<CallLog>> getAllLiveByNumber(String number);

    DataSource.Factory<Integer, CallLog> getAllLiveByNumber(String number, String processed_number);

    List<CallLog> getCallLogByNumber(String number);

    int isCallIDPresentInAllCallList(String callid);

    LiveData<List<CallLog>> getAllLive();

    DataSource.Factory<Integer, CallLog> getAllLivePaged();

    DataSource.Factory<Integer, QueryItemCallLogList> getAllLivePagedFiltered(String filter);

    DataSource.Factory<Integer, QueryItemCallLogList> getMissedCallLivePagedFiltered(String filter, int type);

    int callLogCountOverSpecificDuration(long duration);

    String lastDialerNumber();

    List<CallLog> getMissedCall();

    Cursor getMostCalledLogs(int limit);

    LiveData<List<DashboardCallShortCutItem>> getFrequentCaller();

    LiveData<List<String>> getAllStableIdsFiltered(String filter);

    LiveData<List<String>> getAllStableIdsFilteredWithType(String filter, int type);

    CallLog getLastCallLog();

    LiveData<List<TestQueryItemCallLogList>> getAllLivePagedFilteredData(SupportSQLiteQuery _internalQuery);
}
