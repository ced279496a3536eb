package com.elvalio.itelmobiledialer.backup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.backup.googledrivebackup.BackupFileInfo;
import com.elvalio.itelmobiledialer.backup.googledrivebackup.DriveServiceHelper;
import com.elvalio.itelmobiledialer.backup.googledrivebackup.GoogleDriveChatBackupApi;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Chat backup to Google Drive: shows the last backup, backs up now, and turns the daily automatic
 * backup (AutoBackUpWorker) on or off. Asks for a Google account first.
 */
public class ChatBackupSettingsActivity extends BaseActivity {
    private static final int REQUEST_SIGN_IN = 601;
    private static final String AUTO_BACKUP_WORK = "chat_auto_backup";
    private static final String PREFERENCES = "chat_backup";

    private TextView tvStatus;
    private DriveServiceHelper driveServiceHelper;

    public static void start(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, ChatBackupSettingsActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_backup_settings);
        tvStatus = findViewById(R.id.tvBackupStatus);
        findViewById(R.id.btnBackupNow).setOnClickListener(v -> backUpNow());
        CheckBox autoBackup = findViewById(R.id.cbAutoBackup);
        autoBackup.setChecked(getSharedPreferences(PREFERENCES, MODE_PRIVATE).getBoolean(AUTO_BACKUP_WORK, false));
        autoBackup.setOnCheckedChangeListener((buttonView, isChecked) -> setAutoBackup(isChecked));

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            startActivityForResult(GoogleSignIn.getClient(this, DriveServiceHelper.buildGoogleSignInOption()).getSignInIntent(), REQUEST_SIGN_IN);
        } else {
            onSignedIn(account);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SIGN_IN) return;
        GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener(this::onSignedIn)
                .addOnFailureListener(e -> tvStatus.setText(R.string.noResponseFromServer));
    }

    private void onSignedIn(GoogleSignInAccount account) {
        driveServiceHelper = new DriveServiceHelper(DriveServiceHelper.buildGoogleDriveService(this, account));
        Executor.ex(() -> {
            try {
                BackupFileInfo info = Tasks.await(driveServiceHelper.checkBackUpExists());
                Gui.get().run(() -> showStatus(info));
            } catch (Exception e) {
                Timber.e(e);
            }
        });
    }

    private void showStatus(BackupFileInfo info) {
        if (info == null || !info.isExists()) {
            tvStatus.setText("-");
        } else {
            tvStatus.setText(DateFormat.format("dd MMM yyyy, hh:mm a", info.getLastModified()));
        }
    }

    private void backUpNow() {
        if (driveServiceHelper == null) return;
        tvStatus.setText("0%");
        Executor.ex(() -> {
            try {
                new GoogleDriveChatBackupApi(driveServiceHelper).backUpChatNow(new GoogleDriveBackupStatusListener() {
                    @Override
                    public void onComplete(boolean result) {
                        onSignedIn(GoogleSignIn.getLastSignedInAccount(ChatBackupSettingsActivity.this));
                    }

                    @Override
                    public void onProgress(int progress) {
                        Gui.get().run(() -> tvStatus.setText(progress + "%"));
                    }
                });
            } catch (Exception e) {
                Timber.e(e);
                Gui.get().run(() -> tvStatus.setText(R.string.failed));
            }
        });
    }

    private void setAutoBackup(boolean on) {
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putBoolean(AUTO_BACKUP_WORK, on).apply();
        if (on) {
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(AUTO_BACKUP_WORK, ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(AutoBackUpWorker.class, 1, TimeUnit.DAYS).build());
        } else {
            WorkManager.getInstance(this).cancelUniqueWork(AUTO_BACKUP_WORK);
        }
    }
}
