package com.elvalio.itelmobiledialer.notification.custom_notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement

/**
 * A group event (member added or removed, name changed, ...) shown as a notification. There is
 * one notification per group: a newer event replaces the older, and opening the group's chat
 * cancels it (cancelFor).
 */
class GroupSystemAlertNotification(
    private val groupId: String,
    private val title: String?,
    private val context: Context,
    private val message: String?
) {
    companion object {
        private fun notificationIdFor(groupId: String): Int = ("group-system-alert-$groupId").hashCode()

        @JvmStatic
        fun cancelFor(target: String) {
            AppNotificationManagement.getInstance()?.notificationManagerCompat?.cancel(notificationIdFor(target))
        }
    }

    fun showNotification() {
        if (AppNotificationManagement.isShowingNotificationNotAllowed()
            || AppNotificationManagement.isShowingNotificationInGroupIMNotAllowed()) {
            return
        }
        val manager = AppNotificationManagement.getInstance() ?: return
        val intent = Intent(context, ChatWindowActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            action = System.currentTimeMillis().toString()
            putExtra("KEY_NUMBER", "")
            putExtra("KEY_GROUP_ID", groupId)
        }
        val contentIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, AppNotificationManagement.APP_ALERT_NOTIFICATION_ID)
            .setSmallIcon(R.drawable.ic_notification_small)
            .setColor(context.resources.getColor(R.color.primary))
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        manager.notificationManagerCompat.notify(notificationIdFor(groupId), notification)
    }
}
