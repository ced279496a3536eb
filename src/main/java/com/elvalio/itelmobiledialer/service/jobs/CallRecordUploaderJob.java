package com.elvalio.itelmobiledialer.service.jobs;

import android.util.Log;

import com.alphabetik.R;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.net.URLConnection;
import java.util.Collections;

/**
 * Uploads one call recording, named by the job's KEY_RECORDER_FILE_PATH extra, to the app-data
 * folder of the linked Google Drive account. A failed upload is retried by the dispatcher.
 */
public class CallRecordUploaderJob extends JobService {
    private static final String TAG = "CallRecordUploaderJob";
    private static final String KEY_RECORDER_FILE_PATH = "KEY_RECORDER_FILE_PATH";
    private static final String PARENT_FOLDER = "appDataFolder";

    @Override
    public boolean onStartJob(final JobParameters job) {
        final String path = job.getExtras() == null ? null : job.getExtras().getString(KEY_RECORDER_FILE_PATH);
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        // Without a recording or a linked account there is nothing to do and nothing to retry.
        if (path == null || account == null || account.getAccount() == null || !new File(path).isFile()) {
            return false;
        }
        new Thread(() -> jobFinished(job, !upload(account, new File(path)))).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return true;
    }

    private boolean upload(GoogleSignInAccount account, File recording) {
        try {
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(),
                    Collections.singleton(DriveScopes.DRIVE_APPDATA));
            credential.setSelectedAccount(account.getAccount());
            Drive drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                    .setApplicationName(getString(R.string.app_name))
                    .build();
            String mimeType = URLConnection.guessContentTypeFromName(recording.getName());
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                    .setName(recording.getName())
                    .setParents(Collections.singletonList(PARENT_FOLDER));
            drive.files().create(metadata, new FileContent(mimeType == null ? "application/octet-stream" : mimeType, recording))
                    .setFields("id")
                    .execute();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "call recording upload failed", e);
            return false;
        }
    }
}
