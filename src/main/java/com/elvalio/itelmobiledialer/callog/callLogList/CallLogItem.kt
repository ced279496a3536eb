package com.elvalio.itelmobiledialer.callog.callLogList

import android.text.TextUtils
import android.view.View

import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.Config.Features
import com.elvalio.itelmobiledialer.signalling.data.PresenceState
import com.elvalio.itelmobiledialer.signalling.model.CallLog
import com.elvalio.itelmobiledialer.util.TimeFormat

/**
 * One row of the call log list, as the row layouts bind it. number is the number the row's
 * buttons act on; date is the date header, shown on the first row of each date.
 */
class CallLogItem(
    val callId: String,
    val number: String,
    val name: String,
    val date: String,
    val callTime: String,
    val callDuration: String,
    val callTypeResourceId: Int,
    val audioVideoIndicatorResourceId: Int,
    val headerDateVisibility: Int,
    val callRecordIndicatorVisibility: Int,
    val freeCallVisibility: Int,
    val paidCallVisibility: Int,
    val videoCallVisibility: Int,
    val smsVisibility: Int,
    val unblockVisibility: Int,
    val onlineStatusVisibility: Int
) {
    companion object {
        @JvmStatic
        fun from(row: QueryItemCallLogList, isFirstItemOfDate: Boolean): CallLogItem {
            val number = if (!TextUtils.isEmpty(row.processedNumber)) row.processedNumber else row.number ?: ""
            val name = if (!TextUtils.isEmpty(row.name)) row.name else number
            val isFree = row.callType == CallLog.CallType.PUSH
            val typeIcon = when (row.callLogType) {
                CallLog.CallLogType.INCOMING.toInt() -> R.drawable.ic_calls_incoming
                CallLog.CallLogType.MISSED.toInt() -> R.drawable.ic_calls_missed
                CallLog.CallLogType.CALLTHROUGH.toInt() -> R.drawable.ic_calls_through
                else -> R.drawable.ic_calls_outgoing
            }
            val online = Features.hasOnlineStatusOnChatAndContactList() && isFree
                    && PresenceState.getState(row.onlineStatus) == PresenceState.Online
            return CallLogItem(
                row.callId ?: "",
                number,
                name,
                if (row.date == null) "" else TimeFormat.getDateHeader(row.date),
                if (row.date == null) "" else TimeFormat.getFormattedTime(row.date),
                TimeFormat.formatDuration(row.duration),
                typeIcon,
                if (row.isVideoCall) android.R.drawable.presence_video_online else android.R.drawable.presence_audio_online,
                visibleIf(isFirstItemOfDate),
                visibleIf(!TextUtils.isEmpty(row.recordFilePath)),
                visibleIf(isFree && !row.isBlocked),
                visibleIf(!isFree && !row.isBlocked),
                visibleIf(isFree && !row.isBlocked),
                visibleIf(Features.hasSMS() && !row.isBlocked),
                visibleIf(row.isBlocked),
                visibleIf(online)
            )
        }

        private fun visibleIf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
    }
}
