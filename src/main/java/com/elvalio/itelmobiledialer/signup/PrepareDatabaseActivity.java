/*
 * Marks the app as ready to create its database, queries the call-log table on a background
 * executor, then, back on the GUI thread, opens BackupInFirstRunActivity and closes itself.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.backup.BackupInFirstRunActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

public class PrepareDatabaseActivity extends AppCompatActivity {


    public static final String KEY_IS_BACK_UP_RESTORED = "KEY_IS_BACK_UP_RESTORED";
    boolean isBackUpRestored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prepare_database);

        // Defaults to false when the extra is absent; the extra forwarded to the backup screen is
        // always false, whatever arrived here.
        isBackUpRestored = getIntent().getBooleanExtra(KEY_IS_BACK_UP_RESTORED, false);

        PreferenceDataManager.register(getApplicationContext());
        PreferenceDataManager.setIsReadyToCreateDB();

        Executor.ex(() -> {

            // The query result is discarded; navigation is posted to the GUI only after this query
            // has returned.
            CallLogRepo.get().getAll();
            Gui.get().run(this::gotoBackupInFirstRunActivity);
        });

    }

    private void gotoBackupInFirstRunActivity() {
        Intent intent =
                new Intent(PrepareDatabaseActivity.this, BackupInFirstRunActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_IS_BACK_UP_RESTORED, false);
        startActivity(intent);
        // Finishing removes this screen, so pressing back on the backup screen does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
