package com.elvalio.itelmobiledialer.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.backup.googledrivebackup.BackupFileInfo;
import com.elvalio.itelmobiledialer.backup.googledrivebackup.DriveServiceHelper;
import com.elvalio.itelmobiledialer.backup.googledrivebackup.GoogleDriveChatBackupApi;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;

import timber.log.Timber;

/**
 * First run after sign-up: offers to restore a chat backup found on the user's Google Drive, then
 * goes on to PrepareDialerActivity telling whether a backup was restored.
 */
public class BackupInFirstRunActivity extends BaseActivity {
    private static final int REQUEST_SIGN_IN = 602;

    private TextView tvStatus;
    private View btnRestore;
    private DriveServiceHelper driveServiceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_in_first_run);
        tvStatus = findViewById(R.id.tvBackupStatus);
        btnRestore = findViewById(R.id.btnRestore);
        btnRestore.setVisibility(View.GONE);
        btnRestore.setOnClickListener(v -> restore());
        findViewById(R.id.btnSkip).setOnClickListener(v -> goNext(false));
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
                .addOnFailureListener(e -> goNext(false));
    }

    private void onSignedIn(GoogleSignInAccount account) {
        driveServiceHelper = new DriveServiceHelper(DriveServiceHelper.buildGoogleDriveService(this, account));
        Executor.ex(() -> {
            try {
                BackupFileInfo info = Tasks.await(driveServiceHelper.checkBackUpExists());
                Gui.get().run(() -> {
                    if (info != null && info.isExists()) {
                        btnRestore.setVisibility(View.VISIBLE);
                    } else {
                        goNext(false);
                    }
                });
            } catch (Exception e) {
                Timber.e(e);
                Gui.get().run(() -> goNext(false));
            }
        });
    }

    private void restore() {
        btnRestore.setEnabled(false);
        tvStatus.setText("...");
        Executor.ex(() -> {
            boolean restored = false;
            try {
                restored = new GoogleDriveChatBackupApi(driveServiceHelper).restoreChatBackup();
            } catch (Exception e) {
                Timber.e(e);
            }
            boolean result = restored;
            Gui.get().run(() -> goNext(result));
        });
    }

    private void goNext(boolean restored) {
        Intent intent = new Intent(this, PrepareDialerActivity.class);
        intent.putExtra(PrepareDialerActivity.KEY_IS_BACK_UP_RESTORED, restored);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
