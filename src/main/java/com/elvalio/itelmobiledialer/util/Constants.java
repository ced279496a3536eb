/*
 * Gathers the string keys, broadcast action names, message-framing markers and numeric codes
 * shared across the dialer into one interface, with nested classes and interfaces grouping the
 * call, location, contact, IMS, camera, feature and settings values. Interface fields are
 * implicitly public static final. Those of primitive or String type with literal initialisers are
 * compile-time constants, so javac copies them into every class that reads them, and changing one
 * means recompiling its users. Many names hold identical text and so address one and the same key
 * or action. Only TEXT_LABEL, VIDEO_QUALITIES and Camera.IMAGE_DIRECTORY_NAME are evaluated at run
 * time.
 */
package com.elvalio.itelmobiledialer.util;

/**
 * Class to store all constants
 */
public interface Constants {

    /**
     * Three distinct request codes: 101, 100 and 102. REGISTRATION_VERIFICATION_REQUEST has the
     * same value as PERMISSION_REQUEST_CODE, and SIGNUP_REQUEST has the same value as
     * Camera.REQUEST_CODE_CAPTURE_IMAGE, so a result handler that checks only the number sees each
     * pair as one code.
     */
    int REGISTRATION_VERIFICATION_REQUEST = 101;
    int SIGNUP_REQUEST = 100;
    int VOICE_CALL_REQUEST = 102;

    String AUTOSTART = "autostart";
    /**
     * Boolean default declared right after the AUTOSTART key. Other *_DEF and *_B_DEF constants in
     * this interface follow the same pattern, each placed next to its key and typed to match the
     * value it stands in for.
     */
    boolean AUTOSTART_B_DEF = false;
    String AUTRORUN = "autorun";
    String STOP_SIPPROVIDER = "stop_sipprovider";

    String RESTART_SIP_PROVIDER = "restart_sip_provider";
    String START_RETRY_HANDLER = "start_retry_handler";

    String ACCESS = "access";

    /**
     * The intent-filter action strings below mostly carry a package-style prefix, while plain keys
     * such as RATE_INTENT and DIRECTORY_SEARCH_INTENT_FILTER do not; Android matches actions by
     * exact string equality, so the full text is what counts.
     */
    String EXIT_INTENT_FILTER = "com.elvalio.itelmobiledialer.exitintent";

    String RATE_INTENT = "rate_intent";

    String DIALER_INTENT_FILTER = "com.elvalio.itelmobiledialer.dialerguiintent";

    String GPS_INTENT_FILTER = "com.elvalio.itelmobiledialer.gpsintent";
    String GPS_STATE = "gps_state";

    String MESSAGE_INTENT_FILTER = "com.elvalio.itelmobiledialer.messageintent";

    /**
     * Same text as MESSAGE_INTENT_FILTER, so an IntentFilter registered for either action also
     * receives intents sent with the other.
     */
    String PRESENCE_INTENT_FILTER = "com.elvalio.itelmobiledialer.messageintent";

    String DIRECTORY_SEARCH_INTENT_FILTER = "DIRECTORY_SEARCH_INTENT_FILTER";

    String PROGRESS_INTENT_FILTER = "com.elvalio.itelmobiledialer.progressintent";

    String X_DATABASE_INTENT_FILTER = "com.elvalio.itelmobiledialer.xdatabase";
    String DATA_USAGE_SETTINGS_CHANGED_INTENT_FILTER = "com.elvalio.itelmobiledialer.datausageintent";
    String CONTACT_LOADED_TO_LOCATLDB_INTENT_FILTER = "com.elvalio.itelmobiledialer.contactloadedtolocaldb";

    String COMMON_PREFERENCE_NAME = "DialerPreference";
    String TIME = "time";
    String TYPE = "type";
    String SEPARATOR = ";";
    String DURATION = "duration";
    /**
     * The product is computed in int arithmetic, 100 × 1024 × 1024 = 104,857,600, which is well
     * under Integer.MAX_VALUE, so it does not overflow before being widened to long.
     */
    long FILE_SIZE_THRESHOLD = 100 * 1024 * 1024; //this is equivaluent to 100 MB
    String CODECTYPE = "codec_type";
    String VIDEO_CODEC = "videocodec";

    String PASS = "pass";
    String SHOW_NOTIFICATION = "SHOW_NOTIFICATION";
    /**
     * Same text as SHOW_NOTIFICATION, so reading or writing through either name touches a single
     * entry.
     */
    String FULL_APP_SHOW_NOTIFICATION = "SHOW_NOTIFICATION";
    String REFERRAL_ID = "referral_id";
    String USER_HAS_DELETED_PHOTO = "deleted_photo";
    String REFERRAL_SENDER = "referral_sender";
    String MESSAGE_TYPE = "MESSAGE_TYPE";
    String SEEN_DELIVERED_STATUS_UPDATED = "SEEN_DELIVERED_STATUS_UPDATED";

    String USER_COUNTRY_CODE = "user_country_code";
    String USER_COUNTRY_CODE_DEF = "";
    /**
     * HEIGHT, WIDTH and LINK each end with "=", so appending a value gives a key=value fragment,
     * for example HEIGHT followed by 480 gives "h=480".
     */
    String HEIGHT = "h=";
    String WIDTH = "w=";
    String LINK = "LINK=";
    String EXTRA_INVITE_BY_BUBBLETONE = "extra_invite_by_bubbletone";


    String RESULTFILEPATH = "resultFilePath";
    String READY_TO_SEND_SUBSCRIBE = "READY_TO_SEND_SUBSCRIBE";
    String STOP_LCOAL_RTP_THREAD_FOR_CALL = "stop_local_rtp_for_call";
    String STOP_RTP_THREAD_FOR_CALL = "stop_rtp_for_call";
    String SEND_UNREGISTER = "send_unregister";
    String DID_NUMBER = "DID_NUMBER";
    String DID_NUMBER_DEF = "";
    String PAYMENT_RESULT = "payment_result";
    String GOOGLE_ACCOUNT_EMAIL_ADDRESS = "GOOGLE_ACCOUNT_EMAIL_ADDRESS";
    String GOOGLE_DRIVE_BACKUP_ERROR = "google_drive_backup_log";
    String GOOGLE_DRIVE_BACKUP_ERROR_DEF = "on_error";
    String LAST_BACKUP_DATE = "last_backup_date";
    String LAST_BACKUP_SIZE = "last_backup_size";
    String GOOGLE_DRIVE_AUTO_BACKUP_PREODIC_WORK_TAG = "GOOGLE_DRIVE_AUTO_BACKUP_PREODIC_WORK_TAG";
    String KEY_CALL_RECORD_GOOGLE_DRIVE_RESOURCE_ID = "KEY_CALL_RECORD_GOOGLE_DRIVE_RESOURCE_ID";
    String KEY_ALARM_TIME = "key_alarm_time";
    String BLOCK_CONTACT_NUMBER = "BLOCK_CONTACT_NUMBER";
    String UNBLOCK_CONTACT_NUMBER = "UNBLOCK_CONTACT_NUMBER";
    String IS_VIDEO_CALL = "is_video_call";
    String IS_ENCRYPTED = "is_encrypted";
    String E2E = "e2e";
    String CHANNEL_MISSED_CALL = "CHANNEL_MISSED_CALL";
    String CHANNEL_NEW_MESSAGE = "CHANNEL_NEW_MESSAGE";
    String CHANNEL_NEW_FRIEND = "CHANNEL_NEW_FRIEND";
    String CHANNEL_CALL = "CHANNEL_CALL";
    String CHANNEL_LP = "CHANNEL_LP";
    String KEY_LOCATION_RECEIVER = "KEY_LOCATION_RECEIVER";
    String WELCOME_MESSAGE = "welcome_message";

    String BASE_ACTIVITY_INTENT = "splash_intent";
    /**
     * Holds the same text as BASE_ACTIVITY_INTENT, so the two names are interchangeable wherever
     * the string is compared.
     */
    String SPLASH_INTENT = "splash_intent";

    String SIGNUP_INTENT_FILTER = "com.elvalio.itelmobiledialer.signupintent";
    String CREDIT_CARD_INTENT_FILTER = "credit_card_intent_filter";
    String PAYMENT_STRIPE = "payment_stripe";
    String COUNTRY = "country";
    String COUNTRY_DEF = "";

    String SMOKE_ANIMATION_INDICATION = "SMOKE_ANIMATION_INDICATION";
    String CALLTHROUGH_PASSWORD = "callthrough_password";

    String GCM_REGISTRATION_ID = "gcm_registration_id";
    String GCM_REGISTRATION_TYPE = "gcm_registration_type";
    String HMS_REGISTRATION_ID = "hms_registration_id";
    String HMS_REGISTRATION_TYPE = "hms_registration_type";
    String PASSWORD = "password";
    String PASSWORD_DEF = "";
    String USERNAME = "username";
    String USERNAME_DEF = "";
    String PHONE = "phone";
    String PHONE_DEF = "";
    String SWITCH_IP = "switch_ip";
    String SWITCH_IP_DEF = "0.0.0.0";
    String SWITCH_PORT = "switch_port";
    String SWITCH_PORT_DEF = "0";
    String IVR = "ivr";
    String IVR_DEF = "";
    String DTMF_DELAY = "dtmfdelay";
    /**
     * Also stored as text, "3", not as an int, matching the String type of the key pair above it.
     */
    String DTMF_DELAY_DEF = "3";
    String OPERATOR = "operator";
    String OPERATOR_DEF = "";
    String ALWAYS_ASK = "alwaysask";
    String WIFI_ON = "wifion";
    String G_ON = "gon";
    String VIDEO_QUALITY = "VIDEO_QUALITY";
    /**
     * If used as an index into VIDEO_QUALITIES, which is ordered from index 0 "HD" to index 3
     * "Low", the default 2 selects "Medium".
     */
    int VIDEO_QUALITY_DEF = 2;
    String DEFAULT_CAMERA_FOR_VIDEO_CALL = "default_camera_for_video_call";
    String LANGUAGE = "language";
    String LANGUAGE_ISO_POSITION = "LANGUAGE_ISO_POSITION";

    String RATE_CALL_ENABLED = "rate_call_enabled";
    boolean RATE_CALL_ENABLED_DEF = true;



    /**
     * Not a compile-time constant. The array is created when Constants is initialised, and the
     * final modifier fixes only the reference; the four element slots can still be assigned.
     */
    String[] VIDEO_QUALITIES = {"HD", "High", "Medium", "Low"};

    /**
     * Typed as CharSequence rather than String, so it is not a constant variable: it is not
     * inlined, cannot serve as a switch case label, and callers that need a String must call
     * toString().
     */
    CharSequence TEXT_LABEL = "TEXT_LABEL";

    String DATA = "data";
    String CAPTION = "caption";
    String SELECTED_NUMBERS = "selectednumbers";
    String IS_IM_ENABLED = "IS_IM_ENABLED";
    boolean IS_IM_ENABLED_DEF = true;

    String INTENT_OPEN_MEDIA_CODEC_DECODER = "open_media_codec_decoder";
    String INTENT_OPEN_FFMPEG_ENCODER = "open_ffmpeg_encoder";
    String INTENT_OPEN_FFMPEG_DECODER = "open_ffmpeg_decoder";
    String INTENT_KILL_VIDEO_ACTIVITY = "kill_video_activity";
    String INTENT_RESIZE_VIDEO_PLAYER = "resize_video_player";
    String INTENT_VIDEO_CRASHED_BROADCAST_MESSAGE = "video_crashed";

    String VIDEO_AVAILABLE_MEDIACODEC_H264_DECODER = "video_available_mediacodec_h264_decoder";
    String VIDEO_AVAILABLE_MEDIACODEC_H264_ENCODER_NAME = "video_available_mediacodec_h264_encoder_name";
    String VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H264 = "video_available_mediacodec_colorformat_for_h264";
    String VIDEO_AVAILABLE_MEDIACODEC_H263_DECODER = "video_available_mediacodec_h263_decoder";
    String VIDEO_AVAILABLE_MEDIACODEC_H263_ENCODER_NAME = "video_available_mediacodec_h263_encoder_name";
    String VIDEO_AVAILABLE_MEDIACODEC_COLORFORMAT_FOR_H263 = "video_available_mediacodec_colorformat_for_h263";

    String VIDEO_CODEC_LIBRARY_UNDEFINED = "video_codec_library_undefined";
    String VIDEO_CODEC_LIBRARY_FFMPEG = "video_codec_library_ffmpeg";
    String VIDEO_CODEC_LIBRARY_ANDROID_MEDIACODEC = "video_codec_library_android_mediacodec";

    String VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264 = "video_selected_codec_for_next_run_for_h264";
    String VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H263 = "video_selected_codec_for_next_run_for_h263";

    String HOME_KEY_EXIT = "homekeyexit";

    String RELOAD_BLOCKED_CONTACT_DATA = "RELOAD_BLOCKED_CONTACT_DATA";
    String RELOAD_CONTACT_DATA = "RELOAD_CONTACT_DATA";
    String CONTACT_UNBLOCK_ACTION = "CONTACT_UNBLOCK_ACTION";
    String CONTACT_BLOCK_ACTION = "CONTACT_BLOCK_ACTION";
    String STATUS_CHANGED = "status_changed";

    String GENERIC_HISTORY_RECEIVED_ACTION = "GENERIC_HISTORY_RECEIVED_ACTION";
    String IM_BROADCAST_FILE_RECEIVED = "broadcast_received";
    String STATUS_CHANGED_ACTION = "changestatus";
    String COMMAND_FILE_UPLOARD = "fileupload";
    String COMMAND_FILE_UPLOARD_RETRY = "fileuploadretry";
    String COMMAND_FILE_REDOWNLOAD_UPLOADED = "fileredownloaduploaded";
    String GIVEN_ALL_PERMISSIONS = "GIVEN_ALL_PERMISSIONS";
    String COMMAND_GROUP_PROFILE_PIC_UPLOAD = "group_profile_pic_upload";
    String COMMAND_GROUP_PROFILE_PIC_UPLOAD_CALLERD_ID = "group_profile_pic_caller_id";


    /**
     * Contains braces, which are regular-expression metacharacters, so String.split or replaceAll
     * with this value needs Pattern.quote. String.contains, startsWith and equals take it
     * literally.
     */
    String MULTIPART_INDICATOR = "{{text/plain}},zipped{{true}}";
    String MULTIPART_FILE_MESSAGE_PREFIX = "p_file";
    String CID_AND_FALSE_MULTIPART_CID_INDICATOR = "aYWtSeBeHtToNsIhT";
    /**
     * The square brackets form a character class in a regular expression, so regex-based calls
     * must quote this prefix, while startsWith and indexOf match it as written.
     */
    String FILE_MESSAGE_PREFIX = "[file]:";
    String MSG_TIMESTAMP_SEPERATOR_IN_MULTIPART_INDICATOR = "MTSIMI";


    //broadcast messages
    String BROADCAST_MESSAGE_UPDATE_NUMBER = "update_number";
    String BROADCAST_MESSAGE_UPDATE_LOCATION = "update_location";
    String BROADCAST_MESSAGE_IDENTITY = "identity";
    String BROADCAST_MESSAGE_CALLID = "callid";
    String BROADCAST_MESSAGE_EXIT = "exit";
    String BROADCAST_MESSAGE_ACCEPT = "acceptcall";
    String BROADCAST_MESSAGE_REJECT = "reject";
    String BROADCAST_MESSAGE_FINISH = "call_finish";
    String BROADCAST_MESSAGE_FINISH_GROUP_CALL = "call_finish_conf";
    String BROADCAST_MESSAGE_CONFERENCE_STARTED = "conference_started";
    String BROADCAST_MESSAGE_SEND_CANDIDATE_CALLID = "send_candidate_callid";
    String BROADCAST_MESSAGE_FROM_TAG = "ftag";
    String BROADCAST_MESSAGE_FROM_DIALER = "from_dialer";
    String BROADCAST_MESSAGE_FROM_CALL = "from_call";
    String BROADCAST_MESSAGE_START_SOUND = "start_sound";
    String BROADCAST_MESSAGE_STOP_SOUND = "stop_sound";
    String BROADCAST_MESSAGE_START_CALL_PAUSE = "start_hold";
    String BROADCAST_MESSAGE_STOP_CALL_PAUSE = "stop_hold";
    String BROADCAST_MESSAGE_START_MUTE = "start_mute";
    String BROADCAST_MESSAGE_STOP_MUTE = "stop_mute";
    String BROADCAST_MESSAGE_START_SPEAKER = "start_speaker";
    String BROADCAST_MESSAGE_STOP_SPEAKER = "stop_speaker";
    String BROADCAST_MESSAGE_SEND_DTMF = "send_dtmf";
    String BROADCAST_MESSAGE_START_BLUETOOTH = "start_bluetooth";
    String BROADCAST_MESSAGE_STOP_BLUETOOTH = "stop_bluetooth";
    String BROADCAST_MESSAGE_VIDEO_CALL_ACCEPTED = "video_accept";
    String BROADCAST_MESSAGE_VIDEO_STATUS = "video_status";
    String BROADCAST_MESSAGE_VIDEO_STATUS_NUMBER = "video_status_number";
    String BROADCAST_MESSAGE_STUN_PROCESSED = "broadcast_message_stun_processed";
    String BROADCAST_MESSAGE_DISPLAY_STATUS = "display_status";
    String BROADCAST_MESSAGE_DISPLAY_DURATION = "display_duration";
    String BROADCAST_MESSAGE_DISPLAY_STATUS_CALLID = "display_status_callid";
    String BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID = "display_duration_callid";
    String BROADCAST_MESSAGE_CALL_CONNECTED_FROM = "callConnectedFrom";
    String CALL_CONNECTED_FROM_200OK = "200ok";
    String CALL_CONNECTED_FROM_ACCEPT = "accept";
    String BROADCAST_MESSAGE_P2P_INFO = "p2p_info";
    String START_CALL = "startcall";
    String START_VIDEO_CALL = "startvideocall";
    String START_PAID_CALL = "startpaidcall";
    String START_SMS = "startsms";
    String START_IMS = "startims";
    String START_GROUP_IMS = "startgroupims";
    String BROADCAST_MESSAGE_NUMBER = "number";
    String BROADCAST_MESSAGE_NAME = "name";
    String BROADCAST_MESSAGE_CALL_FINISH_REMOVE_VIEW = "call_finish_remove_view";
    String BROADCAST_MESSAGE_PAID_CALL = "is_paid_call";
    String START_CALL_THROUGH_ACCESS_NUMBER_CALL = "startCallThroughAccessNumberCall";
    String BROADCAST_MESSAGE_DISPLAY_RATE_DURING_CALL = "display_rate_during_call";
    String BROADCAST_MESSAGE_DISPLAY_PACKAGE_DURING_CALL = "display_package_during_call";
    String BROADCAST_MESSAGE_PAUSE_CALL = "pause_call";
    String BROADCAST_MESSAGE_STOP_DIALOGUE = "stop_dialogue";
    String BROADCAST_MESSAGE_BLUETOOTH_CALL_ACCEPT_REQUEST = "bluetooth_call_accept_reqst";

    /**
     * INTENT_FROM_DIALER_FOR_VIDEO_CONFERENCE starts with this string, but action matching is
     * exact, so a receiver registered for one action does not get broadcasts sent with the other.
     */
    String INTENT_FROM_DIALER = "com.elvalio.dialer.broadcastfromdialer";
    String INTENT_FROM_DIALER_FOR_VIDEO_CONFERENCE = "com.elvalio.dialer.broadcastfromdialer.video.conference";
    String INTENT_FROM_INCALL = "com.elvalio.dialer.broadcastfromcall";
    String CALL_SWITCH_ACTION = "call_switch_action";
    String TYPE_OF_CALL_PROCESSING = "type_of_call_processing";


    String RESUME_REGISTER_UNREGISTER_DIALER = "RESUME_REGISTER_UNREGISTER_DIALER";
    String PAUSE_REGISTER_UNREGISTER_DIALER = "PAUSE_REGISTER_UNREGISTER_DIALER";
    String BROADCAST_MESSAGE_NUMBER_DEF = "";
    String ACCOUNT_TYPE_MINI = "ACCOUNT_TYPE_MINI";
    String ACCOUNT_VIEW_TYPE_KEY = "ACCOUNT_VIEW_TYPE_KEY";
    String ACCOUNT_TYPE_MAXI = "ACCOUNT_TYPE_MAXI";
    String BRODCAST_CONTACT_LOADED = "BRODCAST_CONTACT_LOADED";
    String CallLogPermission = "callLogPermission";
    String SMSPermission = "smsPermission";
    String ContactsPermission = "contactsPermission";
    String TakenTermConditionPermission = "taken_termcondition_permission";
    String SIGNUP_STATUS = "SIGNUP_STATUS";
    String LOGIN_REQUEST = "login_request";
    String ACCOUNT_VIEW_TYPE_DEFAULT = "ACCOUNT_VIEW_TYPE_DEFAULT";
    String DASHBOARD_TYPE_KEY = "DASHBOARD_TYPE_KEY";
    String DASHBOARD_TYPE_DEFAULT = "DASHBOARD_TYPE_DEFAULT";
    String DASHBOARD_INTENT_FILTER = "com.elvalio.itelmobiledialer.dashboardintent";


    String DIALER_OPEN = "DIALER_OPEN";
    String RECORDING_OF_ALL_CALLS = "recording_of_all_calls";
    /**
     * Compile-time boolean constants. Code such as if (SHOW_LOG) is resolved when each user is
     * compiled, so flipping either value takes effect only after those classes are rebuilt.
     */
    boolean AUTO_SEND_ACTIVATION_REQUEST = true;
    boolean SHOW_LOG = true;

    String REQUEST_CODE_FOR_SALAM_NUMBER = "REQUEST_CODE_FOR_SALAM_NUMBER";

    String SALAM_NUMBER = "SALAM_NUMBER";
    String QUERY_GROUP_INFO = "QUERY_GROUP_INFO";

    String APPSALAR_KEY = "YOUR_APPSALAR_KEY";
    String APPSALAR_SECRET = "YOUR_APPSALAR_SECRET";
    String START_REGISTRATION = "start_registration";
    String SEND_REGISTRATION = "SEND_REGISTRATION";
    String GET_REGISTRATION_STATUS = "GET_REGISTRATION_STATUS";
    String SUBSCRIPTION_SENT = "SUBSCRIPTION_SENT";

    /**
     * Same text, "exit", as BROADCAST_MESSAGE_EXIT.
     */
    String EXIT = "exit";
    String INTEGRATE_WITH_NATIVE_DIALER = "integrate_with_native_dialer";
    // SharedPrefernce Variables

    String IS_FIRST_TIME_LANGUAGE_SET = "is_first_time_language_set";
    /**
     * Differs from FIRST_LAUNCH only by the trailing underscore, so the two constants name
     * separate keys.
     */
    String FIRST_LAUNCH_ = "first_launch_";

    String REVE_CHAT_ACCOUNT_ID = "YOUR_REVE_CHAT_ACCOUNT_ID";

    String CHECK_UPDATE_AUTOMATICALLY = "check_update_automatically";

    String DATABASE_CREATED = "DATABASE_CREATED";
    String INTEGRATE_WITH_DIALER = "integratewithdialer";
    boolean INTEGRATE_WITH_DIALER_B_DEF = false;
    String INTEGRATE_WITH_SMS = "integratewithsms";
    boolean INTEGRATE_WITH_SMS_B_DEF = false;
    String MUSIC_PAUSE_REQUEST_FLAG = "music_pause_request_flag";
    String TOPUP_TYPE = "topup_type";
    String TOPUP_TYPE_DEF = "";
    String TYPE_INCOMING = "incoming";
    String TYPE_INCOMING_DEF = "";
    String TYPE_OUTGOING = "outgoing";
    String TYPE_OUTGOING_DEF = "";
    String TYPE_CONNECTED = "connected";

    String TOPUP_IP = "topupIP";
    String TOPUP_PORT = "topupPort";
    String IS_ALL_CALLS_IN_BUBBLETONE_ENABLED = "IS_ALL_CALLS_IN_BUBBLETONE_ENABLED";

    String ALL_CALLS_IN_BUBBLETONE_ENABLED_RESPONSE_RECEIVED_ACTION = "ALL_CALLS_IN_BUBBLETONE_ENABLED_RESPONSE_RECEIVED_ACTION";
    // Notification App Calling Sound
    String FULL_APP_CALL_SOUND = "show_call_notification";
    // Notification in normal status bar
    String NOTIFY_ENABLED = "NOTIFY_ENABLED";
    /**
     * 5000 milliseconds, that is 5 seconds.
     */
    int ALARM_TIME_DIFF_IN_MILIS = 5000;

    String PIN = "PIN";

    String PROGRESS = "PROGRESS";

    String PRESENCE_STATUS = "presence_status";

    String PRESENCE_NOTE = "presence__note";

    String PRESENCE_STATUS_UI = "presence_status_ui";
    String PRESENCE_STATUS_DURATION = "presence_status_duration";
    String DO_NOT_DISTURB = "do_not_disturb";

    String NOT_FOUND = "not_found";

    String OP_CODE = "op_code";
    String OP_CODE_DEF = "";
    String BURN_MESSAGE_TIME = "BURN_MESSAGE_TIME";
    String VOICEMAIL_ENABLED = "voicemail_enabled";
    /**
     * The text "location" is shared by LOCATION, MY_PROFILE_LOCATION and Features.LOCATION, so all
     * three address one entry.
     */
    String LOCATION = "location";

    String KEY_DONE = "done";
    /**
     * Made only of plain letters, so it works unquoted as a regular expression; note that message
     * text containing five consecutive capital A characters would also match it.
     */
    String BURN_MESSAGE_SEPARATOR = "AAAAA";

    String FIRST_REQUEST_MADE = "first_request_made";

    String VOICEMAIL_TO_EMAIL_ENABLED = "voicemail_to_email_enabled";

    String NOTIFICATION_EMAIL = "notification_email";

    String SELECTED_DID_ID = "did_id";

    String CLIENT_SIGNUP_STATUS = "client_signup_status";

    String IS_FILE_TRANSFER_ENABLED = "IS_FILE_TRANSFER_ENABLED";
    boolean IS_FILE_TRANSFER_ENABLED_DEF = true;

    /**
     * Two forms of one delimiter. The plain form is for building or for literal search. The
     * _FORMATTED form escapes the asterisk for use as a regex in String.split, so "a_:::*:::_b"
     * splits into "a" and "b". Used as a regex, the plain form reads the asterisk as "zero or more
     * colons" and does not match a literal asterisk.
     */
    String GROUP_CHAT_PROFILE_PIC_LINK_DELIMITER = "_:::*:::_";
    String GROUP_CHAT_PROFILE_PIC_LINK_DELIMITER_FORMATTED = "_:::\\*:::_";

    String MY_PROFILE_FULL_NAME = "fullname";
    String MY_PROFILE_NAME = "profile_name";
    String MY_PROFILE_EMAIL = "profile_email";
    String MY_PROFILE_EMAIL_ALTERNATIVE = "emailaddress_alternative";
    String MY_PROFILE_EMAIL_ALTERNATIVE_VERIFICATION_STATUS = "emailaddress_alternative_status";
    String MY_PROFILE_NATIONAL_OR_PASSPORT_ID = "nationalOrPassportID";
    String MY_PROFILE_PHONE_NUMBER = "phone_number";
    String MY_PROFILE_EMAIL_VERIFICATION_STATUS = "emailaddress_status";
    String MY_PROFILE_PHONE_NUMBER_VERIFICATION_STATUS = "phone_number_status";
    String MY_PROFILE_PIC_HASH = "mypichash";
    String MY_PROFILE_DOB = "profile_date_of_birth";
    String MY_PROFILE_DOB_STR = "profile_date_of_birth_str";
    String MY_PROFILE_GENDER = "gender";
    String MY_PROFILE_LOCATION = "location";
    String MY_PROFILE_NATIONALITY = "profile_nationality";
    String MY_PROFILE_NATIONALITY_ID = "nationalityid";
    String MY_PROFILE_NATIONALITY_ID_BACK_IMAGE = "nationalityidbackimage";
    String MY_PROFILE_NATIONALITY_ID_IMAGE = "nationalityidimage";

    String MY_PROFILE_DESIGNATION = "DESIGNATION";
    String IS_PROFILE_UPDATED = "is_profile_updated";
    String NID_UPDATED = "NID_UPDATED";
    String NID_UPDATED_BACK = "NID_UPDATED_BACK";

    String NID_APPLICANT_NAME = "nid_applicant_name";
    String NID_APPLICANT_NAME_BANGLA = "nid_applicant_name_bangla";
    String NID_APPLICANT_FATHER_NAME = "nid_applicant_father_name";
    String NID_PERMANENT_ADDRESS = "nid_permanent_address";
    String NID_APPLICANT_MOTHER_NAME = "nid_applicant_mother_name";
    String NID_DOB = "nid_dob";

    String NID_DIGITS = "nid_digits";
    String NID_REGISTRATION_SKIP = "nid_registration_skip";

    String IS_NID_VERIFIED = "isNIDVerified";
    String IS_PROFILE_PICTURE_UPLOADED = "is_profile_picture_uploaded";
    String IS_NID_PICTURE_UPLOADED = "is_nid_picture_uploaded";
    String IS_NID_BACK_PICTURE_UPLOADED = "is_nid_back_picture_uploaded";

    String MY_PROFILE_NAME_INITIAL = "NAME_INITIAL";
    String MY_PROFILE_NAME_DEF = "";


    String PHONE_OR_EMAIL_VERIFICATION_CODE = "PHONE_OR_EMAIL_VERIFICATION_CODE";
    String PHONE_OR_EMAIL_VERIFICATION_NONCE = "PHONE_OR_EMAIL_VERIFICATION_NONCE";
    String PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE = "PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE";
    String PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS = "PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS";
    String PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS = "PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS";
    String PHONE_OR_EMAIL_VERIFICATION_FIRST_ACTION = "PHONE_OR_EMAIL_VERIFICATION_FIRST_ACTION";
    String PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION = "PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION";
    String PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION = "PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS_ACTION";
    String PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION = "PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS_ACTION";


    /**
     * A one-time code of this length has six digits, so any length check compares against 6.
     */
    int SIGN_UP_OTP_LENGTH = 6;

    // Notification Banner Status
    String SHOW_SINGLE_IM_NOTIFICATION = "show_single_im_notification";
    String SHOW_GROUP_IM_NOTIFICATION = "show_group_im_notification";
    String CLEAR_NOTIFICATIONS_FOR_NUMBER = "CLEAR_NOTIFICATIONS_FOR_NUMBER";
    String VOICE_GAIN_VALUE = "voice_gain_value";

    String HOME_INTENT = "home_intent";
    String PREPARE_DIALER_ACTIVITY_DONE = "prepare_dialer_activity_done";
    String IM_POPUP = "im_popup";
    boolean IM_POPUP_B_DEF = true;

    String IS_SALAM_NUMBER_ACTIVATED = "IS_SALAM_NUMBER_ACTIVATED";

    int SMS_SERVICE_TYPE_RECEIVED = 2;

    /**
     * 300 seconds, that is five minutes.
     */
    int BURN_TIME_DELAY_IN_SECS = 300;
    String EMAIL_TO_VERIFY = "EMAIL_TO_VERIFY";
    String PHONE_TO_VERIFY = "PHONE_TO_VERIFY";

    String BURN_TIMER_CHANGE_ACTION = "BURN_TIMER_CHANGE_ACTION";

    String CHAT_TEXT_SIZE = "chatTextSize";
    String CHAT_BACKGROUND = "_chat_background";
    String ID = "id";

    String FAILED_SMS_RESEND_ACTION = "FAILED_SMS_RESEND_ACTION";
    String FAILED_ACTION = "FAILED_ACTION";
    String ERROR_DESCRIPTION = "ERROR_DESCRIPTION";


    /**
     * The three opening braces here pair with the three closing braces of BURN_TIMER_SUFFIX.
     * Framing a value of 300 gives "sendBurnTimer:{{{300}}}".
     */
    String BURN_TIMER_PREFIX = "sendBurnTimer:{{{";
    String BURN_TIMER_SUFFIX = "}}}";
    String KEY_SELECTED_MESSAGES = "KEY_SELECTED_MESSAGES";

    String SIGNAL_INTENT_FILTER = "com.elvalio.itelmobiledialer.signal";

    String IS_FILE = "isFile";

    String REVE_CALL_ACTION = "com.elvalio.dialer.call_action";
    String REVE_CALL_EXTRA_CAPTURE = "com.elvalio.dialer.call_extra_capture";
    String REVE_CALL_EXTRA_PACKAGE = "com.elvalio.dialer.call_extra_package";

    String NEED_MIME_TYPE_UPDATE = "NEED_MIME_TYPE_UPDATE";
    String DELETE_ACCOUNT_INTENT_FILTER = "com.elvalio.itelmobiledialer.deleteaccount";

    String MUTE_CHAT = "mute_chat";

    String CALL_TYPE = "call_type";
    String DIALPAD_INTENT_FILTER = "com.elvalio.dialer.dialpad_intent_filter";
    String KEY_IS_GROUP = "isGroup";

    String USER_HISTORY_REQUEST_END_TIME = "USER_HISTORY_REQUEST_END_TIME";
    String USER_HISTORY_OLDEST_TIMESTAMP = "USER_HISTORY_OLDEST_TIMESTAMP";
    String MAIN_HISTORY_REQUEST_END_TIME = "MAIN_HISTORY_END_TIME";
    String MAIN_HISTORY_OLDEST_TIMESTAMP = "MAIN_HISTORY_OLDEST_TIMESTAMP";
    String INITIATE_IM_MAIN_HISTORY_REQUEST_ACTION = "INITIATE_IM_MAIN_HISTORY_REQUEST_ACTION";
    String MY_CURRENT_STATUS = "MY_CURRENT_STATUS";
    String CURRENT_STATUS = "CURRENT_STATUS";

    String LAST_ONLINE_TIME = "LAST_ONLINE_TIME";
    String FETCH_BUDDY_INFO = "fetch_buddy_info";
    String CALLER_ID = "CALLER_ID";
    String SHOW_RATE_APP_DIALOG = "SHOW_RATE_APP_DIALOG";
    String OPCODE_INTENT = "opcode_intent";
    String KEY_MESSAGE_SECURITY_MODE = "KEY_MESSAGE_SECURITY_MODE";
    /**
     * Same value as REGISTRATION_VERIFICATION_REQUEST, 101.
     */
    int PERMISSION_REQUEST_CODE = 101;
    String CALL_RECORDING_SEND_ACTION = "CALL_RECORDING_SEND_ACTION";
    String CALL_PROGRESSING_PAGE_FINISH_INTENT = "CALL_PROGRESSING_PAGE_FINISH_INTENT";
    String STOP_SERVICE = "STOP_SERVICE";
    String CALL_RECORDING_IMMEDIATE_START_ACTION = "CALL_RECORDING_IMMEDIATE_START_ACTION";
    String CALL_RECORDING_IMMEDIATE_STOP_ACTION = "CALL_RECORDING_IMMEDIATE_STOP_ACTION";
    /**
     * Group types 0, 1 and 2 are distinct ints. GROUP_TYPE_SMS matches the number 2 but has no
     * link to SMS_SERVICE_TYPE_RECEIVED beyond that.
     */
    int GROUP_TYPE_PRIVATE = 0;
    int GROUP_TYPE_PUBLIC = 1;
    int GROUP_TYPE_SMS = 2;
    /**
     * Framing parts for SMS group info. Joining the prefix, a, the separator, b and the suffix
     * gives "_SMS_INFO_{{a}:::{b}}", so each field sits between single braces once the double
     * braces at the ends are counted.
     */
    String GROUP_SMS_PREFIX = "_SMS_INFO_{{";
    String GROUP_SMS_SEPARATOR = "}:::{";
    String GROUP_SMS_SUFFIX = "}}";

    /**
     * Same text as Contact.KEY_NUMBER, and NUMBER on the next line equals
     * BROADCAST_MESSAGE_NUMBER, "number", so these pairs address the same extras.
     */
    String KEY_NUMBER = "KEY_NUMBER";
    String NUMBER = "number";
    String KEY_PROFILE_INFO_UPDATED = "KEY_PROFILE_INFO_UPDATED";
    String KEY_RECORDER_FILE_PATH = "KEY_RECORDER_FILE_PATH";

    String KEY_SEND_WAKEUP_NUMBER = "wakeup";

    String KEY_UPLOAD_CALL_RECORDS = "automatic_call_to_email_for_all_calls";

    String PIN_CODE_FOR_HIDE_CHAT = "pin_code_for_hide_chat";

    String MY_NID_NUMBER = "nid_number";
    /**
     * Upper bound of 5 for file retries.
     */
    int MAXIMUM_FILE_RETRY_VALUE = 5;

    String KEY_IS_GROUP_CHAT = "KEY_IS_GROUP_CHAT";
    String FILE_RETRY_CHANGE_ACTION = "FILE_RETRY_CHANGE_ACTION";
    String PROCESS_UN_DOWNLOAD_FILE_LACK_OF_STORAGE_PERMISSION = "process_un_downlad_file_lack_of_storage_permission";
    String KEY_GROUP_ID = "KEY_GROUP_ID";


    String IS_INCOMING_CALL = "is_incoming_call";
    String KEY_GOOGLE_ACCOUNT_LINKED_FAILED_ONCE = "KEY_GOOGLE_ACCOUNT_LINKED_FAILED_ONCE";

    String KEY_SEND_SUBSCRIBE_FOR_NUMBER = "KEY_SEND_SUBSCRIBE_FOR_NUMBER";
    String KEY_RECORDER_FILE = "KEY_RECORDER_FILE";


    String USER_READY_FOR_NOTIFICATION = "USER_READY_FOR_NOTIFICATION";


    int BURN_TIME_DEFAULT = -1;
    int BURN_ANIMATION_DURATION = 1500;
    String KEY_IS_FIRST_RUN_PROTECTED_FLAG = "key_is_first_run_protected";
    /**
     * Three distinct flag values, 100, 101 and 200 (the last in KEY_PROTECTED_ROOT_CREATED_VALUE),
     * so a stored flag can be told apart by plain integer equality.
     */
    int DEFAULT_FALG_VALUE_ON_DESTROY = 100;
    int DEFAULT_FALG_VALUE_ON_CREATE = 101;
    String KEY_PROTECTED_APPS_FLAGS = "key_protected_apps_flag";
    String KEY_PROTECTED_ROOT_IS_DESTROYED = "key_protected_is_destroyed";
    int KEY_PROTECTED_ROOT_CREATED_VALUE = 200;
    String CONTACT_SEARCH_QUERY_NAME = "CONTACT_SEARCH_QUERY_NAME";


    String GET_CONTACT_SEARCH_LIST_ACTION = "GET_CONTACT_SEARCH_LIST_ACTION";
    int REQUEST_GET_SMS_NUMBER = 199;
    String GET_BLOCK_CONTACT_LIST_ACTION = "GET_BLOCK_CONTACT_LIST_ACTION";
    String SYSTEM_DEFAULT_SMS_APP_PACKAGE_NAME = "SYSTEM_DEFAULT_SMS_APP_PACKAGE_NAME";

    int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;

    String AUDIO_STOP_REQUEST = "AUDIO_STOP_REQUEST";
    String BURN_TIMER_INDEX_KEY = "BURN_TIMER_INDEX_KEY";
    String CONTACT_MANAGER_SERVICE_STOP_ACTION = "contact_manager_service_stop_action";
    String SEND_IM_MAIN_HISTORY_REQUEST_ACTION = "SEND_IM_MAIN_HISTORY_REQUEST_ACTION";
    String SEND_IM_USER_HISTORY_SYNCE_REQUEST_ACTION = "SEND_IM_USER_HISTORY_SYNC_REQUEST_ACTION";
    String SEND_IM_USER_HISTORY_REQUEST_ACTION = "SEND_IM_USER_HISTORY_REQUEST_ACTION";
    int MAX_RANDOM_INCOMING_MEDIA = 200;


    String DID_NOT_FOUND_ACTION = "DID_NOT_FOUND_ACTION";
    String NATIVE_SMS_DELETE_FAILED_ACTION = "NATIVE_SMS_DELETE_FAILED_ACTION";

    /**
     * STICKER_PREFIX "sticker:{{" is a trailing part of STATIC_STICKER_PREFIX "static_sticker:{{",
     * so a contains check for the plain prefix also matches static stickers; only startsWith tells
     * them apart. All three sticker pairs close with "}}".
     */
    String STATIC_STICKER_PREFIX = "static_sticker:{{";
    String STATIC_STICKER_SUFFIX = "}}";
    String STICKER_PREFIX = "sticker:{{";
    String STICKER_SUFFIX = "}}";
    String CALL_REJECT_STICKER_PREFIX = "sticker_file{{";
    String CALL_REJECT_STICKER_SUFFIX = "}}";
    String compose = "compose";
    String TEMP_PIN = "TEMP_PIN";
    String APPLICATION_THEME_INDEX = "APPLICATION_THEME_INDEX";

    String LS_SUFIX = "}}";
    /**
     * Three authentication modes, 0, 1 and 2, each distinct.
     */
    int PINLESS = 0;
    int PIN_ONLY = 1;
    int PIN_N_PASS = 2;

    String EDIT_REQUEST = "edit_request";
    /**
     * Short constants 1 and 0. Because they are constant expressions, the int literals narrow to
     * short without a cast.
     */
    short EDIT_ONLY_MESSAGE = 1;
    short EDIT_ONLY_TIME = 0;
    /**
     * Quoted text is limited to 230 characters.
     */
    int MAX_QUOTE_LIMIT = 230;//characters

    String UPDATE_TABS = "update_tabs";
    String UPDATE_SEARCH_RESULT = "update_search_result";

    String GROUP_NAME = "groupname";

    String KEY_TIME_ADJUSTMENT = "time_adjustment";

    String FILE_SEEN_MESSAGE_PREFIX = "_remoteFile_remoteCallID{{";
    String FILE_SEEN_MESSAGE_SUFFIX = "}}";

    /**
     * Same text as Contact.CONTACT_MESSAGE_PREFIX, with the same "}}" suffix, so either pair
     * frames identical output.
     */
    String CONTACT_MESSAGE_PREFIX = "contact:{{";
    String CONTACT_MESSAGE_SUFFIX = "}}";

    /**
     * Lowercase "location:{{" does not occur inside "askLocation:{{{", because String matching is
     * case-sensitive and that text has a capital L, so a check on this prefix does not catch
     * ask-location messages.
     */
    String LOCATION_PREFIX = "location:{{";
    String LOCATION_REQUEST = "LOCATION_REQUEST";
    String ASK_LOCATION_MESSAGE_IDENTIFIER = "askLocation";
    /**
     * Equal to Location.LOCATION_REQUEST_PREFIX, and ASK_LOCATION_MESSAGE_IDENTIFIER "askLocation"
     * is its leading part, so startsWith on the identifier also matches every framed request.
     */
    String ASK_LOCATION_MESSAGE_PREFIX = "askLocation:{{{";
    /**
     * Each "|" is the alternation operator in a regular expression, so "||" matches the empty
     * string and String.split would cut between every character; quote it, for example as
     * "\\|\\|", before splitting.
     */
    String ASK_LOCATION_MESSAGE_SEPARATOR = "||";
    String ASK_LOCATION_MESSAGE_SUFFIX = "}}}";


    String SEND_FILE_PREFIX = "sendFILE:{{{";
    String SEND_FILE_SUFFIX = "}}}";
    String SEND_FILE_PREFIX_SENDER = "senderSendFILESender:{{{";
    String SEND_FILE_SUFFIX_SENDER = "}}}";
    String RELOAD_CONTACTS = "reload_contacts";
    String LAST_CONTACT_SYNC_TIME = "last_contact_sync_time";
    /**
     * Five colons with no regex metacharacters, so String.split can use it as is. It contains
     * Call.CALL_TYPE_SEPARATORS_IN_MESSAGE, three colons, as a substring.
     */
    String SEND_FILE_URI_CAPTION_SEPARATOR = ":::::";

    /**
     * Captions are limited to 100 characters.
     */
    int MAX_CAPTION_LENGTH = 100;

    String UNKNOWN_CALLER_ID = "unknown_caller_id";
    String IS_ENABLED_VOICE_MAIL_CALL_FORWARDING = "is_voice_mail_call_forwarding_enabled";

    String SEND_INTER_TERMINAL_MESSAGE = "sendinterterminalmessage";

    String VISUALIZATION_OF_BURNING_MESSAGES = "visualization_of_burning_messages";
    String VISUALIZATION_OF_INCOMING_MESSAGES = "visualization_of_incoming_messages";
    String VISUALIZATION_OF_VOICE_MESSAGES = "VISUALIZATION_OF_VOICE_MESSAGES";

    String AUTO_BACKUP_SELECTION_POSITION = "AUTO_BACKUP_SELECTION_POSITION";
    int AUTO_BACKUP_POSITION_DEF = 3;


    String DID_FOUND_ACTION = "DID_FOUND_ACTION";

    String SHOW_NEW_VERSION = "shownewversion";
    boolean SHOW_NEW_VERSION_DEF = true;

    String CHECK_SINGTEL = "check_signtel";
    String SEND_MANUAL_SUBSCRIPTION = "manual_subscription";

    String GIF_SUFFIX = "}}";
    String GIF_PREFIX = "animated_gif:{{";
    /**
     * A separate key from LANGUAGE_ISO_POSITION, whose text is "LANGUAGE_ISO_POSITION", while this
     * one is "language_iso". The default on the next line is 2.
     */
    String LNAGUAGE_ISO_POSITION = "language_iso";
    int LANGUAGE_ISO_POSITION_DEF = 2;
    /**
     * Both action and extra names share the "apprtc." prefix and differ only in the part after it.
     */
    String SEND_WS_MESSAGE = "apprtc.SEND_WS_MESSAGE";
    String EXTRA_WS_MESSAGE = "apprtc.WS_MESSAGE";
    String INTENT_FROM_WS_VIDEO = "INTENT_FROM_WS_VIDEO";

    String CREATE_CONTACT_DIRECTORY = "create_contact_directory";


    String CALLS_AND_DATA_ONLY_IN_WIFI_NETWORK = "calls_and_data_only_in_wifi_networks";

    String GSM_FORWARDING = "gsm_forwarding";
    String IS_FLASH_ENABLED = "IS_FLASH_ENABLED";
    String bKash = "bkash";
    String sslcommerz = "sslcommerz";

    String CALL_FORWARDING_NUMBER = "call_forwarding_number";
    String CALL_FORWARDING_QUERY_ACTION = "CALL_FORWARDING_QUERY_ACTION";
    String CALL_FORWARDING_ADD_OR_CHANGE_ACTION = "CALL_FORWARDING_ADD_OR_CHANGE_ACTION";
    String CALL_FORWARDING_DISABLE_ACTION = "CALL_FORWARDING_DISABLE_ACTION";
    String CALL_FORWARDING_DISABLE_STATUS = "call_forwarding_disable_status";

    String FIRST_RUN = "FIRST_RUN";

    String SHARE_LOCATION = "share_location";
    String GSM_FORWARDING_STATUS_STATE_KEY = "gsm_forwarding_status_state_key";
    String MUSIC_IN_CALLS = "MUSIC_IN_CALLS";


    String FIRST_LAUNCH = "first_launch";
    boolean SHARE_LOCATION_DEF = true;
    String TRANSFER_CALL = "transfercall";

    String IS_READY_TO_CREATE_DB = "isReadyToCreateDB";

    String KEY_ADDITIONAL_NUMBERS = "additional_to_numbers";

    String statusCode = "statusCode";
    String tag = "MobileDialer";
    String to1 = "to1";
    String to2 = "to2";
    String to3 = "to3";
    /**
     * Same text as TYPE, "type".
     */
    String type = "type";

    class Call {
        /**
         * CALL_MESSAGE_PREFIX and MISSED_CALL_MESSAGE_PREFIX hold the same text, as do their
         * suffixes, so framed text alone does not show which name built it.
         */
        public static final String CALL_MESSAGE_PREFIX = "MISSED_CALL:{{{";
        public static final String CALL_MESSAGE_SUFFIX = "}}}";

        public static final String MISSED_CALL_MESSAGE_PREFIX = "MISSED_CALL:{{{";
        public static final String MISSED_CALL_MESSAGE_SUFFIX = "}}}";
        /**
         * Three colons, so splitting "a:::x" with it gives "a" and "x".
         */
        public static final String CALL_TYPE_SEPARATORS_IN_MESSAGE = ":::";

        /**
         * Single-letter call types, "a" and "v", compared as whole strings.
         */
        public static final String AUDIO_CALL_TYPE = "a";
        public static final String VIDEO_CALL_TYPE = "v";

        /**
         * Braces and colons in the prefix need Pattern.quote for regex use; startsWith matches it
         * as written.
         */
        public static final String VIDEO_CONFERNECE_PREFIX = "{{:VID_CONF:}}";

        /**
         * The two values differ only in the last digit, 1 for on and 0 for off, so both share the
         * prefix "recording=".
         */
        public static final String RECORDING_ON = "recording=1";
        public static final String RECORDING_OFF = "recording=0";

    }

    class Location {
        /**
         * Equal to the top-level ASK_LOCATION_MESSAGE_PREFIX, and the separator below equals
         * ASK_LOCATION_MESSAGE_SEPARATOR; a change to one of each pair leaves the other untouched.
         */
        public static final String LOCATION_REQUEST_PREFIX = "askLocation:{{{";
        public static final String LOCATION_REQUEST_SUFFIX = "}}}";

        public static final String LOCATION_REQUEST_DATA_SEPARATOR = "||";

    }

    class User {
        public static final String KEY_IS_SINGTEL_USER = "is_singtel_user";
        /**
         * Boolean default false, placed after its key.
         */
        public static final boolean KEY_IS_SINGTEL_USER_DEF = false;
    }

    class Profile {
        public static final String IS_FOR_EDIT = "IS_FOR_EDIT";
    }

    class GroupChat {
        public static final String KEY_SELECTED_MEMBERS = "KEY_SELECTED_MEMBERS";
        public static final String KEY_BROADCAST_GROUP = "KEY_BROADCAST_GROUP";
    }

    class Message {
        public static final String KEY_IS_SINGLE_CHAT = "KEY_IS_SINGLE_CHAT";
    }

    class SignUp {
        public static final String KEY_ACCEPT_TERMS_AND_CONDITION = "KEY_ACCEPT_TERMS_AND_CONDITION";
        public static final String KEY_FIRST_TIME_SIGN_UP_FLAG = "KEY_FIRST_TIME_SIGN_UP_FLAG";
    }

    class Display {
        public static final String KEY_DISPLAY_HEIGHT = "KEY_DISPLAY_HEIGHT";
        public static final String KEY_DISPLAY_WIDTH = "KEY_DISPLAY_WIDTH";
    }

    class Broadcast {
        public static final String TYPE_SUBSCRIBER_INFO_LOADED_SIGNAL = "TYPE_SUBSCRIBER_INFO_LOADED_SIGNAL";
        public static final String TYPE_CONTACT_INFO_LOADED_SIGNAL = "TYPE_CONTACT_INFO_LOADED_SIGNAL";
        public static final String TYPE_UNSEEN_IMS_COUNT_SIGNAL = "TYPE_UNSEEN_IMS_COUNT_SIGNAL";
        public static final String TYPE_MISSED_CALL_COUNT_SIGNAL = "TYPE_MISSED_CALL_COUNT_SIGNAL";
        /**
         * Same text as STATUS_CHANGED_ACTION, "changestatus", but different from STATUS_CHANGED,
         * "status_changed".
         */
        public static final String TYPE_STATUS_CHANGED = "changestatus";
        public static final String TYPE_NETWORK_STATE_CHANGED = "TYPE_NETWORK_STATE_CHANGED";
        public static final String TYPE_CHAT_BACKGROUND_CHANGED = "TYPE_CHAT_BACKGROUND_CHANGED";
        public static final String TYPE_HIDE_LOADER_IN_PACKAGE = "TYPE_HIDE_LOADER_IN_PACKAGE";
        public static final String TYPE_SHOW_LOADER_IN_PACKAGE = "TYPE_SHOW_LOADER_IN_PACKAGE";
        public static final String TYPE_FORCE_LOAD_GROUP_INFO = "TYPE_FORCE_LOAD_GROUP_INFO";
        public static final String TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE = "TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE";
    }

    /**
     * Being a member of an interface, this nested interface is implicitly static, and its fields
     * are implicitly public static final.
     */
    interface Features {
        String CALLBACK = "call_back";
        String ADVERTISEMENT = "advertisement";
        String LOCATION = "location";
        String FAX = "fax";
        String VAS = "vas";
        String VOIP = "voip";
        String IM = "im";
        String TOPUP = "topup";
        String CALLTHROUGH = "callthrough";
        String SMS = "sms";
        String AUTO_PROVISION = "auto_provision";
    }

    interface Vibration {
        /**
         * Four vibration modes, numbered 0 to 3.
         */
        int VIBRATION_OFF = 0;
        int VIBRATION_DEFAULT = 1;
        int VIBRATION_SHORT = 2;
        int VIBRATION_LONG = 3;
    }

    interface Contact {

        /**
         * Shadows the outer KEY_NUMBER inside Contact, but both hold "KEY_NUMBER", so they address
         * the same extra.
         */
        String KEY_NUMBER = "KEY_NUMBER";

        String CONTACT_IMAGE_PATH = "CONTACT_IMAGE_PATH";
        String CONTACT_NAME = "CONTACT_NAME";
        String CONTACT_NUMBER = "CONTACT_NUMBER";

        String FROM_MESSAGE_WINDOW = "FROM_MESSAGE_WINDOW";

        /**
         * Distinct from the outer IS_VIDEO_CALL "is_video_call" and CALL_TYPE "call_type" by case,
         * so these name separate keys.
         */
        String IS_VIDEO_CALL = "IS_VIDEO_CALL";
        String CALL_TYPE = "CALL_TYPE";
        String CALL_TIME = "CALL_TIME";

        String CONTACT_MESSAGE_PREFIX = "contact:{{";
        String CONTACT_MESSAGE_SUFFIX = "}}";

        String KEY_LOOKUP_KEY = "KEY_LOOKUP_KEY";
    }

    interface Camera {
        /**
         * Media types 1 and 2. The request codes below, 100 and 200, differ from each other, and
         * REQUEST_CODE_CAPTURE_IMAGE has the same value as SIGNUP_REQUEST.
         */
        int MEDIA_TYPE_IMAGE = 1;
        int MEDIA_TYPE_VIDEO = 2;
        /**
         * Not a compile-time constant. It is computed once, when Camera is first initialised by a
         * read of this field, and it keeps that value from then on. Reading MEDIA_TYPE_IMAGE or
         * the other literal fields does not trigger that initialisation. If the call throws, the
         * read fails with ExceptionInInitializerError, and later uses of Camera fail with
         * NoClassDefFoundError.
         */
        String IMAGE_DIRECTORY_NAME = AppContext.getAccess().getName();
        String KEY_IMAGE_FILE_URI = "file_uri";

        int REQUEST_CODE_CAPTURE_IMAGE = 100;
        int REQUEST_CODE_CAPTURE_VIDEO = 200;
    }

    interface IMS {
        String KEY_GROUP_MEMBER_ADDED = "update_group_members";
        String GROUP_ID = "GROUP_ID";
        String KEY_GROUP_LEFT = "group_left";
        String KEY_GROUP_NAME_UPDATED = "update_group_name";
        String CHAT_BACKGROUND_PICK_FOR = "KEY_CHAT_BACKGROUND_PICK_FOR";
        String DEFAULT_BACKGROUND_KEY = "ALL_CHAT_DEFAULT_BACKGROUND_KEY";
        String FAILED = "FAILED";
        String IS_GROUP_INFO_UPDATED = "IS_GROUP_INFO_UPDATED";
        String GROUP_CONTENT = "GROUP_CONTENT";
        String GROUP_CONTENT_TYPE = "GROUP_CONTENT_TYPE";
        /**
         * "GROUP_NAME" here differs from the outer GROUP_NAME "groupname", so the two are separate
         * keys.
         */
        String GROUP_NAME = "GROUP_NAME";
        String QUOTE_MESSAGE_CALL_ID = "QUOTE_MESSAGE_CALL_ID";
        String SELECTED_NUMBERS = "SELECTED_NUMBERS";
        String SELECTED_CONTACTS = "SELECTED_CONTACTS";
        String EXISTING_GROUP_MEMBER_NUMBERS = "EXISTING_GROUP_MEMBER_NUMBERS";
        String KEY_BURN_ENABLED = "KEY_BURN_ENABLED";
        String GROUP_CHAT_GROUP_IMAGE_PATH = "GROUP_CHAT_GROUP_IMAGE_PATH";
        String ALREADY_PICKED_MEMBER_BEFORE_CREATION = "ALREADY_PICKED_MEMBER_BEFORE_CREATION";
        /**
         * Same text as GROUP_CHAT_PROFILE_PIC_LINK_DELIMITER, and the _SPLITTER form below is the
         * regex-escaped version, so a name and image path joined with this separator split back
         * apart with it.
         */
        String GROUP_NAME_IMAGE_PATH_SEPARATOR = "_:::*:::_";
        String GROUP_PROFILE_PICTURE_INDICATOR = "GROUP_PROFILE_PICTURE_INDICATOR";
        String GROUP_NAME_IMAGE_PATH_SEPARATOR_SPLITTER = "_:::\\*:::_";
        /**
         * Same text as the outer KEY_GROUP_ID.
         */
        String KEY_GROUP_ID = "KEY_GROUP_ID";
        String KEY_LAST_STICKER_SEARCH = "KEY_LAST_STICKER_SEARCH";
        String KEY_LAST_GIF_SEARCH = "KEY_LAST_GIF_SEARCH";
        String STATIC_STICKER_FROM_KEYBOARD = "__{staTic_sATicker:_From_KEYBOARD})___";
        String MESSAGE_DELETED_INDICATION = "HEH_HEH_DELETED_{{}}_DEVILISH_WORK";
        String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    }

    interface Settings {
        String USE_MOBILE_DATA = "use_mobile_data";
        /**
         * Defaults for the three settings: mobile data true, device deactivation false,
         * address-book sync true.
         */
        boolean USE_MOBILE_DATA_DEF = true;

        String DEACTIVIATE_DEVICE = "deactivate_device";
        boolean DEACTIVIATE_DEVICE_DEF = false;

        String SYNC_ADDRESS_BOOK = "sync_address_book";
        boolean SYNC_ADDRESS_BOOK_DEF = true;
    }
}
