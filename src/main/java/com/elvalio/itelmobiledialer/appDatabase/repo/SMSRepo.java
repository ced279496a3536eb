package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.sms.SMSLogStatus;
import com.elvalio.itelmobiledialer.sms.SmsLogEntry;

import java.util.Date;

/**
 * SMS live in the messages table under their request id, with the server's query id and the SMS
 * status (SMSLogStatus) as delivery status.
 */
public class SMSRepo {
    private static final SMSRepo ourInstance = new SMSRepo();

    private SMSRepo() {
    }

    public static SMSRepo get() {
        return ourInstance;
    }

    private static MessageDao dao() {
        return AppDatabase.get().messageDao();
    }

    public void createSMSLog(SmsLogEntry entry) {
        Message message = new Message();
        message.callerId = entry.request_id;
        message.queryId = entry.query_id == null ? "" : entry.query_id;
        message.number = entry.number;
        message.groupId = entry.groupId == null ? "" : entry.groupId;
        message.content = entry.content;
        message.date = new Date(entry.time);
        message.futureSendTime = entry.futureTime;
        message.deliveryStatus = entry.status;
        message.messageType = entry.messagetype;
        dao().insert(message);
    }

    public void updateSMS(SmsLogEntry entry, int editCount) {
        Message message = dao().getMessageByQueryId(entry.query_id);
        if (message == null) return;
        message.content = entry.content;
        message.date = new Date(entry.time);
        message.futureSendTime = entry.futureTime;
        message.deliveryStatus = entry.status;
        message.editCount = editCount;
        dao().update(message);
    }

    public boolean isGroupMessageSuccessful(String requestId) {
        Message message = dao().getMessageByCallId(requestId);
        return message != null && message.deliveryStatus == SMSLogStatus.SUCCESSFUL;
    }

    public String getGroupIDByRequestId(String requestId) {
        Message message = dao().getMessageByCallId(requestId);
        return message == null ? null : message.groupId;
    }

    public void updateSMSDeliveryStatusByRequestId(String requestId, int status) {
        dao().updateSmsDeliveryStatusByRequestId(requestId, status);
    }

    public void updateSMSDeliveryStatusByQueryId(String queryId, int status) {
        dao().updateSmsDeliveryStatusByQueryId(queryId, status);
    }

    public void updateQueryIdByRequestId(String requestId, String queryId) {
        dao().updateQueryIdByRequestId(requestId, queryId);
    }

    public void deleteSMSByQueryId(String queryId) {
        dao().deleteByQueryId(queryId);
    }
}
