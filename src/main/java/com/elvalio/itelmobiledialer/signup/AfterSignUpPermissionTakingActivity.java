/*
 * Walks a newly signed-up user through runtime permission requests, then hands off to either the
 * backup-restore screen or dialer preparation. startAfterSignUpPermissionTakingActivity uses
 * configuration to decide whether this screen is shown at all. onCreate checks which permissions
 * are already granted and then either moves on at once or picks one of two screen modes.
 * takePermission(View) asks for contacts first. Once isContactPermissionOk is set, the next call
 * runs a fixed chain of requests: storage, camera, microphone, then phone. Each result in the
 * chain, granted or rejected, starts the next request, and the last one leaves for the next
 * activity.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.KhuchraConfig;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.backup.BackupInFirstRunActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.material.databinding.ActivityAfterSignUpPermissionTakingBinding;

public class AfterSignUpPermissionTakingActivity extends AppCompatActivity {

    private final static String TAG = "PermissionTakingActivity";
    ActivityAfterSignUpPermissionTakingBinding binding;
    /**
     * Set true when contacts is already granted, and also after any answer to the contact request,
     * including rejection or the "Never Mind" button. It therefore marks the contact step as
     * finished rather than proving access was granted, and takePermission branches on it.
     */
    boolean isContactPermissionOk = false;

    public static void startAfterSignUpPermissionTakingActivity(Context context) {
        // When configuration says not to take permissions here, the same context goes straight to
        // goToNextActivity, so this activity is never created.
        if (NatureTypeConfig.shouldTakeAllPermissionAfterSignUp()) {
            Intent intent = new Intent(context, AfterSignUpPermissionTakingActivity.class);
            // CLEAR_TASK only works together with NEW_TASK; it empties the existing task so Back
            // cannot return to earlier sign-up screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            goToNextActivity(context);
        }
    }

    public static void goToNextActivity(Context context) {
        // Defaults to the backup-restore screen. When there is no chat backup, it is swapped for
        // PrepareDialerActivity with "KEY_IS_BACK_UP_RESTORED" set to false, since nothing was
        // restored.
        Intent intent = new Intent(context, BackupInFirstRunActivity.class);
        if (!KhuchraConfig.isHasChatBackUp()) {
            intent = new Intent(context, PrepareDialerActivity.class);
            intent.putExtra("KEY_IS_BACK_UP_RESTORED", false);
        }
        // NEW_TASK lets a non-activity context start this, as startAfterSignUpPermissionTakingActivity
        // may pass one on.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_after_sign_up_permission_taking);

        // Contacts is checked first. If it is missing, the contact mode is shown whatever the
        // other four permissions are. If contacts and all four others are granted, the user skips
        // straight ahead. If contacts is granted but any of the four is missing, the
        // other-permissions mode is shown.
        if (DangerousPermission.ContactsPermission.getAccess(this).hasPermission()) {
            isContactPermissionOk = true;
            if (
                    DangerousPermission.StoragePermission.getAccess(this).hasPermission() &&
                            DangerousPermission.CameraPermission.getAccess(this).hasPermission() &&
                            DangerousPermission.MicrophonePermission.getAccess(this).hasPermission() &&
                            DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
                goToNextActivity(this);
            } else {
                switchToOtherPermissionTakingMode();
            }
        } else {
            switchToContactPermissionTakingMode();
        }
    }

    public void takePermission(View view) {
        Log.i(TAG, "takePermssion ++");
        // The first call handles only contacts and changes the screen mode. The chain of the
        // remaining four permissions starts on a later call, once the flag is true.
        if (isContactPermissionOk) {
            Log.i(TAG, "isContactPermissionOk true call takeStoragePermission");
            takeStoragePermission();
        } else {
            Log.i(TAG, "isContactPermissionOk false");
            DangerousPermission.ContactsPermission
                    .getAccess(this)
                    .requestPermission(this, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Log.i(TAG, "ContactPermission Granted... call takeStoragePermission");
                            isContactPermissionOk = true;
                            switchToOtherPermissionTakingMode();
                        }

                        @Override
                        public void onPermissionRejected() {
                            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(AfterSignUpPermissionTakingActivity.this);
                            dialogBuilder.setTitle(getString(R.string.contact_permission_denied));
                            dialogBuilder.setMessage("You did not give contact permission. Without contact permission, app will not able to find your friends with whom you can connect, have conversation using this app.");
                            dialogBuilder.setPositiveButton("Give Contact Permission", (di, i) -> {
                                DangerousPermission
                                        .ContactsPermission
                                        .getAccess(AfterSignUpPermissionTakingActivity.this)
                                        .requestPermission(AfterSignUpPermissionTakingActivity.this, new AppPermissionListener() {
                                            @Override
                                            public void onPermissionGranted() {
                                                isContactPermissionOk = true;
                                                switchToOtherPermissionTakingMode();
                                            }

                                            @Override
                                            public void onPermissionRejected() {
                                                isContactPermissionOk = true;
                                                switchToOtherPermissionTakingMode();
                                            }
                                        });
                            });

                            dialogBuilder.setNegativeButton("Never Mind! Go without Contact Permission", (di, i) -> {
                                isContactPermissionOk = true;
                                switchToOtherPermissionTakingMode();
                            });

                            dialogBuilder.show();
                        }
                    });
        }
        Log.i(TAG, "takePermssion --");
    }

    /**
     * Changes only the title, description and image; it makes no permission request.
     */
    private void switchToContactPermissionTakingMode() {
        binding.title.setText(getString(R.string.conntact_permisssion_taking_title));
        binding.description.setText(getString(R.string.conntact_permisssion_taking_description));
        binding.ivImagePreview.setImageResource(R.drawable.ic_take_contact_permission);
    }

    /**
     * Shown once contacts is settled; the next takePermission call starts the storage, camera,
     * microphone and phone chain.
     */
    private void switchToOtherPermissionTakingMode() {
        binding.title.setText(getString(R.string.almostThere));
        binding.description.setText(getString(R.string.other_permisssion_taking_description));
        binding.ivImagePreview.setImageResource(R.drawable.ic_other_permission_take);
    }

    /**
     * Each request in the chain treats rejection the same as a grant. Every permission is asked
     * for once, and the user reaches the next activity as long as the permission library invokes
     * one of the two callbacks.
     */
    void takeStoragePermission() {
        DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                takeCameraPermission();
            }

            @Override
            public void onPermissionRejected() {
                takeCameraPermission();
            }
        });
    }

    /**
     * Second link in the chain; it is reached only from takeStoragePermission's callbacks.
     */
    void takeCameraPermission() {
        DangerousPermission.CameraPermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                takeMicroPhonePermission();
            }

            @Override
            public void onPermissionRejected() {
                takeMicroPhonePermission();
            }
        });
    }

    /**
     * Third link in the chain; it forwards to the phone request whatever the answer.
     */
    void takeMicroPhonePermission() {
        DangerousPermission.MicrophonePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                takePhonePermission();
            }

            @Override
            public void onPermissionRejected() {
                takePhonePermission();
            }
        });
    }

    /**
     * Last link in the chain. Either outcome leaves through goToNextActivity, which is the same
     * exit onCreate uses when everything was already granted.
     */
    void takePhonePermission() {
        DangerousPermission.PhonePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                goToNextActivity(AfterSignUpPermissionTakingActivity.this);
            }

            @Override
            public void onPermissionRejected() {
                goToNextActivity(AfterSignUpPermissionTakingActivity.this);
            }
        });
    }

}
