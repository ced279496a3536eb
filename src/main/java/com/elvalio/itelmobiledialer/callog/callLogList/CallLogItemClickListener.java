/*
 * Callbacks a call log list row raises, each given the row's number, except onCallLogClick, which
 * receives the whole CallLogItem.
 */
package com.elvalio.itelmobiledialer.callog.callLogList;

public interface CallLogItemClickListener {
    void onCallLogProfileImageClick(String number);

    void makeVideoCall(String number);

    void makeAudioCall(String number);

    void makeOutCall(String number);

    void unblock(String number);

    void openChat(String number);

    void openSMS(String number);

    void onCallLogClick(CallLogItem logItem);
}
