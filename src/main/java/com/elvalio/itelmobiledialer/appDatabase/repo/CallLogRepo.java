package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.CallLogDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.callog.callLogList.QueryItemCallLogList;
import com.elvalio.itelmobiledialer.callog.callLogList.TestQueryItemCallLogList;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call.DashboardCallShortCutItem;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;

import java.util.Date;
import java.util.List;

public class CallLogRepo {
    private static final CallLogRepo ourInstance = new CallLogRepo();
    private static final int MISSED = 2;

    private CallLogRepo() {
    }

    public static CallLogRepo get() {
        return ourInstance;
    }

    private static CallLogDao dao() {
        return AppDatabase.get().callLogDao();
    }

    public void createCallLog(CallLogEntry entry) {
        CallLog callLog = new CallLog();
        callLog.callId = entry.callID;
        callLog.number = entry.number;
        callLog.processedNumber = entry.number == null ? null : entry.number.replaceAll("\\D", "");
        callLog.callLogType = entry.type;
        callLog.callType = (int) entry.callType;
        callLog.callRate = entry.callRate;
        callLog.isVideoCall = entry.isVideoCall;
        callLog.date = new Date(entry.time);
        callLog.duration = (int) entry.duration;
        callLog.recorderFilePath = entry.recordFilePath;
        callLog.groupId = entry.groupId;
        callLog.consecutiveId = entry.time;
        dao().insert(callLog);
    }

    public boolean isCallIDPresentInAllCallList(String callId) {
        return dao().isCallIDPresentInAllCallList(callId) > 0;
    }

    public void updateCallLogTypeAndDuration(String callId, int type, long duration) {
        dao().updateCallLogTypeAndDuration(callId, type, duration);
    }

    public void deleteByCallId(String callId) {
        dao().DeleteByCallID(callId);
    }

    public void deleteRecordingByCallLogId(String recordingFile) {
        dao().deleteRecordingByRecordingFile(recordingFile);
    }

    public void replaceRecordingFile(String newFile, String oldFile) {
        dao().replaceRecordingFile(newFile, oldFile);
    }

    public DataSource.Factory<Integer, CallLog> getAllLiveByNumber(String number, String processedNumber) {
        return dao().getAllLiveByNumber(number, processedNumber);
    }

    public DataSource.Factory<Integer, QueryItemCallLogList> getAllLivePagedFiltered(String filter) {
        return dao().getAllLivePagedFiltered(filter);
    }

    public DataSource.Factory<Integer, QueryItemCallLogList> getMissedLivePagedFiltered(String filter) {
        return dao().getMissedCallLivePagedFiltered(filter, MISSED);
    }

    public LiveData<List<TestQueryItemCallLogList>> getAllLivePagedFilteredData() {
        return dao().getAllLivePagedFilteredData(new SimpleSQLiteQuery(
                "SELECT callId, number, COUNT(*) AS count FROM log WHERE is_deleted = 0 GROUP BY number ORDER BY count DESC"));
    }

    public LiveData<List<DashboardCallShortCutItem>> getFrequentCaller() {
        return dao().getFrequentCaller();
    }

    /**
     * True once the user has made five outgoing calls of more than a minute.
     */
    public boolean shouldShowRateAppDialog() {
        return dao().callLogCountOverSpecificDuration(60 * 1000) >= 5;
    }

    public List<CallLog> getAll() {
        return dao().getAll();
    }

    public void clearTable() {
        dao().clearTable();
    }
}
