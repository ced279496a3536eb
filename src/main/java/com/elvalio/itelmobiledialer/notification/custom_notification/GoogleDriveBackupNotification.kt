package com.elvalio.itelmobiledialer.notification.custom_notification

import android.content.Context
import androidx.core.app.NotificationCompat
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement

/**
 * The chat backup's notification. All states share one notification id, so each update replaces
 * the last. While ON_GOING it shows the progress in percent (-1: not known yet) and cannot be
 * swiped away.
 */
class GoogleDriveBackupNotification(
    private val context: Context,
    private val status: GoogleDriveBackupStatus,
    private val progress: Int
) {
    companion object {
        private const val NOTIFICATION_ID = 0x0BAC
    }

    fun showNotification() {
        val manager = AppNotificationManagement.getInstance() ?: return
        val builder = NotificationCompat.Builder(context, AppNotificationManagement.MUTED_NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_small)
            .setContentTitle(context.getString(R.string.shell_backup_title))
            .setOnlyAlertOnce(true)
        when (status) {
            GoogleDriveBackupStatus.ON_GOING -> builder
                .setContentText(context.getString(R.string.shell_backup_running))
                .setProgress(100, progress.coerceIn(0, 100), progress < 0)
                .setOngoing(true)
            GoogleDriveBackupStatus.SUCCESS -> builder
                .setContentText(context.getString(R.string.shell_backup_done))
                .setAutoCancel(true)
            GoogleDriveBackupStatus.FAILED -> builder
                .setContentText(context.getString(R.string.shell_backup_failed))
                .setAutoCancel(true)
        }
        manager.notificationManagerCompat.notify(NOTIFICATION_ID, builder.build())
    }
}
