/*
 * A WorkManager task that backs up chat to Google Drive's app-data folder using the last signed-in
 * Google account. It keeps a notification current from start to finish. Progress and the final
 * outcome come back through GoogleDriveBackupStatusListener, and each one redraws the
 * notification.
 */
package com.elvalio.itelmobiledialer.backup

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alphabetik.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.elvalio.itelmobiledialer.backup.googledrivebackup.DriveServiceHelper
import com.elvalio.itelmobiledialer.backup.googledrivebackup.GoogleDriveChatBackupApi
import com.elvalio.itelmobiledialer.notification.custom_notification.GoogleDriveBackupNotification
import com.elvalio.itelmobiledialer.notification.custom_notification.GoogleDriveBackupStatus

class AutoBackUpWorker(val context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        // Progress -1 is shown before any upload progress is known.
        GoogleDriveBackupNotification(context, GoogleDriveBackupStatus.ON_GOING, -1).showNotification()
        val credential = GoogleAccountCredential.usingOAuth2(applicationContext, setOf(DriveScopes.DRIVE_APPDATA))
        // If no account is signed in, the !! throws; because this is outside the try block, the
        // exception is not turned into Result.failure().
        val account = GoogleSignIn.getLastSignedInAccount(applicationContext)!!
        credential.selectedAccount = account.account
        val googleDriveService: Drive = Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory(), credential)
                .setApplicationName(context.getString(R.string.app_name))
                .build()

        val mDriveServiceHelper = DriveServiceHelper(googleDriveService)
        mDriveServiceHelper.connectionResult

        try {
            val googleDriveChatBackupApi = GoogleDriveChatBackupApi(mDriveServiceHelper)
            googleDriveChatBackupApi.backUpChatNow(object : GoogleDriveBackupStatusListener {
                // The final notification shows SUCCESS or FAILED with progress 0.
                override fun onComplete(result: Boolean) {
                    if (result) {
                        GoogleDriveBackupNotification(context, GoogleDriveBackupStatus.SUCCESS, 0).showNotification()
                    } else {
                        GoogleDriveBackupNotification(context, GoogleDriveBackupStatus.FAILED, 0).showNotification()
                    }
                }

                override fun onProgress(progress: Int) {
                    GoogleDriveBackupNotification(context, GoogleDriveBackupStatus.ON_GOING, progress).showNotification()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            // Result.failure() is returned only when backUpChatNow throws.
            return Result.failure()
        }

        // Success is returned without regard to the result that onComplete reports.
        return Result.success()
    }
}
