/*
 * Walks the user through granting contacts, then camera, then microphone before the dialer can
 * start. The continue button drives the chain: contacts is requested first, and once it is held
 * the screen switches to the camera and microphone explanation. The next tap requests camera, and
 * a camera grant triggers the microphone request. When all three are granted a
 * GIVEN_ALL_PERMISSIONS flag is stored and the task is replaced by PrepareDialerActivity; any
 * rejection instead shows a dialog offering to quit the app.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.databinding.ActivityFindContactEasilyBinding;

public class ShowingPermissionDetailsActivity extends AppCompatActivity {
    private static final TaggedLogger logger = new TaggedLogger("fauPermissions");
    private ActivityFindContactEasilyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_find_contact_easily);

        // If contacts was granted earlier, the camera and microphone step is shown at once, so the
        // user is not asked about contacts again.
        if (DangerousPermission.ContactsPermission.getAccess(this).hasPermission()) {
            setCameraAndMicrophonePermission();
        }

        binding.btnContinue.setOnClickListener(view -> {
            if (DangerousPermission.ContactsPermission.getAccess(this).hasPermission()) {
                takeCameraAndMicrophonePermission();
            } else {
                // Granting contacts here only updates the screen text; camera and microphone are
                // requested on the following tap of the continue button.
                DangerousPermission.ContactsPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        setCameraAndMicrophonePermission();
                    }

                    @Override
                    public void onPermissionRejected() {
                        showCannotProceedWithoutPermission();
                    }
                });
            }
        });
    }

    /**
     * The requests are chained so the microphone is asked for only after camera is granted; a
     * rejection at either step ends the chain at the exit dialog.
     */
    private void takeCameraAndMicrophonePermission() {
        DangerousPermission.CameraPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                logger.log("got camera permission");
                logger.log("requesting mic permission");
                DangerousPermission.MicrophonePermission.getAccess(ShowingPermissionDetailsActivity.this).requestPermission(ShowingPermissionDetailsActivity.this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        logger.log("got mic permission");
                        // Stored before leaving, so the flag is set even though this screen
                        // finishes right after.
                        UserDataManager.quickPut("GIVEN_ALL_PERMISSIONS", true);
                        Intent intent = new Intent(ShowingPermissionDetailsActivity.this, PrepareDialerActivity.class);
                        // setFlags replaces any earlier flags; NEW_TASK with CLEAR_TASK removes
                        // this screen and everything under it, so back cannot return to the
                        // permission flow.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 0);
                        overridePendingTransition(0, 0);
                        finish();
                    }

                    @Override
                    public void onPermissionRejected() {
                        logger.log("mic permission denied");
                        showCannotProceedWithoutPermission();
                    }
                });
            }

            @Override
            public void onPermissionRejected() {
                showCannotProceedWithoutPermission();
            }
        });
    }

    /**
     * Only swaps the title, message and image; it requests nothing itself.
     */
    private void setCameraAndMicrophonePermission() {
        binding.tvTitle.setText(getResources().getString(R.string.almostThere));
        binding.tvMessage.setText(R.string.camera_policy);
        binding.ivPermissionImage.setImageResource(R.drawable.ic_activation_item);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.ivPermissionImage.getLayoutParams();
    }

    /**
     * Choosing no keeps the user on this screen, where they can tap continue and try again.
     */
    public void showCannotProceedWithoutPermission() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_yes_no);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Not cancelable, so back or an outside touch cannot dismiss it; only the two buttons
        // close it.
        dialog.setCancelable(false);

        TextView tvDialogTitle = dialog.findViewById(R.id.textTitleContent);
        TextView message = dialog.findViewById(R.id.textMessageContent);
        Button buttonYes = dialog.findViewById(R.id.buttonYes);
        Button buttonNo = dialog.findViewById(R.id.buttonNo);

        buttonYes.setText(getString(R.string.yes));
        buttonNo.setText(getString(R.string.no_button));
        tvDialogTitle.setText(getString(R.string.exit));
        message.setText(getResources().getString(R.string.ifYouDoNotGivePermission));

        buttonYes.setOnClickListener(v -> {
            dialog.dismiss();
            exit();
        });
        buttonNo.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * The local broadcast lets a receiver registered for "splash_intent" react to the exit extra.
     * Then finishAffinity closes this task's activities, and System.exit ends the process.
     */
    private void exit() {
        Intent intent = new Intent("splash_intent");
        intent.putExtra("exit", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finishAffinity();
        System.exit(0);
    }

    /**
     * Left empty without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
