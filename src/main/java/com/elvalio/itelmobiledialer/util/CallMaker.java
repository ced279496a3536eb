/*
 * Starts calls of several kinds (free audio, video, paid, group and access-number) after a chain
 * of gate checks: network, GPS country restriction, NID signup status, a non-empty number and
 * runtime permissions. Entry points such as handleAllTypesOfCall, showAllCallOptionsAlertDialog
 * and makePaidCall choose the kind of call, and the make* methods run the gates. The
 * *WithPermission methods set the shared static CallSessionUtil.currentCallType and send the start
 * intent through IntentUtil. When a permission is missing, an explanatory dialog comes first;
 * Phone, Microphone and, for video, Camera are then requested one at a time, and the call goes
 * ahead only from the last grant callback. Numbers are normalised along the way by stripping
 * non-digits or by Util.translateNumber, depending on the path.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.KhuchraConfig;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.group.Group;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.Controllable;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.material.databinding.CallMakerPermissionDialogBinding;

import java.util.HashMap;
import java.util.Objects;

/**
 * Every entry point is static and takes the Activity used for dialogs, toasts and permission
 * requests, plus the number as the user entered it; each path normalises that number itself.
 */
public class CallMaker {

    public static final String TAG = "CallMaker";
    private static AlertDialog mDialog;

    /**
     * With no connection this only shows the no-network dialog. When the paid-dial setting equals
     * GuiType.STV, the chooser is skipped and a free audio call starts directly; otherwise the
     * user picks voice, video or app-out.
     */
    public static void handleAllTypesOfCall(final Activity mActivity, final String phno_orig) {

        Resources resources = mActivity.getResources();

        if (Util.hasConnection(mActivity)) {
            if (ViewConfig.getDialPaid() == GuiType.STV) {
                makeFreeAudioCall(mActivity, phno_orig);
            } else {
                AlertDialog.Builder mBuilder = DialogFactory.getDialogBuilder(mActivity);
                // The switch index follows the order of this array: 0 starts free audio, 1 starts
                // video, 2 starts a paid call. Reordering the labels without reordering the cases
                // would start the wrong kind of call.
                mBuilder.setItems(new String[]{resources.getString(R.string.voice_call), resources.getString(R.string.video_call), resources.getString(R.string.appOutCall)}, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            makeFreeAudioCall(mActivity, phno_orig);
                            break;
                        case 1:
                            makeVideoCall(mActivity, phno_orig);
                            break;
                        case 2:
                            makePaidCall(mActivity, phno_orig);
                            break;
                    }
                });

                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        } else {
            Util.showNoNetworkDialog(mActivity);
        }
    }

    /**
     * No Activity is available here, so only two checks run: a call to the user's own number
     * (compared with the stored user name) is refused, and so is a call while a voice call is
     * running. No network, GPS or permission checks are done on this path before the intent goes
     * out.
     */
    public static void makeAudioCallFromNotification(String phoneNumber) {
        if (UserDataManager.getUserName().equals(phoneNumber)) {
            I.toast(Supplier.getString(R.string.youCannotMakeCallToYourself));
            return;
        }
        if (shouldMakeCall()) {
            IntentUtil.Dialer.throughIntent(Controllable.RequestType.AUDIO_CALL, phoneNumber);
        } else {
            showCallRunningText();
        }
    }

    private static void showCallRunningText() {
        I.toast(Supplier.getString(R.string.already_running_call));
    }

    private static void showNotAllowedText() {
        I.toast(Supplier.getString(R.string.not_allowed_to_make_call));
    }

    /**
     * True only while SIPProvider.voiceRunning is false, so a second voice call is not started on
     * top of a running one.
     */
    private static boolean shouldMakeCall() {
        return !SIPProvider.voiceRunning;
    }

    /**
     * A group counts as callable only if GroupRepo reports that the user has not left it.
     */
    private static boolean isAlowedToMakeGroupCall(String groupId) {
        return !GroupRepo.get().hasLeftGroup(groupId);
    }

    /**
     * The GPS gate runs first. The call starts at once only if Microphone, Phone and Camera are
     * all already granted; if any one is missing, the permission dialog is shown instead.
     */
    public static void makeVideoCall(Activity mActivity, String phno_orig) {

        if (Features.hasGPSLocationRestriction() && !BaseDashboard.isGPSCountryDetected) {
            Util.showServiceErrorDueToGPS(mActivity, mActivity.getString(R.string.gps_alert), mActivity.getString(R.string.gps_alert_message_to_get_service));
            return;
        }

        if (DangerousPermission.MicrophonePermission.getAccess(mActivity).hasPermission() &&
                DangerousPermission.PhonePermission.getAccess(mActivity).hasPermission() &&
                DangerousPermission.CameraPermission.getAccess(mActivity).hasPermission()) {
            makeVideoCallWithPermission(mActivity, phno_orig);
        } else {
            // The dialog uses the shared call_maker_permission_dialog layout with an allow button
            // and a cancel button.
            AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mActivity);
            CallMakerPermissionDialogBinding permissionDialogBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(mActivity),
                    R.layout.call_maker_permission_dialog,
                    null,
                    false);
            builder.setView(permissionDialogBinding.getRoot());

            AlertDialog alertDialog = builder.create();

            permissionDialogBinding.allowPermission.setOnClickListener(view -> {
                // The explanatory dialog is closed first. The permissions are then requested in a
                // chain, Phone then Microphone then Camera, each only after the one before is
                // granted. A rejection at any step shows the denied toast and ends the chain, so
                // the video call starts only when all three are granted.
                alertDialog.dismiss();
                DangerousPermission.PhonePermission.getAccess(mActivity).requestPermission(mActivity, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        DangerousPermission.MicrophonePermission.getAccess(mActivity).requestPermission(mActivity, new AppPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                DangerousPermission.CameraPermission.getAccess(mActivity).requestPermission(mActivity, new AppPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        makeVideoCallWithPermission(mActivity, phno_orig);
                                    }

                                    @Override
                                    public void onPermissionRejected() {
                                        Toast.makeText(mActivity, mActivity.getString(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onPermissionRejected() {
                                Toast.makeText(mActivity, mActivity.getString(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onPermissionRejected() {
                        Toast.makeText(mActivity, mActivity.getString(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                    }
                });
            });

            // Cancel just closes the dialog: no request is made, no toast is shown and no call
            // starts.
            permissionDialogBinding.cancelCall.setOnClickListener(eView -> alertDialog.dismiss());

            alertDialog.show();

        }
    }

    /**
     * The video path normalises with Util.translateNumber, not the digit strip used by the audio
     * paths. The connection is checked again because this method is also reached from permission
     * callbacks, after the earlier checks ran. Video calls are marked FREE_CALL.
     */
    public static void makeVideoCallWithPermission(Activity mActivity, String phno_orig) {
        String phno = Util.translateNumber(phno_orig);
        if (Util.hasConnection(mActivity)) {
            CallSessionUtil.currentCallType = CallSessionUtil.CallType.FREE_CALL;
            IntentUtil.sendStartVideoCallIntent(mActivity, phno);
        } else {
            Util.showNoNetworkDialog(mActivity);
        }
    }

    /**
     * The repository lookups run inside Executor.ex. Because the toasts are shown from that block,
     * they are posted to a main-looper Handler. The application context is used for the intent
     * because no Activity is passed in.
     */
    public static void makeGroupCall(final String groupId, final int groupCallType) {
        Executor.ex(() -> {
            if (isAlowedToMakeGroupCall(groupId)) {
                // The limit is inclusive and the member array includes the user and the creator.
                // For example, with maxConferenceCallParticipants of 4, a group of 4 starts the
                // call, while a group of 5 shows "more than 4 member is not supported".
                if (new Group(GroupRepo.get().getGroupById(groupId)).numberOfGroupMembersIncludingMyNumberAndCreatorsNumber.length <= SIPProvider.getStunInfo().maxConferenceCallParticipants) {
                    IntentUtil.sendStartGroupCallIntent(AppContext.getAccess().getContext(), groupId, groupCallType);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> I.toast(String.format("Group calling with more than %d member is not supported", SIPProvider.getStunInfo().maxConferenceCallParticipants)));
                }
            } else {
                // A user who has left the group gets the not-allowed toast and no call intent is
                // sent.
                new Handler(Looper.getMainLooper()).post(CallMaker::showNotAllowedText);
            }
        });
    }

    public static void showAllCallOptionsAlertDialog(Activity mActivity, final String phno) {
        if (Features.hasGPSLocationRestriction() && !BaseDashboard.isGPSCountryDetected) {
            Util.showServiceErrorDueToGPS(mActivity, mActivity.getString(R.string.gps_alert), mActivity.getString(R.string.gps_alert_message_to_get_service));
            return;
        }
        // Numbers with either prefix skip the NID check and go straight to the free audio path.
        // All other numbers are looked up as app users: an app user gets the free audio path, any
        // other number makePaidCall, on the UI thread.
        if (phno.startsWith("09611") || phno.startsWith("8809611")) {
            makeFreeAudioCall(mActivity, phno);
        } else {
            // A two-slot array lets the executor lambda hand results back through an effectively
            // final local. Slot 0 holds the subscriber's stored number and slot 1 the caller id.
            final String[] subscriberInfo = new String[2];
            Executor.ex(() -> {
                // For a number that is not a subscriber, both slots stay null, which selects the
                // non-app-user branch below.
                if (AppDatabase.get().subscriberDao().isSubscriber(phno)) {
                    subscriberInfo[0] = AppDatabase.get().subscriberDao().getSubscriberNumber(phno);
                    subscriberInfo[1] = AppDatabase.get().subscriberDao().getSubscriberCallerId(phno);
                }
                Gui.get().run(() -> {
                    // An app user is called free. Otherwise, when NID verification is mandatory, only
                    // a signup status of exactly 1 allows the paid call; any other value shows the
                    // NID alert.
                    if (subscriberInfo[0] != null) {
                        // The free call dials the number stored for the subscriber, not the string
                        // the user typed.
                        makeFreeAudioCall(mActivity, subscriberInfo[0]);
                    } else if (NatureTypeConfig.isNIDVerificationMandatory()) {
                        if (UserDataManager.getClientSignupStatus() == 1) {
                            makePaidCall(mActivity, phno);
                        } else {
                            Toast.makeText(mActivity, mActivity.getString(R.string.nid_alert_for_paid_calls), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        makePaidCall(mActivity, phno);
                    }
                });
            });
        }
    }

    /**
     * This path runs the GPS, empty-number and network gates, then fetches the rate for the number
     * and asks the user to confirm before calling. The progress dialog cannot be cancelled, so the
     * user waits for the rate reply; both callbacks dismiss it.
     */
    public static void makePaidCallWithShowingCallRate(final Activity mActivity, final String phno_orig) {
        Log.i(TAG, "makePaidCallWithShowingCallRate dialedNumber " + phno_orig);

        if (Features.hasGPSLocationRestriction() && !BaseDashboard.isGPSCountryDetected) {
            Util.showServiceErrorDueToGPS(mActivity, mActivity.getString(R.string.gps_alert), mActivity.getString(R.string.gps_alert_message_to_get_service));
            return;
        }
        if (phno_orig == null || TextUtils.isEmpty(phno_orig)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.invalidNumber), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Util.hasConnection(mActivity)) {
            final Resources mResources = mActivity.getResources();
            final ProgressDialog dialog = new ProgressDialog(mActivity);
            dialog.setTitle(mResources.getString(R.string.fetchingRate));
            dialog.setMessage(mResources.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            HashMap<String, String> apiParams = new HashMap<>();
            apiParams.put("dialedNumber", phno_orig);

            API.getAccess().getRate(apiParams, new ApiResponseListener() {
                @Override
                public void onSuccess(String result) {
                    dialog.dismiss();

                    // The rate is the text before the first "<br/>", so a reply of "0.50<br/>..."
                    // gives "0.50". That string is checked against the stored balance. A null
                    // reply, or one without the marker, leads to the confirm dialog with no rate,
                    // and the user can still call.
                    if (result != null && result.contains("<br/>")) {
                        final String rate = result.substring(0, result.indexOf("<br/>"));
                        Log.i(TAG, " getRate response " + rate);
                        if (Util.hasSufficientBalance(UserDataManager.getBalance(), rate)) {
                            showRateAndCallConfirmDialog(mActivity, rate, phno_orig);
                        } else {
                            // When the balance is too low, the recharge dialog is shown and no
                            // call is offered.
                            showNotEnoughBalanceDialog(mActivity);
                        }
                    } else {
                        showRateAndCallConfirmDialog(mActivity, null, phno_orig);
                    }
                }

                @Override
                public void onFailed(String error) {
                    I.err(error);
                    dialog.dismiss();
                    showRateAndCallConfirmDialog(mActivity, null, phno_orig);
                }
            });
        } else {
            Util.showNoNetworkDialog(mActivity);
        }
    }

    /**
     * The gates run in this order: GPS, then NID (a signup status of exactly 1 is required when
     * NID is mandatory), then the empty-number check. The empty check here uses a literal message,
     * not the string resource used elsewhere.
     */
    public static void makePaidNotShowingCallRate(final Activity mActivity, final String phno_orig) {

        Log.i(TAG, "makePaidNotShowingCallRate dialedNumber " + phno_orig);

        if (Features.hasGPSLocationRestriction() && !BaseDashboard.isGPSCountryDetected) {
            Util.showServiceErrorDueToGPS(mActivity, mActivity.getString(R.string.gps_alert), mActivity.getString(R.string.gps_alert_message_to_get_service));
            return;
        }
        if (NatureTypeConfig.isNIDVerificationMandatory()) {

            if (UserDataManager.getClientSignupStatus() != 1) {
                Toast.makeText(mActivity, mActivity.getString(R.string.nid_alert_for_paid_calls), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (phno_orig == null || TextUtils.isEmpty(phno_orig)) {
            Toast.makeText(mActivity, "Invalid Number", Toast.LENGTH_SHORT).show();
            return;
        }

        Executor.ex(() -> {
            // Trimming and removing every non-digit turns " +880 17-1234" into "880171234". The
            // connection is checked afterwards, inside the Gui.get().run block, just before the
            // call type is set.
            String phno = phno_orig.trim().replaceAll("\\D", "");
            Log.i(TAG, "makePaidNotShowingCallRate translatedNumber " + phno);
            Gui.get().run(() -> {
                if (Util.hasConnection(mActivity)) {
                    CallSessionUtil.currentCallType = CallSessionUtil.CallType.PAID_CALL;
                    makePaidAudioCallAndHandlePermission(mActivity, phno);
                } else {
                    Util.showNoNetworkDialog(mActivity);
                }
            });
        });
    }

    /**
     * This is the router for paid calls. It runs the GPS, NID and empty-number gates on the raw
     * input, strips non-digits inside Executor.ex, and then, inside Gui.get().run, chooses between
     * the access-number/VoIP chooser and a paid call with or without the rate step, according to
     * KhuchraConfig.
     */
    public static void makePaidCall(Activity mActivity, final String phno_orig) {

        Log.i(TAG, "makePaidCall dialedNumber " + phno_orig);

        if (Features.hasGPSLocationRestriction() && !BaseDashboard.isGPSCountryDetected) {
            Util.showServiceErrorDueToGPS(mActivity, mActivity.getString(R.string.gps_alert), mActivity.getString(R.string.gps_alert_message_to_get_service));
            return;
        }
        if (NatureTypeConfig.isNIDVerificationMandatory()) {
            if (UserDataManager.getClientSignupStatus() != 1) {
                Toast.makeText(mActivity, mActivity.getString(R.string.nid_alert_for_paid_calls), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (phno_orig == null || TextUtils.isEmpty(phno_orig)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.invalidNumber), Toast.LENGTH_SHORT).show();
            return;
        }


        Executor.ex(() -> {
            final String phno = phno_orig.trim().replaceAll("\\D", "");
            Log.i(TAG, "makePaidCall translatedNumber " + phno);
            Gui.get().run(() -> {

                // The access option needs only the Phone permission and dials through
                // makeCallWithAccessNumber. The VoIP option follows the same rate-or-no-rate
                // choice as the branches below.
                if (KhuchraConfig.isShowLocalAccessCallOptionOnMakingAudioCall()) {
                    showAccessNumberCallOption(mActivity, new AccessOptionListener() {
                        @Override
                        public void onAccessCallRequest() {

                            if (DangerousPermission.PhonePermission.getAccess(mActivity).hasPermission()) {
                                makeCallWithAccessNumber(phno);
                            } else {
                                DangerousPermission.PhonePermission.getAccess(mActivity).requestPermission(mActivity, new AppPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        makeCallWithAccessNumber(phno);
                                    }

                                    @Override
                                    public void onPermissionRejected() {
                                        I.toast(Supplier.getString(R.string.call_permission_msg), true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onVoipCallRequest() {
                            // The callees repeat the GPS and empty-number checks (and, without the
                            // rate step, the NID check) on the stripped number. An input with no
                            // digits, such as "+-", passes the check above but becomes "" and is
                            // rejected there with the invalid-number toast.
                            if (KhuchraConfig.isShowCallRateBeforePaidCall()) {
                                CallSessionUtil.currentCallType = CallSessionUtil.CallType.PAID_CALL;
                                if (phno == null) {
                                    makePaidCallWithShowingCallRate(mActivity, phno_orig);
                                } else {
                                    makePaidCallWithShowingCallRate(mActivity, phno);
                                }
                            } else {
                                CallSessionUtil.currentCallType = CallSessionUtil.CallType.PAID_CALL;
                                if (phno == null) {
                                    makePaidCallWithShowingCallRate(mActivity, phno_orig);
                                } else {
                                    makePaidNotShowingCallRate(mActivity, phno);
                                }
                            }
                        }
                    });
                } else if (KhuchraConfig.isShowCallRateBeforePaidCall()) {
                    // currentCallType is set to PAID_CALL here and is set again in
                    // makePaidAudioCallWithPermission before the intent goes out.
                    CallSessionUtil.currentCallType = CallSessionUtil.CallType.PAID_CALL;
                    if (phno == null) {
                        makePaidCallWithShowingCallRate(mActivity, phno_orig);
                    } else {
                        makePaidCallWithShowingCallRate(mActivity, phno);
                    }
                } else {
                    CallSessionUtil.currentCallType = CallSessionUtil.CallType.PAID_CALL;
                    if (phno == null) {
                        makePaidNotShowingCallRate(mActivity, phno_orig);
                    } else {
                        makePaidNotShowingCallRate(mActivity, phno);
                    }
                }
            });
        });
    }

    /**
     * OK opens RechargeOptionsActivity and Cancel only closes the dialog. Because the dialog is
     * not cancelable, the user must pick one. It is shown through a main-looper Handler because it
     * is called from the getRate callback.
     */
    private static void showNotEnoughBalanceDialog(final Activity mActivity) {

        final Resources mResources = mActivity.getResources();
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mActivity);
        builder.setMessage(mResources.getString(R.string.notEnoughBalance) + " ");

        builder.setPositiveButton(mResources.getString(R.string.ok), (dialog, which) -> mActivity.startActivity(new Intent(mActivity, RechargeOptionsActivity.class)));
        builder.setCancelable(false);
        builder.setNegativeButton(mResources.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        new Handler(Looper.getMainLooper()).post(() -> {
            builder.create().show();
        });

    }

    /**
     * The connection is checked once more before anything is shown; with no connection, only the
     * no-network dialog appears. A null rate gives the "no rate found" message; otherwise the
     * message reads the rate text followed by "per min".
     */
    private static void showRateAndCallConfirmDialog(final Activity mActivity, String rate, final String phno) {

        final Resources mResources = mActivity.getResources();
        if (!Util.hasConnection(mActivity)) {
            Util.showNoNetworkDialog(mActivity);
            I.log("exiting");
            return;
        }
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mActivity);

        if (rate == null) {
            builder.setMessage(mResources.getString(R.string.noRateFound) + " ");
        } else {
            builder.setMessage(mResources.getString(R.string.rate_for_this_user) + " " + rate + " " + mResources.getString(R.string.per_min));
        }

        // Confirming marks the session as PAID_CALL and goes through the Microphone and Phone
        // permission check before the paid intent is sent.
        builder.setPositiveButton(mResources.getString(R.string.call), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                CallSessionUtil.currentCallType = CallSessionUtil.CallType.PAID_CALL;
                makePaidAudioCallAndHandlePermission(mActivity, phno);

            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton(mResources.getString(R.string.neverMind), (dialog, which) -> dialog.dismiss());

        // The dialog is posted to the main looper because this method is reached from the rate API
        // callbacks.
        new Handler(Looper.getMainLooper()).post(() -> builder.create().show());

        I.log("exiting");

    }

    /**
     * Paid audio needs Microphone and Phone only, with no Camera. The same explanatory dialog is
     * used, and the requests are chained Phone then Microphone; either rejection shows the denied
     * toast and stops the chain.
     */
    public static void makePaidAudioCallAndHandlePermission(Activity mActivity, String phno) {
        if (DangerousPermission.MicrophonePermission.getAccess(mActivity).hasPermission() &&
                DangerousPermission.PhonePermission.getAccess(mActivity).hasPermission()
        ) {
            makePaidAudioCallWithPermission(mActivity, phno);
        } else {
            AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mActivity);
            CallMakerPermissionDialogBinding permissionDialogBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(mActivity),
                    R.layout.call_maker_permission_dialog,
                    null,
                    false);
            builder.setView(permissionDialogBinding.getRoot());

            AlertDialog alertDialog = builder.create();

            permissionDialogBinding.allowPermission.setOnClickListener(view -> {
                alertDialog.dismiss();
                DangerousPermission.PhonePermission.getAccess(mActivity).requestPermission(mActivity, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        DangerousPermission.MicrophonePermission.getAccess(mActivity).requestPermission(mActivity, new AppPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                makePaidAudioCallWithPermission(mActivity, phno);
                            }

                            @Override
                            public void onPermissionRejected() {
                                Toast.makeText(mActivity, mActivity.getString(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onPermissionRejected() {
                        Toast.makeText(mActivity, mActivity.getString(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                    }
                });
            });
            permissionDialogBinding.cancelCall.setOnClickListener(eView -> {
                alertDialog.dismiss();
            });
            alertDialog.show();
        }
    }

    /**
     * The number is sent exactly as received, so callers are expected to pass the already stripped
     * digits. The call type is set just before the intent so the session sees PAID_CALL.
     */
    public static void makePaidAudioCallWithPermission(Activity mActivity, String phno) {
        CallSessionUtil.currentCallType = CallSessionUtil.CallType.PAID_CALL;
        IntentUtil.sendStartPaidCallIntent(mActivity, phno);
    }

    /**
     * This is the public wrapper for the private free-audio path, and it applies that path's gates
     * unchanged.
     */
    public static void makeAudioCall(final Activity mActivity, final String phno_orig) {
        makeFreeAudioCall(mActivity, phno_orig);
    }

    /**
     * The gates run in order: GPS, empty number, then Microphone plus Phone. With both granted the
     * call proceeds at once; otherwise the explanatory dialog leads to chained Phone then
     * Microphone requests.
     */
    private static void makeFreeAudioCall(Activity mActivity, String phno_orig) {
        Log.i(TAG, "makeFreeAudioCall phoneNumber " + phno_orig);

        if (Features.hasGPSLocationRestriction() && !BaseDashboard.isGPSCountryDetected) {
            Util.showServiceErrorDueToGPS(mActivity, mActivity.getString(R.string.gps_alert), mActivity.getString(R.string.gps_alert_message_to_get_service));
            return;
        }
        if (phno_orig == null || TextUtils.isEmpty(phno_orig)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.invalidNumber), Toast.LENGTH_SHORT).show();
            return;
        }

        if (DangerousPermission.MicrophonePermission.getAccess(mActivity).hasPermission() &&
                DangerousPermission.PhonePermission.getAccess(mActivity).hasPermission()) {
            handleFreeAudioCallWithPermission(mActivity, phno_orig);
        } else {
            AlertDialog.Builder builder = DialogFactory.getDialogBuilder(mActivity);
            CallMakerPermissionDialogBinding permissionDialogBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(mActivity),
                    R.layout.call_maker_permission_dialog,
                    null,
                    false);
            builder.setView(permissionDialogBinding.getRoot());

            AlertDialog alertDialog = builder.create();

            permissionDialogBinding.allowPermission.setOnClickListener(view -> {
                alertDialog.dismiss();

                DangerousPermission.PhonePermission.getAccess(mActivity).requestPermission(mActivity, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        DangerousPermission.MicrophonePermission.getAccess(mActivity).requestPermission(mActivity, new AppPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                handleFreeAudioCallWithPermission(mActivity, phno_orig);
                            }

                            @Override
                            public void onPermissionRejected() {
                                Toast.makeText(mActivity, mActivity.getString(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onPermissionRejected() {
                        Toast.makeText(mActivity, mActivity.getString(R.string.call_permission_denied), Toast.LENGTH_LONG).show();
                    }
                });
            });

            permissionDialogBinding.cancelCall.setOnClickListener(eView -> {
                alertDialog.dismiss();
            });

            alertDialog.show();
        }
    }

    /**
     * The non-digits are stripped first, and the result is looked up through ContactRepo inside
     * Executor.ex. The number returned by that lookup is what gets dialed. The connection is
     * checked again in the Gui.get().run block before FREE_CALL is set and the start intent is
     * sent.
     */
    public static void handleFreeAudioCallWithPermission(Activity mActivity, String phno_orig) {
        Executor.ex(() -> {
            final String phno = ContactRepo.get().getContactPhoneNumber(phno_orig.trim().replaceAll("\\D", ""));
            Log.i(TAG, "makeFreeAudioCall translatedNumber " + phno);
            Gui.get().run(() -> {
                if (Util.hasConnection(mActivity)) {
                    CallSessionUtil.currentCallType = CallSessionUtil.CallType.FREE_CALL;
                    IntentUtil.sendStartCallIntent(mActivity, phno);
                } else {
                    Util.showNoNetworkDialog(mActivity);
                }
            });
        });
    }

    /**
     * This is a full-window dialog with a transparent background. Each button is looked up and
     * null-checked, so a layout without one of them simply leaves that choice out. Each choice
     * button calls the listener first and then closes the dialog.
     */
    private static void showAccessNumberCallOption(Activity mActivity, AccessOptionListener mListener) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.vertex_customized_call_option_dialog);
        final WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View ivCall = dialog.findViewById(R.id.ivCall);
        if (ivCall != null) {
            ivCall.setOnClickListener(v -> {
                mListener.onVoipCallRequest();
                dialog.dismiss();
            });

        }
        View ivLocalAccessCall = dialog.findViewById(R.id.ivLocalAccessCall);
        if (ivLocalAccessCall != null) {
            ivLocalAccessCall.setOnClickListener(v -> {
                mListener.onAccessCallRequest();
                dialog.dismiss();
            });

        }
        View ivClose = dialog.findViewById(R.id.ivClose);
        if (ivClose != null) {
            // Closing through this button, or cancelling (the dialog is cancelable), calls neither
            // listener method, so no call starts.
            ivClose.setOnClickListener(v -> dialog.dismiss());

        }
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The number goes through Util.translateNumber and is sent with the application context. No
     * network or permission check happens here; makePaidCall checks the Phone permission before
     * calling this.
     */
    public static void makeCallWithAccessNumber(String phNumber) {
        phNumber = Util.translateNumber(phNumber);
        IntentUtil.sendStartCallThroughAccessNumberIntent(AppContext.getAccess().getContext(), phNumber);
    }

    /**
     * This builds a dialog with the subscriber name as its title and the number as its message. It
     * is not cancelable, so it closes only through OK.
     */
    private static void ShowNotAlaapNumberAlertDialog(Activity mActivity, String subName, String subNumber) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(subName);
        builder.setMessage(subNumber);

        builder.setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This is the callback for showAccessNumberCallOption. A tap on a choice button produces at
     * most one of these calls, and closing the dialog produces neither.
     */
    private interface AccessOptionListener {
        void onAccessCallRequest();

        void onVoipCallRequest();
    }
}
