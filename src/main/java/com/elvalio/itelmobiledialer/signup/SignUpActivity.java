/*
 * Runs the phone-number sign-up screen: it reads a number next to a fixed country code, checks it
 * with libphonenumber, and has either the dialer service (through local broadcasts) or Firebase
 * phone auth send a one-time code. Requests to the service are re-broadcast every three seconds by
 * the shared CountDownTimer in timer. Replies reach mMessageReceiver as "requesttype" or "failed"
 * extras, and these switch the view between the number form and the code page. Firebase runs
 * onCodeSent, then signInWithPhoneAuthCredential, then getUserIdToken, and finally
 * onVerifySuccess. Each success path ends in processSignupSuccess or processByPassSignupSuccess,
 * which start the next screen and finish this one.
 */
package com.elvalio.itelmobiledialer.signup;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.KhuchraConfig;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.SignUpType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.bdNIDRegistration.StartRegistrationActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.customview.editcodeview.EditCodeView;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.language.LanguageManager;
import com.elvalio.itelmobiledialer.permissions.ShowingPermissionDetailsActivity;
import com.elvalio.itelmobiledialer.processor.SignUpInfo;
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.Answers;
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.SignUpEvent;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.DialerServiceBinder;
import com.elvalio.itelmobiledialer.service.contact.NumberProcessingService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.itelmobiledialer.util.CountryInfoProvider;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Sign-up screen: collects the user's phone number and verifies it with a one time code that is
 * received by SMS, by call or through Firebase phone authentication.
 */
public class SignUpActivity extends AppCompatActivity implements OnFirebaseVerifyListener, GuiConfiguarable {
    /**
     * Tagged logger that traces the SMS retriever and consent steps, kept apart from the Firebase
     * steps that log under TAG.
     */
    private static final TaggedLogger logger = new TaggedLogger("signUp");
    private static final String TAG = "PhoneAuthActivity";
    /**
     * Request codes that onActivityResult switches on; each one must stay distinct from the others
     * for the results to be routed to the right case.
     */
    private static final int SIGN_UP_ACTIVITY_COUNTRY_SELECTION_REQUEST = 110;
    private static final int CREDENTIAL_PICKER_REQUEST = 1;  // Set to an unused request code
    private static final int SMS_CONSENT_REQUEST = 2;
    /**
     * Applied as the only InputFilter on etPhoneNumber, so typed or pasted input is cut to this
     * many characters before the text watcher sees it.
     */
    private static final int MAX_PHONE_LENGTH = 20;
    /**
     * Length of the sign-up CountDownTimer in initSMSServerSignUp; with its three-second tick the
     * signup request is broadcast about fifteen times before onFinish reports failure.
     */
    private static final int WAITING_TIME_FOR_SMS_IN_PROGRESSING = 45; //in seconds
    /**
     * Same window for initOTPInCallSignUp, which repeats the call-based request on the same
     * three-second tick.
     */
    private static final int WAITING_TIME_FOR_CALL_IN_PROGRESSING = 45; //in seconds

    private static final int WAITING_TIME_FOR_SMS = 1; //in seconds
    public static final int SIGNUP_TYPE_ITEL = 0;
    public static final String COUNTRY_NAME = "country_name";
    /**
     * Static, so it outlives a single activity instance; it lets processSignupSuccess and
     * processByPassSignupSuccess launch the next screen only once, and OnActivateRunnable clears
     * it before each dialer-service verification round.
     */
    private static boolean isSignUpSuccessGetProcessing = false;
    private static boolean isLoggedIn = false;
    boolean sendPinVerification;
    private DialerServiceBinder mServiceBinder = null;
    /**
     * Starts empty, is set to the literal "BD" lookup key by setInitialInfo, and is then
     * overwritten with the dialing-code digits by the text watcher and sendPassword;
     * processSignupSuccess looks it up as a dialing code, for example "880" from "+880".
     */
    private String countryISOCode = null;
    /**
     * Set true by either success path; the receiver ignores "failed" replies once it is true, and
     * timer onFinish handlers use it to tell a late success from a timeout.
     */
    private boolean isSignUpSuccessful = false;
    /**
     * Cleared at the start of each verification round and set by the first success or
     * "unsuccessful" reply, so the invalid-password alert shows at most once per round.
     */
    private boolean gotActivationResponse = false;
    /**
     * Set by the "sms_ack" reply and read on every timer tick; while false the tick re-sends the
     * request, and once true it opens the code page instead.
     */
    private volatile boolean smsAckReceived = false;
    private View signUpFormPage = null;
    private View waitingForPasswordPage = null;
    private View welcomeScreen = null;
    private String phoneNumber;
    private String enteredPassword;
    private EditText etPhoneNumber;
    private TextView tvCountryCode;
    private Timer waitForSMSTimer = null;
    /**
     * java.util.Timer that drives the one-second resend countdown on the code page; onDestroy
     * cancels it so the timer thread stops.
     */
    private Timer countDownTimer = null;
    /**
     * Single CountDownTimer shared by the sign-up and activation phases; each phase cancels the
     * previous one before creating its own, so at most one request loop is broadcasting at a time.
     */
    private CountDownTimer timer;
    private Handler handler = null;
    private SignUpActivity currentActivity = null;
    private View signup_phone_number_container;
    private int signupSendSmsRequestCount = 0;
    private Bundle bundle;
    private int resendOPTCount = 0;

    private Button bVerifyOTP;
    private EditCodeView ecvOtp;

    private EditText etOtp;
    private float lastX;

    /**
     * True from the call to verifyPhoneNumber until Firebase reports completion or failure; while
     * true, onStart restarts verification for the current phoneNumber.
     */
    private boolean mVerificationInProgress = false;
    /**
     * Filled by onCodeSent and combined with the typed code in verifyPhoneNumberWithCode; it is
     * null until Firebase has sent a code.
     */
    private String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    private FirebaseAuth firebaseAuth;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationStateChangedCallbacks;

    /**
     * Default used only until onCreate replaces it with the configured type, or with message OTP
     * when Google Play services are missing.
     */
    private SignUpType signUpType = SignUpType.ITEL_OTP_IN_MESSAGE___NUMBER;

    private boolean paused;
    private SignUpProgressManager progressManager;

    int waitingTime = 0;

    /**
     * Routes to AutoSignUpActivity when the configured type is ITEL_SMS_FROM_PHONE___NUMBER and to
     * this screen otherwise; the flags clear the existing task, so the started screen becomes the
     * task's only activity.
     */
    public static void start(Context context) {
        Intent intent;
        if (NatureTypeConfig.getSignUpType() == SignUpType.ITEL_SMS_FROM_PHONE___NUMBER) {
            intent = new Intent(context, AutoSignUpActivity.class);
        } else {
            intent = new Intent(context, SignUpActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private Dialog confirmationDialogue;
    private Dialog dialogue;
    private CountryCodePicker ccp;
    private CheckBox checkBox;
    private View confirmButton;
    TextView tvTerms;
    private TextView cvResendSMS, cvGetACall;
    TextView tvCounter, tvCounterSTV;

    TextView tvWrongNumberAlert;

    private ImageView signUpPageIconIV, signUpPageIconTopIV;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // A stored phone number means sign-up has already happened; onCreate returns before
        // setContentView, so no views, receivers or service binding exist on this path, and
        // byPassNewSignUpAmberIT finishes the activity.
        if (!TextUtils.isEmpty(UserDataManager.getUserPhoneNo())) {
            byPassNewSignUpAmberIT();
            return;
        }

        bundle = getIntent().getExtras();

        // Firebase sign-up falls back to message OTP when Google Play services are unavailable, so
        // every later branch on signUpType takes the dialer-service path.
        signUpType = NatureTypeConfig.getSignUpType();
        if (signUpType == SignUpType.FIREBASE___NUMBER) {
            if (!Util.isGooglePlayServicesAvailable(this)) {
                signUpType = SignUpType.ITEL_OTP_IN_MESSAGE___NUMBER;
            }
        }


        // Window features must be requested before setContentView, which is why this comes ahead
        // of inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LanguageManager.initialize(getApplicationContext());
        // getLayout picks one of several layouts by GUI type; some views, such as welcomeScreen,
        // ecvOtp, etOtp, tvCounter and tvCounterSTV, exist only in some layouts, so later code
        // null-checks them.
        setContentView(getLayout());

        tvWrongNumberAlert = findViewById(R.id.tvWrongNumberAlert);

        progressManager = new SignUpProgressManager(this);

        UserDataManager.setIsReadyToSendSubscribe(false);

        handlePermissionBasedOnSignUpType();

        // Binds the dialer service for the life of the screen; onDestroy unbinds it.
        mServiceBinder = new DialerServiceBinder(this).doBindService();
        handler = new Handler(getMainLooper());

        try {
            // One receiver handles both the local sign-up replies and the system SMS_RECEIVED
            // broadcast, which is why its onReceive branches on the intent action.
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                    new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
            registerReceiver(mMessageReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        countryISOCode = "";
        currentActivity = this;

        // The order matters: initView finds tvCountryCode, etPhoneNumber and tvTerms, which
        // handleSpannableTexts and setInitialInfo write to, and setInitialInfo sets country, which
        // handleCountryCodePicker reads.
        initView();
        handleSpannableTexts();
        setInitialInfo(null);
        handleCountryCodePicker();

        // Firebase callbacks are built only when Play services exist; startPhoneNumberVerification
        // checks again before using them.
        if (Util.isGooglePlayServicesAvailable(this)) {
            initFireBaseAuth();
        }

        // Registers smsVerificationReceiver so that a consent prompt started by
        // startListeningForSMS can be shown when the matching SMS arrives.
        initSmsRetrieverBroadCast();
    }

    /**
     * Repeats the success bookkeeping of a normal sign-up for a user who is already registered,
     * then moves on. isSignUpSuccessful is still false here, so the first-sign-up preference flag
     * is always written on this path.
     */
    private void byPassNewSignUpAmberIT() {
        if (!isSignUpSuccessful) {
            PreferenceDataManager.register(getApplicationContext());
            PreferenceDataManager.quickPut("KEY_FIRST_TIME_SIGN_UP_FLAG", true);
        }
        SIPProvider.subsciptionSent = false;
        if (DialerService.getLastContact() != null)
            DialerService.getLastContact().clear();


        // Asks the dialer service to build the contact directory only when its contact map is
        // missing or empty, which avoids rebuilding one that is already loaded.
        if (DialerService.getContactMultiMap() == null || DialerService.getContactMultiMap().size() == 0) {
            sendIntentMessageToDialer("create_contact_directory", "");
        }
        // Stores the calling code that Util derives from the saved user name, so that later
        // screens have it without parsing the number again.
        PreferenceDataManager.quickPut("user_country_code", Util.getUserCountryCode(UserDataManager.getUserName()));

        // Logs a sign-up analytics event that carries an MD5 digest of the user name instead of
        // the raw number.
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod("iTelSignup")
                .putSuccess(true)
                .putCustomAttribute("User Identifier Hash", Util.getMD5Digest(UserDataManager.getUserName()))
                .putCustomAttribute("From CountryCode", "" + UserDataManager.getUserCountryCode()));

        processByPassSignupSuccess();
    }

    /**
     * Only the call-OTP type needs the phone permission up front; three types show a blocking
     * dialog, and every type without a case, including Firebase and message OTP, needs nothing
     * here.
     */
    private void handlePermissionBasedOnSignUpType() {

        switch (signUpType) {
            case FIREBASE___EMAIL:
                wip();
                break;
            case FACEBOOK___NUMBER:
                wip();
                break;
            case ITEL_OTP_IN_CALL___NUMBER:
                takeMandatoryPhonePermission();
                break;
            case ITEL_OTP_IN_EMAIL___EMAIL:
                wip();
                break;
        }
    }

    /**
     * Read by OnSignUpRunnable to choose between the call request and the SMS request; it is set
     * only by takeMandatoryPhonePermission, when the permission is already held or is granted.
     */
    boolean gotPhonePermission = false;

    /**
     * Returns at once if the phone permission is already granted; otherwise it asks with an
     * explanation, and a refusal finishes the screen because this sign-up type cannot go on
     * without the permission.
     */
    private void takeMandatoryPhonePermission() {
        if (DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
            gotPhonePermission = true;
            return;
        }
        DangerousPermission.PhonePermission
                .getAccess(this)
                .requestPermission(this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        gotPhonePermission = true;
                    }

                    @Override
                    public void onPermissionRejected() {
                        finish();
                    }
                }, getString(R.string.mandatoryPhonePermissionExplanation));
    }

    /**
     * Non-cancelable dialog for a sign-up type that has no flow; its only button calls exit, which
     * also tells the splash screen to close.
     */
    private void wip() {
        DialogFactory.getDialogBuilder(this).setCancelable(false)
                .setMessage("sign up type " + signUpType.name() + " has not done yet.")
                .setPositiveButton("exit", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    exit();
                }).create().show();
    }

    void initView() {

        tvTerms = findViewById(R.id.terms);
        checkBox = findViewById(R.id.checkBox);
        confirmButton = findViewById(R.id.confirmButton);

        signUpPageIconIV = findViewById(R.id.signUpPageIconIV);
        signUpPageIconTopIV= findViewById(R.id.signUpPageIconTopIV);

        // The confirm button's enabled state mirrors the terms checkbox, and activeConfirmButton
        // updates it on every click of the box.
        confirmButton.setEnabled(checkBox.isChecked());
        if (Features.hasSignUpPageIcon()) {
            signUpPageIconIV.setImageResource(R.drawable.ic_logo_signup);
            signUpPageIconTopIV.setImageResource(R.drawable.ic_logo_signup);
        }
        // When terms are accepted before sign-up, the checkbox is hidden but checked, so
        // sendPassword's checkbox test still passes.
        if (Features.hasTermsAndConditionBeforeSignUp()) {
            checkBox.setVisibility(View.GONE);
            checkBox.setChecked(true);

            tvTerms.setVisibility(View.GONE);
            activeConfirmButton();
        } else {
            checkBox.setVisibility(View.VISIBLE);
            tvTerms.setVisibility(View.VISIBLE);

            checkBox.setOnClickListener(view -> activeConfirmButton());
        }

        if (ViewConfig.getSignUp() == GuiType.Salute) {

            tvTerms.setVisibility(View.VISIBLE);


        }


        cvResendSMS = findViewById(R.id.cvResendSMS);
        cvResendSMS.setOnClickListener(view -> sendPassWordAgain());
        tvCounter = findViewById(R.id.tvCounter);
        tvCounterSTV = findViewById(R.id.tvCounterSTV);
        buttonLayoutPasswordPage = findViewById(R.id.buttonLayoutPasswordPage);

        cvGetACall = findViewById(R.id.cvGetACall);
        // The get-a-call option is only offered for the message-OTP type and is hidden for every
        // other type.
        if (signUpType != SignUpType.ITEL_OTP_IN_MESSAGE___NUMBER) {
            cvGetACall.setVisibility(View.GONE);
        }

        // Asks the dialer service for a voice call that reads out the code, then tells the user to
        // wait for it.
        cvGetACall.setOnClickListener(v -> {
            sendIntentMessageToDialer("requesttype", "voicecall");

            Toast.makeText(this, R.string.you_shall_get_an_ivr_call_please_wait, Toast.LENGTH_LONG).show();
        });

        ecvOtp = findViewById(R.id.ecvOtp);
        if (ecvOtp != null) {
            // The code view reports the finished code, which goes through the same length and
            // connection checks as a typed code.
            ecvOtp.setEditCodeListener(code -> verifyPasswordOTP(code));
        }
        etOtp = findViewById(R.id.etOtp);
        if (etOtp != null) {
            etOtp.setFocusable(true);
            showSoftKeyboard(etOtp);

            etOtp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Submits automatically once exactly six characters are present, the only
                    // length verifyPasswordOTP accepts.
                    if (editable.toString().length() == 6) {
                        verifyPasswordOTP(editable.toString());
                    }
                }
            });
        }
        bVerifyOTP = findViewById(R.id.buttonVerifyOTP);
        // The button reads the code from ecvOtp, so it depends on a layout that contains that
        // view.
        bVerifyOTP.setOnClickListener(v -> {

            verifyPasswordOTP(ecvOtp.getCode());
            resendOPTCount++;

        });


        tvCountryCode = findViewById(R.id.signup_country_code);
        tvCountryCode.setClickable(false);

        etPhoneNumber = findViewById(R.id.signup_phone_number);
        // The only filter on the field; setFilters replaces any filters declared in the layout.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(MAX_PHONE_LENGTH);
        etPhoneNumber.setFilters(FilterArray);
        // The keyboard's action key submits the number as if the confirm button had been pressed,
        // and returning true consumes the action.
        etPhoneNumber.setOnEditorActionListener((v, actionId, event) -> {
            sendPassword(v);
            return true;
        });

        signup_phone_number_container = findViewById(R.id.signup_phone_number_container);
        // In the TCell layout the valid and invalid backgrounds are drawn on the EditText itself
        // instead of on its container.
        if (ViewConfig.getSignUp() == GuiType.TCell) {
            signup_phone_number_container = findViewById(R.id.signup_phone_number);
        }

        signup_phone_number_container.setBackgroundResource(R.drawable.input_area_background_design);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // A leading "+" is read as a full international number. If Util yields a calling
                // code such as "880", the field is rewritten without "+880". setTextKeepState
                // fires this watcher again with the shorter text, and that second pass goes to the
                // else branch. A different code moves the picker to that country first.
                String shownCountryCode = tvCountryCode.getText().toString();
                String number = etPhoneNumber.getText().toString();

                if (number.startsWith("+")) {
                    String callingCode = Util.getUserCountryCode(number);
                    if (callingCode.length() > 0) {
                        String callingCodeWithPlus = "+" + callingCode;
                        number = number.substring(callingCodeWithPlus.length());
                        if (shownCountryCode.equals(callingCodeWithPlus)) {
                            etPhoneNumber.setTextKeepState(number);
                        } else {
                            if (ccp != null) {
                                try {
                                    ccp.setCountryForPhoneCode(Integer.parseInt(callingCode));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            etPhoneNumber.setTextKeepState(number);
                        }
                    }
                } else {
                    if (number.startsWith("+")) {
                        number = number.substring(1);
                    }
                    // Only phoneNumber is rebuilt here; the field text is not changed. For
                    // example, with "+880" shown, "8801712345678" and "01712345678" both become
                    // "1712345678" after the code digits and one trunk zero are removed, so
                    // phoneNumber is "+8801712345678".
                    if (number.startsWith(shownCountryCode.replaceAll("\\D", ""))) {
                        number = number.substring(shownCountryCode.replaceAll("\\D", "").length());
                    }
                    if (number.startsWith("0")) {
                        number = number.substring(1);
                    }

                    // An empty remainder resets the field to the neutral background and leaves
                    // phoneNumber unchanged.
                    if (number.length() == 0) {
                        signup_phone_number_container.setBackgroundResource(R.drawable.input_area_background_design);
                    } else {
                        phoneNumber = shownCountryCode + number;
                        countryISOCode = shownCountryCode.replaceAll("\\D", "");
                        // The background and, for two GUI types, the button look follow
                        // libphonenumber's full validity check on every edit; this is only a hint,
                        // because sendPassword checks again.
                        if (isValidNumber(phoneNumber, shownCountryCode)) {
                            signup_phone_number_container.setBackgroundResource(R.drawable.input_area_background_design);
                            if (ViewConfig.getSignUp() == GuiType.CybTel || ViewConfig.getSignUp() == GuiType.Alaap) {
                                confirmButton.setBackgroundResource(R.drawable.ic_continue_up);
                                ((TextView) confirmButton).setTextColor(getResources().getColor(R.color.white));
                            }
                        } else {
                            signup_phone_number_container.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                            if (ViewConfig.getSignUp() == GuiType.CybTel || ViewConfig.getSignUp() == GuiType.Alaap) {
                                confirmButton.setBackgroundResource(R.drawable.ic_continue_down);
                                ((TextView) confirmButton).setTextColor(getResources().getColor(R.color.accent));
                            }
                        }
                    }

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int index, int i1, int i2) {
            }
        });


        // Reset on each view setup so that a reply from an earlier attempt cannot count as success
        // here.
        isSignUpSuccessful = false;

        signUpFormPage = findViewById(R.id.signup_page);
        waitingForPasswordPage = findViewById(R.id.waiting_for_password);
        welcomeScreen = findViewById(R.id.welcomeScreen);

        // Layouts with a welcome screen start on it; the others go straight to the number form.
        handleInitialScreenVisibility();
    }

    /**
     * The keyboard is requested only if the view actually took focus, since showSoftInput has no
     * effect on an unfocused view.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The form and code page are hidden behind the welcome screen until toSignUpPage is called
     * from it.
     */
    private void handleInitialScreenVisibility() {
        if (welcomeScreen == null) {
            showSignupPage();
        } else {
            welcomeScreen.setVisibility(View.VISIBLE);
            signUpFormPage.setVisibility(View.GONE);
            waitingForPasswordPage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the callbacks that verifyPhoneNumber reports to: completion signs in directly,
     * failure shows a message for the known cases, and code-sent keeps the ids and opens the code
     * page.
     */
    private void initFireBaseAuth() {
        firebaseAuth = FirebaseAuth.getInstance();
        verificationStateChangedCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Invoked on instant verification or when the verification SMS is
                // retrieved automatically.
                mVerificationInProgress = false;
                // Instant or automatic verification skips the code page; the credential is signed
                // in directly.
                hideProgressDialog();

                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);

                mVerificationInProgress = false;

                // Other failure types only hide the progress indicator and show no message.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Toast.makeText(getApplicationContext(), R.string.invalidNumber, Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Toast.makeText(SignUpActivity.this, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_SHORT).show();
                }

                hideProgressDialog();
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The verification code has been sent; keep the verification ID and resending token
                // so the code entered by the user can be turned into a credential later.
                Log.d(TAG, "onCodeSent:" + verificationId);

                // The verification id is needed later to turn the typed code into a credential;
                // the resend token is kept with it.
                mVerificationId = verificationId;
                mResendToken = token;

                showWaitingForPasswordPage();
                hideProgressDialog();
            }
        };
    }

    /**
     * The picker is shown but made non-interactive, and its click listener is replaced with an
     * empty one, so the country stays the one chosen in code, with the configured default as
     * fallback.
     */
    private void handleCountryCodePicker() {
        ccp = findViewById(R.id.ccp);
        ccp.setClickable(false);
        ccp.setFocusableInTouchMode(false);

        ccp.overrideClickListener(v -> {
        });
        ccp.showFlag(KhuchraConfig.showFlagsOnCountrySelectionPage());
        ccp.setCcpDialogShowFlag(KhuchraConfig.showFlagsOnCountrySelectionPage());

        if (ViewConfig.getSignUp() == GuiType.STV) {
            ccp.setCcpDialogShowFlag(true);
        }

        ccp.setCcpDialogShowNameCode(true);
        ccp.setCcpDialogShowPhoneCode(true);

        Typeface typeface = ResourcesCompat.getFont(this, R.font.harmonia);
        ccp.getTextView_selectedCountry().setTypeface(typeface);
        // country is normally already set by setInitialInfo; this fallback only runs when that
        // lookup left it null.
        if ( country == null ) {
            ccp.setCountryForNameCode(getDialerSpecificCountry());
            country = CountryInfoProvider.countryIsoCodeToCountry.get(getDialerSpecificCountry());
        }
        ccp.setCountryForNameCode(country.isoCode);
    }

    /**
     * passedPhone is null from onCreate and holds the picked phone number when it comes from the
     * credential picker. The country lookup uses the literal key "BD" first and falls back to the
     * configured default country, so the shown code does not depend on the device.
     */
    private void setInitialInfo(String passedPhone) {

        String phoneNumber = passedPhone;

        countryISOCode = "BD";
        country = CountryInfoProvider.countryIsoCodeToCountry.get(countryISOCode);
        I.log("setInitialInfo "+ countryISOCode);

        if (country == null) {
            country = CountryInfoProvider.countryIsoCodeToCountry.get(getDialerSpecificCountry());
        }
        tvCountryCode.setText("+" + country.dialingCode );


        // The code expects translateNumber to return the number starting with the dialing-code
        // digits, and it cuts that many characters off; for dialing code "880", "8801712345678"
        // becomes "1712345678".
        if (passedPhone != null) {

            phoneNumber = Util.translateNumber(phoneNumber, Integer.parseInt(country.dialingCode));

            // The cursor is placed at the end so the user can go on typing after the filled-in
            // number.
            phoneNumber = phoneNumber.substring(country.dialingCode.length());
            etPhoneNumber.setText(phoneNumber);

            etPhoneNumber.setSelection(etPhoneNumber.length());

            I.log(phoneNumber);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Resumes a Firebase verification that was in progress when the screen stopped, as long as
        // a number was already entered.
        if (mVerificationInProgress && validatePhoneNumber()) {
            startPhoneNumberVerification(phoneNumber);
        }
    }

    /**
     * Checks only that a number exists; format was checked in sendPassword.
     */
    private boolean validatePhoneNumber() {
        return phoneNumber != null && phoneNumber.length() > 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {

        paused = true;

        super.onPause();
    }

    /**
     * Release activity resources
     */
    @Override
    protected void onDestroy() {

        // Cancelling both timers stops the request and countdown ticks from broadcasting or
        // touching views after the screen is gone.
        if (timer != null) timer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
        // Removes the local registration; the system registration is removed inside the try below.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as on the early-return path in onCreate, so that exception is caught here.
        try {
            unregisterReceiver(smsVerificationReceiver);
            unregisterReceiver(mMessageReceiver);

            if (mServiceBinder != null) mServiceBinder.doUnbindService();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void toSignUpPage(View v) {
        showSignupPage();
    }


    /**
     * Posted to the main-thread handler so that timer and receiver callbacks can call it. It also
     * cancels the request timer, so going back to the form stops any sign-up or activation loop.
     */
    private void showSignupPage() {
        handler.post(() -> {
                    signUpFormPage.setVisibility(View.VISIBLE);
                    if (welcomeScreen != null)
                        welcomeScreen.setVisibility(View.GONE);

                    waitingForPasswordPage.setVisibility(View.GONE);
                    setTitle(getString(R.string.verify_phone_no));
                    if (waitForSMSTimer != null) {
                        waitForSMSTimer.cancel();
                    }

                    if (timer != null) {
                        timer.cancel();
                    }
                }
        );
    }

    View buttonLayoutPasswordPage;

    /**
     * Posted to the main thread; it switches to the code page, gives focus to the code view when
     * there is no plain OTP field, and starts the resend countdown.
     */
    private void showWaitingForPasswordPage() {
        handler.post(() -> {
                    signUpFormPage.setVisibility(View.GONE);
                    if (welcomeScreen != null)
                        welcomeScreen.setVisibility(View.GONE);
                    waitingForPasswordPage.setVisibility(View.VISIBLE);
                    setTitle(getString(R.string.sms_verification));

                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    Phonenumber.PhoneNumber phoneNumberParsed;

                    try {
                        phoneNumberParsed = phoneUtil.parse(phoneNumber.startsWith("+") ? phoneNumber : "+" + phoneNumber,
                                phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryISOCode.replaceAll("\\D", ""))));
                    } catch (Exception e) {
                    }

                    if (etOtp == null) ecvOtp.requestFocus();

                    handleTimer();
                }
        );
    }

    /**
     * Layouts with tvCounter get an "00:SS" countdown with resend and call shown. The STV layout
     * gets a bare number and disabled, dimmed buttons. A layout with neither gets no countdown.
     */
    private void handleTimer() {

        if (tvCounter != null) {
            cvResendSMS.setVisibility(View.VISIBLE);
            tvCounter.setVisibility(View.VISIBLE);
            startCountDown();
        } else if (tvCounterSTV != null) {

            buttonLayoutPasswordPage.setAlpha(0.4f);
            cvResendSMS.setClickable(false);
            cvGetACall.setClickable(false);

            tvCounterSTV.setVisibility(View.VISIBLE);
            startCountDownSTV();

        }

    }

    /**
     * Guards against a second countdown: once the ack arrives, each request-timer tick calls
     * showWaitingForPasswordPage again, and only the first call may start a Timer.
     */
    private boolean isCountDownRunning = false;
    /**
     * Shared by both countdown styles; it is reset to 60 at each start and decremented on the
     * Timer thread.
     */
    int timeLeft = 60;


    /**
     * Counts down from 59 at one-second fixed rate; the Timer thread decrements, the view changes
     * run on the UI thread, and at zero the counter is hidden and the buttons become clickable and
     * fully opaque again.
     */
    private void startCountDownSTV() {
        if (isCountDownRunning) return;
        isCountDownRunning = true;
        timeLeft = 60;

        Timer timer = new Timer();
        countDownTimer = timer;
        // A first delay of zero makes the first tick show 59 immediately; the Timer cancels itself
        // on the tick that reaches zero, so no further tasks run.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                final int left = --timeLeft;
                if (left <= 0) timer.cancel();
                SignUpActivity.this.runOnUiThread(() -> {
                    if (left > 0) {
                        tvCounterSTV.setText(String.format(Locale.ENGLISH, "%d", left));
                    } else {
                        isCountDownRunning = false;

                        tvCounterSTV.setVisibility(View.GONE);

                        cvResendSMS.setClickable(true);
                        cvGetACall.setClickable(true);
                        buttonLayoutPasswordPage.setAlpha(1f);

                    }
                });


            }
        }, 0, 1000);
    }


    /**
     * Same countdown as the STV variant, but it shows "00:SS" text and restores the active resend
     * and call icons and colours when it ends.
     */
    private void startCountDown() {

        if (isCountDownRunning) return;
        isCountDownRunning = true;
        timeLeft = 60;

        Timer timer = new Timer();
        countDownTimer = timer;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                final int left = --timeLeft;
                if (left <= 0) timer.cancel();
                SignUpActivity.this.runOnUiThread(() -> {
                    if (left > 0) {
                        // Pads one-digit seconds so the text stays in "00:SS" form: 59 shows
                        // "00:59" and 7 shows "00:07".
                        if (left >= 10) {
                            tvCounter.setText(String.format(Locale.ENGLISH, "00:%d", left));
                        } else {
                            tvCounter.setText(String.format(Locale.ENGLISH, "00:0%d", left));
                        }
                    } else {
                        // At zero the text reads "00:00"; the buttons become clickable again with
                        // their active drawables and accent colour.
                        tvCounter.setText(String.format(Locale.ENGLISH, "00:0%d", left));

                        isCountDownRunning = false;

                        cvResendSMS.setClickable(true);
                        cvGetACall.setClickable(true);
                        cvResendSMS.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_resend_otp, 0, 0, 0);
                        cvGetACall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hear_ivr, 0, 0, 0);
                        cvResendSMS.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.accent));
                        cvGetACall.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.accent));
                        buttonLayoutPasswordPage.setAlpha(1f);
                    }
                });


            }
        }, 0, 1000);


    }


    /**
     * XORs each character of key with the character of secret at the same index modulo secret's
     * length, so the result is as long as key; applying it twice with the same secret gives back
     * the input, and an empty secret throws ArithmeticException from the modulo.
     */
    private static String xorEncrypt(String key, String secret) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < key.length(); i++) {
            char ch = (char) (key.charAt(i) ^ secret.charAt(i % secret.length()));
            result.append(ch);
        }
        return result.toString();
    }


    // onVerifySuccess function for firebaseVerify
    @Override
    public void onVerifySuccess(String password, String id, String uid, String welComeMessage) {
        Log.d("PhoneAuthActivity", "onVerifySuccess: password received");

        // XOR is applied per character, so the order of id and uid does not change the result:
        // each position becomes password ^ id[i mod |id|] ^ uid[i mod |uid|].
        password = xorEncrypt(password, id);
        password = xorEncrypt(password, uid);


        Log.d("PhoneAuthActivity", "onVerifySuccess: password decoded");

        UserDataManager.setUserPassword(password);
        Log.d("PhoneAuthActivity", "onVerifySuccess: number->" + UserDataManager.getUserName());
        Toast.makeText(this, "Sign Up Successful", Toast.LENGTH_SHORT).show();

        restartSipProvider();


        // The first-sign-up flag is written only while success has not yet been recorded, so a
        // repeated success callback does not register preferences again.
        if (!isSignUpSuccessful) {
            PreferenceDataManager.register(getApplicationContext());
            PreferenceDataManager.quickPut("KEY_FIRST_TIME_SIGN_UP_FLAG", true);
        }
        gotActivationResponse = true;
        isSignUpSuccessful = true;
        if (timer != null) {
            timer.cancel();
        }
        if (dialogue != null) {
            dialogue.dismiss();
        }
        if (dialogue != null) {
            dialogue.hide();
        }

        SIPProvider.subsciptionSent = false;
        if (DialerService.getLastContact() != null)
            DialerService.getLastContact().clear();


        if (DialerService.getContactMultiMap() == null || DialerService.getContactMultiMap().size() == 0) {
            sendIntentMessageToDialer("create_contact_directory", "");
        }

        PreferenceDataManager.quickPut("user_country_code", Util.getUserCountryCode(UserDataManager.getUserName()));

        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod("iTelSignup")
                .putSuccess(true)
                .putCustomAttribute("User Identifier Hash", Util.getMD5Digest(UserDataManager.getUserName()))
                .putCustomAttribute("From CountryCode", "" + UserDataManager.getUserCountryCode()));

        // processSignupSuccess starts the next activity and finishes this one, so the welcome
        // message is stored after that navigation has been requested.
        processSignupSuccess();
        if (welComeMessage != null)
            UserDataManager.setWelcomeMessage(welComeMessage);
    }


    /**
     * Tells the dialer GUI receiver to restart the SIP provider so that it registers with the new
     * password.
     */
    private synchronized void restartSipProvider() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("restart_sip_provider", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Several GUI types share a layout, and every type without a case uses the base layout.
     */
    @Override
    public int getLayout() {

        switch (ViewConfig.getSignUp()) {

            case Amber:
                return R.layout.activity_signup_amber;
            case STV:
                return R.layout.activity_signup_stv;
            case TCell:
                return R.layout.activity_signup_tcell;
            case Salute:
                return R.layout.activity_signup_salute;
            case Alaap:
            case CybTel:
                return R.layout.activity_signup_alaap;
        }
        return R.layout.activity_signup_base;
    }

    /**
     * Handles the two registrations made in onCreate: a system SMS broadcast is checked for a
     * sign-up code, and a local sign-up intent carries the dialer service's replies.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    try {
                        // Only the first PDU is decoded, so a multi-part SMS contributes only its
                        // first part's body.
                        Object[] pdusObj = (Object[]) bundle.get("pdus");
                        if (pdusObj == null) {
                            return;
                        }
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdusObj[0]);
                        String senderPhoneNumber = smsMessage.getOriginatingAddress();

                        String message = smsMessage.getMessageBody();

                        // A message counts as a sign-up code if the sender matches the configured
                        // token or the body contains one of the configured phrases or the
                        // server-supplied auto-sign-up text, compared without case; a null sender
                        // throws and ends in the catch toast.
                        if (senderPhoneNumber.equalsIgnoreCase(getString(R.string.signup_sms_token_itel))
                                || message.contains(getString(R.string.signup_sms_body_itel))
                                || message.contains(getString(R.string.firebase_sms_string))
                                || (SIPProvider.getStunInfo().autoSignupSMSContent != null
                                && message.toLowerCase().contains(SIPProvider.getStunInfo().autoSignupSMSContent.toString().toLowerCase()))
                        ) {
                            // All non-digits are removed, so every digit in the body forms the
                            // code; "Your code is 123456" gives "123456".
                            String verificationCode = smsMessage.getMessageBody().replaceAll("\\D+", "");
                            SignUpActivity.this.enteredPassword = verificationCode;

                            if (ecvOtp != null) ecvOtp.setCode(verificationCode);

                            if (timer != null) {
                                timer.cancel();
                            }
                            // The code is saved under TEMP_PIN before OnActivateRunnable
                            // broadcasts the pin-verification request, the same order
                            // verifyPasswordOTP uses.
                            PreferenceDataManager.quickPut("TEMP_PIN", verificationCode);
                            if (dialogue != null) {
                                dialogue.dismiss();
                            }
                            // Activation is posted so that it runs on the main thread after this
                            // broadcast returns.
                            handler.post(new OnActivateRunnable());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        Toast.makeText(SignUpActivity.this, R.string.could_not_read_pass_enter_manually, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (intent.getAction() == "com.elvalio.itelmobiledialer.signupintent") {
                Bundle b = intent.getExtras();
                I.log(b);
                if (b != null && b.containsKey("requesttype")) {
                    String requestType = b.getString("requesttype");
                    // Records success, stops the activation loop and repeats the bookkeeping
                    // shared with onVerifySuccess before moving on.
                    if (requestType.equalsIgnoreCase("success")) {
                        if (!isSignUpSuccessful) {
                            PreferenceDataManager.register(getApplicationContext());
                            PreferenceDataManager.quickPut("KEY_FIRST_TIME_SIGN_UP_FLAG", true);
                        }
                        gotActivationResponse = true;
                        isSignUpSuccessful = true;
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (dialogue != null) {
                            dialogue.dismiss();
                        }
                        if (dialogue != null) {
                            dialogue.hide();
                        }

                        SIPProvider.subsciptionSent = false;
                        if (DialerService.getLastContact() != null)
                            DialerService.getLastContact().clear();

                        if (DialerService.getContactMultiMap() == null || DialerService.getContactMultiMap().size() == 0) {
                            sendIntentMessageToDialer("create_contact_directory", "");
                        }
                        PreferenceDataManager.quickPut("user_country_code", Util.getUserCountryCode(UserDataManager.getUserName()));

                        Answers.getInstance().logSignUp(new SignUpEvent()
                                .putMethod("iTelSignup")
                                .putSuccess(true)
                                .putCustomAttribute("User Identifier Hash", Util.getMD5Digest(UserDataManager.getUserName()))
                                .putCustomAttribute("From CountryCode", "" + UserDataManager.getUserCountryCode()));

                        processSignupSuccess();

                    } else if (requestType.equalsIgnoreCase("unsuccessful")) {
                        // Only the first negative reply in a round shows the alert and clears the
                        // code; the flag then stays set until OnActivateRunnable starts a new
                        // round.
                        if (!gotActivationResponse) {
                            alert(getString(R.string.invalid_password));

                            ecvOtp.clearCode();
                        }
                        gotActivationResponse = true;

                        // Cancelling the activation timer here stops further pin-verification
                        // broadcasts after a rejection.
                        if (!isSignUpSuccessful) {
                            hideProgressDialog();

                            isSignUpSuccessful = false;
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    } else if (requestType.equalsIgnoreCase("sms_ack")) {
                        // The flag is read by the request timer's next tick, which then stops
                        // re-sending and opens the code page.
                        currentActivity.smsAckReceived = true;
                    }
                } else if (b != null && b.containsKey("failed") && !isSignUpSuccessful) {

                    // A reason that mentions "Registration not allowed", in any case, gets its own
                    // dialog and any other non-empty reason gets the generic one; an empty reason
                    // shows no dialog, but the screen still resets to the form. Failures that
                    // arrive after success are ignored by the branch condition.
                    String failedReason = b.getString("failed");
                    if (!TextUtils.isEmpty(failedReason)) {
                        if (failedReason.toLowerCase().contains("Registration not allowed".toLowerCase())) {
                            showRegistrationNotAllowedDialog();

                        } else {
                            showRegistrationFailedDialog();
                        }
                    }
                    hideProgressDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    hideProgressDialog();
                    showSignupPage();
                    isSignUpSuccessful = false;
                    if (timer != null) {
                        timer.cancel();
                    }

                }
            }
        }
    };

    /**
     * Default country from configuration, used when the country lookup in setInitialInfo or
     * handleCountryCodePicker finds nothing.
     */
    private String getDialerSpecificCountry() {
        return Config.getDefaultCountry();
    }

    public void back(View v) {
        finish();
    }

    public void editNumberAgain(View v) {
        showSignupPage();
    }

    Country country;

    /**
     * Every request to the dialer service is a local broadcast on the dialer GUI action with one
     * key/value extra; replies come back on the sign-up action.
     */
    private void sendIntentMessageToDialer(String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The length check counts the "+" and code digits, so "+88012" already passes. The dialog
     * shows the number in international format, and confirming it starts the sign-up request when
     * a connection exists.
     */
    public void showConfirmationDialog() {
        if (phoneNumber.length() < 6) {
            Toast.makeText(this, "Number length is too small", Toast.LENGTH_SHORT).show();
            return;
        }
        confirmationDialogue = new Dialog(this);
        confirmationDialogue.requestWindowFeature(1);
        confirmationDialogue.setContentView(R.layout.dialog_signup_number_confirmation);

        confirmationDialogue.show();
        confirmationDialogue.setCancelable(true);

        setTitle(getString(R.string.right_number));

        // If libphonenumber cannot parse the number, the platform formatter is used instead, with
        // the region only on newer API levels.
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumberParsed;
        String phoneNumberFormated;
        try {
            phoneNumberParsed = phoneNumberUtil.parse(phoneNumber.startsWith("+") ? phoneNumber : "+" + phoneNumber,
                    phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(countryISOCode.replaceAll("\\D", ""))));
            phoneNumberFormated = phoneNumberUtil.format(phoneNumberParsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT > 21) {
                phoneNumberFormated = PhoneNumberUtils.formatNumber(phoneNumber,
                        phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(countryISOCode.replaceAll("\\D", ""))));
            } else {
                phoneNumberFormated = PhoneNumberUtils.formatNumber(phoneNumber);
            }
        }
        Log.d("SignUpActivity", "Formatted phoneNumber: " + phoneNumberFormated);

        TextView tvConfirmNumber = confirmationDialogue.findViewById(R.id.confirmation_message);
        tvConfirmNumber.setText(phoneNumberFormated);

        Button okButton = confirmationDialogue.findViewById(R.id.signup_verify_continue);
        // An empty formatted number blocks the button; without a connection the dialog stays open
        // and an alert explains why.
        okButton.setOnClickListener(view -> {

            if (tvConfirmNumber.getText().length() == 0) return;

            if (Util.hasConnection(currentActivity)) {

                if (confirmationDialogue != null) confirmationDialogue.dismiss();
                handler.post(new OnSignUpRunnable());
            } else {
                alert(getString(R.string.error_no_data_connection));
            }
        });

        Button editButton = confirmationDialogue.findViewById(R.id.signup_verify_resend);
        editButton.setOnClickListener(view -> {
            if (tvConfirmNumber.getText().length() == 0) return;

            if (confirmationDialogue != null) confirmationDialogue.dismiss();

            setTitle(getString(R.string.verify_phone_no));
        });

        confirmationDialogue.setOnCancelListener(dialog -> setTitle(getString(R.string.verify_phone_no)));
    }


    private ArrayList<String> incomingCallsNumber = new ArrayList<>();
    private SignUpInfo signUpInfo = null;



    /**
     * Clears the entered code, greys out the resend and call controls until the countdown ends,
     * and reruns OnSignUpRunnable, which resets smsAckReceived and starts a new request loop.
     */
    private void sendPassWordAgain() {
        if (!Util.hasConnection(currentActivity)) {
            Util.showNoNetworkDialog(currentActivity);
        } else {

            handler.post(() -> {
                if (ecvOtp != null)
                    ecvOtp.clearCode();
                else
                    etOtp.setText("");

                cvResendSMS.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_resend_otp_inactive, 0, 0, 0);
                cvGetACall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hear_ivr_inactive, 0, 0, 0);
                cvResendSMS.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.gray));
                cvGetACall.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.gray));

            });
            if (etOtp != null) handler.post(() -> {
                etOtp.setText(null);
            });

            // Posted after the UI updates above, so the handler runs them in order before the new
            // request starts.
            handler.post(new OnSignUpRunnable());
        }

    }

    private void activeConfirmButton() {
        confirmButton.setEnabled(checkBox.isChecked());
    }

    /**
     * Checks the terms box and network, builds the full number, stores it as the user name, and
     * then either starts sign-up directly or asks for confirmation, depending on validity and
     * sign-up type. A number that fails only the strict validity check can still be sent after the
     * user confirms.
     */
    public void sendPassword(View view) {
        if (!Features.hasTermsAndConditionBeforeSignUp()) {
            if (!checkBox.isChecked()) return;
        }
        if (!Util.isNetworkAvailable(currentActivity)) {
            Util.showNoNetworkDialog(currentActivity);
        } else {
            TextView phoneNumberTextView = (TextView) findViewById(R.id.phoneNumberInVerifyPage);
            etPhoneNumber = (EditText) findViewById(R.id.signup_phone_number);
            String countryCode = tvCountryCode.getText().toString();

            String enteredNumber = etPhoneNumber.getText().toString();
            // Stops any running number-processing service before a new attempt begins.
            stopService(new Intent(currentActivity, NumberProcessingService.class));

            if (enteredNumber.trim().length() == 0) {
                Toast.makeText(currentActivity, R.string.please_enter_number_first, Toast.LENGTH_SHORT).show();
                return;
            }

            // Keeps only the dialing-code digits, so "+880" is stored as "880".
            countryISOCode = countryCode.replaceAll("\\D", "");

            Intent numberProcessingServiceIntent = new Intent(SignUpActivity.this, NumberProcessingService.class);

            numberProcessingServiceIntent.putExtra("country_code", Integer.parseInt(countryCode.replaceAll("\\D", "")));

            // The same normalisation the text watcher does: "+8801712345678" loses "+", then
            // "880", and has no trunk zero, so with "+880" shown phoneNumber becomes
            // "+8801712345678" and the user name "8801712345678".
            if (enteredNumber.startsWith("+")) {
                enteredNumber = enteredNumber.substring(1);
            }
            String countryDC = countryCode.replaceAll("\\D", "");
            if (enteredNumber.startsWith(countryDC)) {
                enteredNumber = enteredNumber.substring(countryDC.length());
            }
            if (enteredNumber.startsWith("0")) {
                enteredNumber = enteredNumber.substring(1);
            }

            phoneNumber = countryCode + enteredNumber;

            if (phoneNumberTextView != null) phoneNumberTextView.setText(phoneNumber);
            PreferenceDataManager.quickPut("user_country_code", countryCode.replaceAll("\\D", ""));

            // The user name is saved before any validity check, so even a number that is then
            // rejected stays stored as the user name.
            UserDataManager.setUserName(phoneNumber.replaceAll("\\D", ""));
            if (etPhoneNumber.getText().length() == 0) {
                alert(getString(R.string.empty_number_alert));
            } else if (!isPossibleNumber(phoneNumber, countryCode)) {
                // An impossible number (wrong length for its region) is refused outright, while a
                // possible but invalid one falls through to a dialog that still lets the user
                // continue.
                I.toast(getString(R.string.invalidNumber));

            } else {
                if (!isValidNumber(phoneNumber, countryCode)) {

                    AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(this);
                    dialogBuilder.setMessage(getString(R.string.invalid_phone_number));

                    dialogBuilder.setNegativeButton(R.string.edit, null);
                    dialogBuilder.setPositiveButton(R.string.continue_button, (dialog, which) -> {
                        if (Util.hasConnection(currentActivity)) {
                            startListeningForSMS();
                            handler.post(new OnSignUpRunnable());
                            if (phoneNumberConfirmationDialog != null) {
                                phoneNumberConfirmationDialog.dismiss();
                            }
                        }
                    });
                    dialogBuilder.create().show();

                } else {
                    // Call-OTP sign-up starts without confirmation but needs the phone permission;
                    // without it the screen finishes.
                    if (signUpType == SignUpType.ITEL_OTP_IN_CALL___NUMBER) {
                        if (DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
                            if (Util.hasConnection(currentActivity)) {
                                handler.post(new OnSignUpRunnable());
                            } else {
                                Util.showNoNetworkDialog(currentActivity);
                            }

                        } else {
                            finish();
                        }

                        return;
                    } else if (signUpType == SignUpType.ITEL_OTP_IN_CALL_IF_HAVE_PERMISSION_OTHERWISE_SMS___NUMBER
                            && DangerousPermission.PhonePermission.getAccess(this).hasPermission()) {
                        // With the permission, this type starts at once and also listens for an
                        // SMS, so a code sent as a message can still be caught.
                        if (Util.hasConnection(currentActivity)) {

                            startListeningForSMS();
                            handler.post(new OnSignUpRunnable());
                        } else {
                            Util.showNoNetworkDialog(currentActivity);
                        }

                        return;
                    }

                    // Every other type asks the user to confirm the number before the SMS is
                    // requested and the consent listener starts.
                    String confirmMessage = getString(R.string.appWillSendYouAMessageWith) + " " + phoneNumber;
                    AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(this);
                    dialogBuilder.setTitle(getString(com.alphabetik.R.string.app_name));
                    dialogBuilder.setMessage(confirmMessage);
                    dialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        if (Util.hasConnection(currentActivity)) {
                            startListeningForSMS();
                            handler.post(new OnSignUpRunnable());
                        } else {
                            Util.showNoNetworkDialog(currentActivity);
                        }
                        dialog.dismiss();
                    });
                    dialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                    dialogBuilder.create().show();

                }

            }

            // Colours the 13 characters of "Wrong number?"; the string resource must contain that
            // exact phrase, because indexOf would return -1 and setSpan would throw.
            if (tvWrongNumberAlert != null) {
                String message = getString(R.string.ifYouDontReceiveSMS);
                int startIndex = message.indexOf("Wrong number?");

                SpannableString ss = new SpannableString(message);

                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E30A8D")), startIndex, startIndex + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int clickedStart = message.indexOf("Wrong number?");
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#E30A8D"));
                    }

                    @Override
                    public CharacterStyle getUnderlying() {
                        return super.getUnderlying();
                    }

                    @Override
                    public void onClick(@NonNull View widget) {

                    }
                }, clickedStart, clickedStart + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvWrongNumberAlert.setText(ss);

            }

        }
    }

    /**
     * Starts the SMS User Consent API; the null sender accepts a message from any number, and the
     * result arrives at smsVerificationReceiver and then in onActivityResult.
     */
    private void startListeningForSMS() {
        // SMS user consent is not used for Firebase sign-up
        if (signUpType == SignUpType.FIREBASE___NUMBER || signUpType == SignUpType.FIREBASE___EMAIL) return;

        logger.log("startListeningForSMS");
        SmsRetrieverClient client = SmsRetriever.getClient(this);


        // Waits for one matching SMS; it is delivered with action SmsRetriever#SMS_RETRIEVED_ACTION.
        Task<Void> task = client.startSmsUserConsent(null);

        task.addOnSuccessListener(aVoid -> logger.log("SmsRetriever started successfully")
        );

    }

    /**
     * Adds a leading "+" when missing and uses the region of the given calling code only as a
     * parse hint; any parse failure gives false. For example, "+8801712345678" with "+880" is
     * checked against the full metadata for that region.
     */
    public boolean isValidNumber(String numberToAnalyze, String countryCodeWithPlus) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        Phonenumber.PhoneNumber europeanNumberParsed;

        try {
            europeanNumberParsed = phoneUtil.parse(numberToAnalyze.startsWith("+") ? numberToAnalyze : "+" + numberToAnalyze,
                    phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCodeWithPlus.replaceAll("\\D", ""))));
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }

        return phoneUtil.isValidNumber(europeanNumberParsed);
    }

    /**
     * Same parsing as isValidNumber, but libphonenumber's possibility check mostly looks at
     * length, so it passes numbers that the validity check may still reject.
     */
    public boolean isPossibleNumber(String numberToAnalyze, String countryCodeWithPlus) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        Phonenumber.PhoneNumber numberParsed;

        try {
            numberParsed = phoneUtil.parse(numberToAnalyze.startsWith("+") ? numberToAnalyze : "+" + numberToAnalyze,
                    phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCodeWithPlus.replaceAll("\\D", ""))));
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }

        return phoneUtil.isPossibleNumber(numberParsed);

    }

    /**
     * Reads the plain OTP field and does nothing in layouts that have no such field.
     */
    public void manualVerify(View v) {
        if (etOtp != null) {
            String otp = etOtp.getText().toString();

            if (TextUtils.isEmpty(otp)) {
                I.toast(getString(R.string.enterAOtp));
            } else {
                verifyPasswordOTP(otp);
            }
        }
    }

    AlertDialog dialog = null;

    /**
     * Accepts only a six-character code. A valid code is saved under TEMP_PIN and
     * OnActivateRunnable is posted; an empty code gives a toast, and a wrong length gives both an
     * alert and a toast.
     */
    public void verifyPasswordOTP(String otp) {

        enteredPassword = otp;

        if (enteredPassword.length() == 0) {
            Toast.makeText(this, getString(R.string.empty_password_alert), Toast.LENGTH_SHORT).show();
            return;
        }

        if (enteredPassword.length() != 6) {
            alert(getString(R.string.check_your_SMS_for_valid_pincode));
            Toast.makeText(this, getString(R.string.check_your_SMS_for_valid_pincode), Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a connection, nothing is stored and no activation round starts.
        if (Util.hasConnection(currentActivity)) {
            if (dialogue != null) {
                dialogue.dismiss();
            }
            PreferenceDataManager.quickPut("TEMP_PIN", enteredPassword);
            handler.post(new OnActivateRunnable());
        } else {
            alert(getString(R.string.error_no_data_connection));
        }
    }

    /**
     * Clearing the ack means the next request loop has to wait for a new acknowledgement before it
     * shows the code page.
     */
    public void resend_password(View v) {
        if (dialogue != null) dialogue.hide();
        smsAckReceived = false;
        showSignupPage();
    }

    private void hideSoftKey(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Records the country name and chooses the next screen: PrepareDialerActivity by default, the
     * permission screen when configured, and StartRegistrationActivity when the client sign-up
     * status is 4. Later assignments override earlier ones. The new task clears this screen, and
     * finish ends it.
     */
    public void processSignupSuccess() {
        ApiUtil.initiateFileApi();
        // countryISOCode holds dialing-code digits here, for example "880", which is why the
        // lookup uses the dialing-code map; this runs on every call because it sits before the
        // once-only guard.
        PreferenceDataManager.quickPut(COUNTRY_NAME, CountryInfoProvider.countryDialingCodeToCountry.get(countryISOCode).name);
        if (isSignUpSuccessGetProcessing) return;
        isSignUpSuccessGetProcessing = true;
        Log.i("jdoe-test", "onClientSignupStatus processSignupSuccess " + UserDataManager.getIsProfileUpdated());
        try {
            UserDataManager.setUserName(phoneNumber.replaceAll("\\D", ""));

            Intent intent;

            intent = new Intent(getApplicationContext(), PrepareDialerActivity.class);
            if (NatureTypeConfig.shouldTakeAllPermissionAfterSignUp()) {
                intent = new Intent(getApplicationContext(), ShowingPermissionDetailsActivity.class);
            }

            // Checked last, so this status wins over the permission screen.
            if (UserDataManager.getClientSignupStatus() == 4) {
                intent = new Intent(getApplicationContext(), StartRegistrationActivity.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PreferenceDataManager.quickPut("SHOW_NOTIFICATION", false);
            startActivity(intent);
            {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For an already registered user: the profile-update screen comes first unless the profile is
     * done, and the permission screen, when configured, overrides both.
     */
    public void processByPassSignupSuccess() {
        ApiUtil.initiateFileApi();
        if (isSignUpSuccessGetProcessing) return;
        isSignUpSuccessGetProcessing = true;
        try {


            Intent intent = new Intent(getApplicationContext(), ProfileInfoUpdateActivityKt.class);

            if (UserDataManager.getIsProfileUpdated()) {
                intent = new Intent(getApplicationContext(), PrepareDialerActivity.class);
            }
            if (NatureTypeConfig.shouldTakeAllPermissionAfterSignUp()) {
                intent = new Intent(getApplicationContext(), ShowingPermissionDetailsActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PreferenceDataManager.quickPut("SHOW_NOTIFICATION", false);
            startActivity(intent);
            {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shown through DialogActivity started in a new task, so the dialog does not depend on this
     * screen's window.
     */
    void showRegistrationNotAllowedDialog() {
        Intent intent = new Intent();
        intent.setClass(this, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.REGISTRATION_NOT_ALLOWED);
        startActivity(intent);
    }

    void showRegistrationFailedDialog() {
        Intent intent = new Intent();
        intent.setClass(this, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.REGISTRATION_FAILED);
        startActivity(intent);
    }

    /**
     * Broadcasts "exit" to the splash screen's receiver before finishing, so that both screens
     * close.
     */
    private void exit() {
        Intent intent = new Intent("splash_intent");
        intent.putExtra("exit", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }


    /**
     * The up button on the code page returns to the number form; elsewhere it navigates to the
     * parent screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {

                if (waitingForPasswordPage.getVisibility() == View.VISIBLE) {
                    showSignupPage();
                } else {
                    NavUtils.navigateUpFromSameTask(this);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when the back button is pressed
     */
    @Override
    public void onBackPressed() {
        // Back from the code page clears the entered code and returns to the form instead of
        // leaving the screen.
        if (waitingForPasswordPage.getVisibility() == View.VISIBLE) {
            if (ecvOtp != null) ecvOtp.clearCode();
            else etOtp.setText("");
            showSignupPage();
        } else {
            I.log("onBackPressed >> ");
            super.onBackPressed();
        }
    }

    /**
     * Exceptions from building or showing the dialog, such as a window that is already gone, are
     * caught and printed.
     */
    private void alert(String msg) {
        try {
            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(this);
            dialogBuilder.setMessage(msg);
            dialogBuilder.setPositiveButton("OK", null);
            Log.d("SignUpActivity", "Showing alert dialog: " + msg);
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three results arrive here: a country picked from the selection screen, a phone number from
     * the credential hint picker, and the SMS text after the user allowed consent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SIGN_UP_ACTIVITY_COUNTRY_SELECTION_REQUEST:
                if (resultCode == RESULT_OK) {
                    Country country = data.getParcelableExtra("KEY_COUNTRY");
                    if (country != null) {
                        setSelectedCountry(country);
                    }
                }

                break;

            case CREDENTIAL_PICKER_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The credential id is the phone number picked by the user; setInitialInfo
                    // removes its dialing code before filling the field.
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    String phoneNumberFromSims = credential.getId();

                    if (!TextUtils.isEmpty(phoneNumberFromSims)) {
                        logger.log(phoneNumberFromSims);
                        setInitialInfo(phoneNumberFromSims);
                    }
                }
                break;


            case SMS_CONSENT_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Get SMS message content
                    String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                    logger.log("read sms : success");
                    logger.log("message received");
                    // Every digit of the consented SMS goes into the code field; with the plain
                    // OTP field, a six-digit result triggers the watcher's auto-submit.
                    String oneTimeCode = parseOneTimeCode(message);
                    logger.log("oneTimeCode extracted");
                    if (ecvOtp != null) ecvOtp.setCode(oneTimeCode);
                    else etOtp.setText(oneTimeCode);

                } else {
                    logger.log("read sms : failed");
                }
                break;
        }
    }

    /**
     * Only the shown code changes; countryISOCode and phoneNumber are rebuilt the next time the
     * field is edited or submitted.
     */
    private void setSelectedCountry(Country country) {
        tvCountryCode.setText("+" + country.dialingCode);
    }

    /**
     * Salute makes just the "Terms & Condition" phrase a blue link, and the other GUI types make
     * the whole string an underlined link; both open the terms page in a web view, and
     * LinkMovementMethod is what lets the spans receive clicks.
     */
    private void handleSpannableTexts() {

        SpannableString spannableString;
        String terms;

        if (ViewConfig.getSignUp() == GuiType.Salute) {
            terms = getString(R.string.by_singup_you_agree_with_terms_and_condition);
            spannableString = new SpannableString(terms);

            // The span covers the 17 characters of "Terms & Condition", so the string resource
            // must contain that exact phrase.
            int startIndex = terms.indexOf("Terms & Condition");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#007AFF")), startIndex, startIndex + 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan termButton = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);

                    ds.setColor(Color.parseColor("#007AFF"));

                    tvTerms.invalidate();
                }

                @Override
                public CharacterStyle getUnderlying() {
                    return super.getUnderlying();
                }

                @Override
                public void onClick(View view) {
                    WebViewActivity.start(SignUpActivity.this, getString(R.string.termsAndConditionLink), null, getString(R.string.term_and_conditions), true);
                }
            };

            int startPosition = terms.indexOf("Terms & Condition");
            int endPosition = startPosition + 17;
            spannableString.setSpan(termButton, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        } else {
            terms = getString(R.string.term_and_conditions);

            spannableString = new SpannableString(terms);

            ClickableSpan mClickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.controlActivated));
                }

                @Override
                public void onClick(View textView) {
                    WebViewActivity.start(SignUpActivity.this, getString(R.string.termsAndConditionLink), null, getString(R.string.term_and_conditions), true);
                }
            };

            // All three language branches set the same span across the whole string.
            String language = Locale.getDefault().getLanguage();


            if (language.equalsIgnoreCase("ru")) {
                spannableString.setSpan(mClickableSpan, 0, getString(R.string.term_and_conditions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (language.equalsIgnoreCase("ky")) {
                spannableString.setSpan(mClickableSpan, 0, getString(R.string.term_and_conditions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else
                spannableString.setSpan(mClickableSpan, 0, getString(R.string.term_and_conditions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTerms.setText(spannableString);
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private boolean checkForCredential() {
        String userName = UserDataManager.getUserName();
        String password = UserDataManager.getUserPassword();


        if (userName.length() == 0 || password.length() == 0) {

            return false;
        }
        return true;
    }

    /**
     * Asks Firebase to send a code with a 45-second auto-retrieval timeout, bound to this
     * activity; results go to verificationStateChangedCallbacks. The in-progress flag is set only
     * when Play services are present.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        if (Util.isGooglePlayServicesAvailable(this)) {
            PhoneAuthProvider.getInstance(firebaseAuth).verifyPhoneNumber(phoneNumber, 45L, TimeUnit.SECONDS, this,
                    verificationStateChangedCallbacks);
            mVerificationInProgress = true;
        }
    }

    /**
     * Verifies the entered code. Firebase builds a credential from the saved verification id. The
     * dialer path broadcasts "pinverification" at once and on every three-second tick of a
     * 30-second timer, about ten ticks, until a success or failure reply cancels it.
     */
    private class OnActivateRunnable implements Runnable {
        @Override
        public void run() {

            if (signUpType == SignUpType.FIREBASE___NUMBER) {

                sendPinVerification = true;
                Log.d("Signup", "OnActivateRunnable");

                showProgressDialog(getString(R.string.please_wait_while_we_verify));
                verifyPhoneNumberWithCode(mVerificationId, enteredPassword);
            } else {

                // Starting a new round clears both flags, so a new reply can alert once and a
                // success can launch the next screen again.
                gotActivationResponse = false;
                isSignUpSuccessGetProcessing = false;

                try {

                    showProgressDialog(getString(R.string.please_wait_while_we_verify));
                    if (timer != null) timer.cancel();
                    timer = new CountDownTimer(1000 * 30, 1000 * 3) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            sendIntentMessageToDialer("requesttype", "pinverification");

                        }

                        @Override
                        public void onFinish() {

                            // When the window ends without success, the user is told that
                            // connectivity failed and is sent back to the form.
                            if (!isSignUpSuccessful) {
                                Toast.makeText(currentActivity, R.string.could_not_verify_password_due_to_internet_connectivity, Toast.LENGTH_LONG).show();

                                hideProgressDialog();
                                showSignupPage();
                                isSignUpSuccessful = false;

                            }
                        }
                    }.start();
                    sendIntentMessageToDialer("requesttype", "pinverification");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }


    /**
     * Starts a sign-up attempt: it clears the ack and resend counter, saves the user name, and
     * chooses Firebase, the call request or the SMS request from the sign-up type and the phone
     * permission.
     */
    private class OnSignUpRunnable implements Runnable {
        @Override
        public void run() {

            smsAckReceived = false;
            resendOPTCount = 0;

            UserDataManager.setUserName(phoneNumber.replaceAll("\\D", ""));
            if (Util.hasConnection(currentActivity)) {


                if (signUpType == SignUpType.FIREBASE___NUMBER) {
                    initFirebaseSignUp();

                } else if (signUpType == SignUpType.ITEL_OTP_IN_CALL_IF_HAVE_PERMISSION_OTHERWISE_SMS___NUMBER) {
                    if (gotPhonePermission) {
                        initOTPInCallSignUp();
                    } else {
                        initSMSServerSignUp();
                    }
                } else if (signUpType == SignUpType.ITEL_OTP_IN_CALL___NUMBER) {
                    initOTPInCallSignUp();

                } else {
                    initSMSServerSignUp();
                }

            } else {
                alert(getString(R.string.error_no_data_connection));
            }
        }


        /**
         * Firebase needs the number in international form, so a leading "+" is added if missing
         * before verification starts.
         */
        void initFirebaseSignUp() {
            showProgressDialog(getString(R.string.pleaseWaitAMoment));

            if (!phoneNumber.startsWith("+")) {
                phoneNumber = "+" + phoneNumber;
            }
            startPhoneNumberVerification(phoneNumber);
        }


        /**
         * Broadcasts the "signup" request on every three-second tick until sms_ack arrives, then
         * opens the code page on each later tick; the countdown guard keeps this from starting
         * more than one countdown. If the window ends without an ack, the user gets an error and
         * the form.
         */
        void initSMSServerSignUp() {
            try {
                signupSendSmsRequestCount++;


                if (timer != null) timer.cancel();
                timer = new CountDownTimer(1000 * WAITING_TIME_FOR_SMS_IN_PROGRESSING, 1000 * 3) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!smsAckReceived) {
                            sendIntentMessageToDialer("requesttype", "signup");
                        } else {
                            hideProgressDialog();

                            showWaitingForPasswordPage();
                        }

                    }

                    @Override
                    public void onFinish() {
                        hideProgressDialog();

                        if (!smsAckReceived) {
                            alert(getString(R.string.error_connection_to_signup_server_failed));
                            showSignupPage();
                        } else {
                            showWaitingForPasswordPage();
                        }
                    }
                }.start();
                showProgressDialog(getString(R.string.pleaseWaitAMoment));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same loop as initSMSServerSignUp, but it sends the call-based request
         * "signUpByOtpInCall" and uses the call waiting time.
         */
        private void initOTPInCallSignUp() {
            try {
                signupSendSmsRequestCount++;

                if (timer != null) timer.cancel();
                timer = new CountDownTimer(1000 * WAITING_TIME_FOR_CALL_IN_PROGRESSING, 1000 * 3) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!smsAckReceived) {
                            sendIntentMessageToDialer("requesttype", "signUpByOtpInCall");
                        } else {
                            hideProgressDialog();

                            showWaitingForPasswordPage();
                        }

                    }

                    @Override
                    public void onFinish() {
                        hideProgressDialog();

                        if (!smsAckReceived) {
                            alert(getString(R.string.error_connection_to_signup_server_failed));
                            showSignupPage();
                        } else {
                            showWaitingForPasswordPage();
                        }
                    }
                }.start();
                showProgressDialog(getString(R.string.pleaseWaitAMoment));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Dialog phoneNumberConfirmationDialog = null;

    /**
     * Forces a fresh id token for the signed-in Firebase user and passes it, with the phone number
     * and uid, to FirebaseVerifyAsyncTask on the thread pool; that task reports back through
     * onVerifySuccess. Without a current user nothing happens and the progress indicator stays.
     */
    private void getUserIdToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null)
            user.getIdToken(true)
                    .addOnCompleteListener(task -> {
                        hideProgressDialog();
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();

                            Log.d(TAG, "onComplete: token received");
                            Log.d(TAG, "onComplete: uid: " + user.getUid());

                            new FirebaseVerifyAsyncTask(this, idToken, user.getPhoneNumber(), user.getUid(), this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        } else {
                            Toast.makeText(getApplicationContext(), R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
                            Log.d(TAG, "onComplete: error " + task.getException().getLocalizedMessage());
                        }
                    });

    }


    /**
     * Builds a credential from the verification id saved in onCodeSent and the typed code, then
     * signs in with it the same way as for automatic verification.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        Log.d(TAG, "verifyPhoneNumberWithCode: vid " + verificationId);
        Log.d(TAG, "verifyPhoneNumberWithCode: code entered");

        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);

    }

    /**
     * On success, it logs the user's fields and asks for an id token. On failure, it hides
     * progress and, for an invalid credential, tells an expired code from a wrong one by the
     * exception text.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        showProgressDialog(getString(R.string.pleaseWaitAMoment));
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signInWithCredential:success");
                        hideProgressDialog();

                        FirebaseUser user = task.getResult().getUser();
                        Log.d(TAG, "onComplete: " + user.getDisplayName());
                        Log.d(TAG, "onComplete: " + user.getEmail());
                        Log.d(TAG, "onComplete: " + user.getPhoneNumber());

                        Log.d(TAG, "onComplete: uid " + user.getUid());
                        showProgressDialog(getString(R.string.please_wait_while_we_verify));

                        getUserIdToken();
                    } else {
                        // Sign in failed, display a message
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                        hideProgressDialog();

                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            // The verification code entered was invalid
                            if (task.getException().toString().contains("sms code has expired")) {
                                Toast.makeText(getApplicationContext(), R.string.sms_code_expired, Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(getApplicationContext(), R.string.invalid_password_alert, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void completeSignUpOtpVerification() {
        if (incomingCallsNumber.size() == 0) return;
        if (signUpInfo == null) return;

        for (String number : incomingCallsNumber) {
            if (!TextUtils.isEmpty(number) &&
                    !TextUtils.isEmpty(signUpInfo.getPrefixOfOtpCallNumber()) &&
                    number.startsWith(signUpInfo.getPrefixOfOtpCallNumber())) {

                String probableOtp = crunchOtp(number);

                if (ecvOtp != null && probableOtp != null) {
                    ecvOtp.setCode(probableOtp);
                }
            }
        }
    }

    private String crunchOtp(String numbersThatMayHaveOtp) {
        String otp;
        if (numbersThatMayHaveOtp.startsWith("+")) {
            numbersThatMayHaveOtp = numbersThatMayHaveOtp.substring(1);
        }

        if (signUpInfo.getOtpIndex() + signUpInfo.getOtpLength() <= numbersThatMayHaveOtp.length()) {
            otp = numbersThatMayHaveOtp.substring(signUpInfo.getOtpIndex(), signUpInfo.getOtpIndex() + signUpInfo.getOtpLength());
            otp = new StringBuilder(otp).reverse().toString();
        } else {
            otp = null;
        }

        return otp;
    }

    private String getAppTempDirectoryPath() {
        return getString(com.alphabetik.R.string.app_name) + File.separator + "temp";
    }

    private String getAppImageMediaPath() {
        return getString(com.alphabetik.R.string.app_name) + File.separator + "images";
    }

    private String getAppVideoMediaPath() {
        return getString(com.alphabetik.R.string.app_name) + File.separator + "video";
    }

    private String getAppAudioDirectoryPath() {
        return getString(com.alphabetik.R.string.app_name) + File.separator + "audio";
    }

    private String getAppFileMediaPath() {
        return getString(com.alphabetik.R.string.app_name) + File.separator + "files";
    }


    private void requestHint() {

        if (!Util.isGooglePlayServicesAvailable(this)) return;

        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    CREDENTIAL_PICKER_REQUEST, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the receiver for SMS retriever broadcasts; onDestroy removes it.
     */
    private void initSmsRetrieverBroadCast() {
        logger.log("initSmsRetrieverBroadCast");

        IntentFilter smsVerificationIntentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        try {
            registerReceiver(smsVerificationReceiver, smsVerificationIntentFilter);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Define the BroadcastReceiver to listen to the SMS retriever API
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a SUCCESS status is handled: the consent intent it carries is started for
            // SMS_CONSENT_REQUEST, and other statuses such as a timeout are ignored.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get consent intent

                        logger.log("got sms. asking for consent");
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        try {
                            // Start activity to show consent dialog to user
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Keeps only the digits of the message, so "Your code is 123456" gives "123456"; every other
     * digit in the text is kept as well.
     */
    private String parseOneTimeCode(String message) {
        Log.i("jdoe-test", "parseOneTimeCode message received");

        String onlyDigits = message.replaceAll("\\D+", "");

        Log.i("jdoe-test", "parseOneTimeCode message 2 -> digits extracted");

        return onlyDigits;
    }

    /**
     * Both progress helpers forward to SignUpProgressManager, which onCreate creates before any
     * flow can call them.
     */
    private void hideProgressDialog() {
        progressManager.hideProgress();
    }

    private void showProgressDialog(String message) {
        progressManager.showProgress();
    }
}
