package com.elvalio.itelmobiledialer.notification.custom_notification

/**
 * The state of a chat backup to Google Drive, as shown in its notification.
 */
enum class GoogleDriveBackupStatus {
    ON_GOING,
    SUCCESS,
    FAILED
}
