package com.elvalio.itelmobiledialer.permissions;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.service.DialerService;

/**
 * Asks for the permissions the dialer service needs to start. When all are granted and the
 * service sent the user here, the service is started again.
 */
public class StartupPermissionsActivity extends AppCompatActivity {
    private static final int REQUEST_STARTUP_PERMISSIONS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = PermissionUtil.getStartupPermissions(this);
        if (permissions.length == 0) {
            onAllGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_STARTUP_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STARTUP_PERMISSIONS) return;
        if (PermissionUtil.verifyPermissions(grantResults)) {
            onAllGranted();
        } else {
            Toast.makeText(this, R.string.permission_denied_description, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void onAllGranted() {
        if (DialerService.class.getCanonicalName().equals(getIntent().getStringExtra("activity_opened_from"))) {
            startService(new Intent(this, DialerService.class));
        }
        finish();
    }
}
