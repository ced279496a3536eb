/*
 * Sends an online-payment purchase, for account credit or for a package, to a server as a form
 * POST on an AsyncTask, reduces the reply to one integer result code and shows the outcome to the
 * user. Each public launch method adds one to the shared tryCount, refreshes packName and
 * amountForPackOrCredit and starts a RechargeAsyncTask. That task shows a working indicator in
 * onPreExecute, posts and parses in doInBackground, and in onPostExecute either relaunches the
 * same kind of request for a retryable code or maps the code to a dialog or toast. Retries stop
 * once tryCount reaches MAXIMUM_NUMBER_OF_RETRY, and the package flows depend on fields that only
 * the longer constructor sets.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import com.elvalio.itelmobiledialer.customview.WorkingIndication;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dialogues.CustomProgressDialog;
import com.elvalio.itelmobiledialer.profile.MyProfileActivity;
import com.elvalio.itelmobiledialer.util.IntentUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance carries a single purchase, and its fields are shared with every task it launches.
 * onPostExecute reads them when the reply arrives, not when the task was started, so changing them
 * between a launch and its completion changes the messages shown.
 */
public class RechargeHelperForCreditAndPackage {
	private static final int CONNECTION_TIMEOUT_IN_MILLS = 20000;
	private static final String ALERT_DIALOG_TITLE_ERROR = "Error";
	private static final String ALERT_DIALOG_TITLE_SUCCESS = "Success";
	/**
	 * Payment types choose both the request built in doInBackground and the wording in
	 * onPostExecute; the launch methods in this class pass only ONLINE_PAYMENT and
	 * ONLINE_PAYMENT_PACKAGE.
	 */
	private static final int PAYMENT_TYPE_ONLINE_PAYMENT = 2;
	private static final int PAYMENT_TYPE_BALANCE_TRANSFER = 4;
	private static final int PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE = 5;
	private static final int PARENT_CHANGE = 6;
	private static final int OUTGOING_CALL_HISTORY = 7;
	private static final int READ_TIMEOUT_IN_MILLS = 60000;
	Dialog dialog;
	private static final String TAG = "RechargeHelper";
	/**
	 * Server result codes; the same int is parsed from the reply and then switched on in
	 * onPostExecute, so changing a value changes which message a given reply produces.
	 */
	public static final int RESPONSE_INVALID_SERIAL_CARD_NO = 119;
	public static final int RESPONSE_INVALID_NONCE = 106;
	public static final int RESPONSE_PAYMENT_SUCCESSFUL = 118;
	public static final int RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE = 121;
	public static final int RESPONSE_RECHARGE_HISTORY_FOUND = 122;
	public static final int RESPONSE_PAYMENT_FAILURE = 120;
	public static final int RESPONSE_INTERNAL_SERVER_ERROR = 101;
	public static final int RESPONSE_INVALID_PASSWORD = 108;
	public static final int RESPONSE_INVALID_USER = 109;
	public static final int RESPONSE_NEW_NONCE_CREATED = 110;
	/**
	 * Zero is the online-payment success code, separate from RESPONSE_PAYMENT_SUCCESSFUL (118);
	 * both lead to success dialogs, with different wording.
	 */
	public static final int RESPONSE_ONLINE_PAYMENT_SUCCESSFUL = 0;
	public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PIN = 103;
	public static final int RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM = 105;
	public static final int RESPONSE_ONLINE_PAYMENT_INVALID_PARAM = 114;
	public static final int RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED = 123;
	public static final int RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED = 124;
	public static final int RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST = 125;
	public static final int RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT = 130;
	public static final int RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER = 131;
	public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER = 132;
	public static final int RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT = 133;
	public static final int RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_FOR_TECHNICAL_ERROR = 134;
    /**
     * The server asks for another attempt with 138; isApplicableForRetry relaunches on it while
     * tryCount is below MAXIMUM_NUMBER_OF_RETRY, and after that it falls to the default error
     * branch.
     */
    public static final int RESPONSE_ONLINE_PAYMENT_RETRY_AGAIN = 138;
	/**
	 * Local codes sit above the server's range. NETWORK_EXCEPTION is the starting value in both
	 * request methods, so any exception other than a ParseException, whether from building the
	 * request, executing it or reading the body, ends as NETWORK_EXCEPTION.
	 */
	public static final int NETWORK_EXCEPTION = 1125;
	public static final int PARSE_EXCEPTION = 1126;
	public static final int IO_EXCEPTION = 1127;
	public static final int EMPTY_RESPONSE = 1128;
	/**
	 * Caps total launches, not only retries, because tryCount also counts the first call. After
	 * the tenth launch tryCount is 10, and isApplicableForRetry returns false for any code. Since
	 * only the constructors reset tryCount, the cap applies per helper instance.
	 */
	public static final int MAXIMUM_NUMBER_OF_RETRY = 10;
	/**
	 * Returned when the reply has no body or a body that fits neither reply format, and by
	 * doInBackground when it sends nothing at all.
	 */
	public static final int OPERATION_FAILED = -1;
	String serverUri;
	String user;
	String password;
	/**
	 * amount is what gets sent; amountForPackOrCredit is copied from it again on every launch.
	 */
	String amount,amountForPackOrCredit;
	String paymentId;
	String currencyCode;
	String transactionType;
	private Context mContext;
	String pinToRecharge;
	String transferAmount;
	String packageName;
	String packageType;
	/**
	 * Stays null until a package launch copies packageID into it.
	 */
	String packID = null;
	String packageID;
	String groupName;
	/**
	 * Shared by every task this helper starts, so a retry chain and a fresh call by the caller
	 * both add to the same count.
	 */
	int tryCount;
	String packName;
	
	/**
	 * Constructor for the credit flow. It leaves packageID, groupName and packageType null, so the
	 * package launch methods need the twelve-argument constructor; package replies call
	 * packageType.trim() in onPostExecute.
	 */
	public RechargeHelperForCreditAndPackage(Context context, String serverUri, String user,
			String password,
			String paymentAmount, String paymentId,
			String currencyCode,String packageName,String transactionType) {
		mContext = context;
		// Starts the retry count for this helper; no other shown code sets it back to zero.
		tryCount=0;
		this.serverUri = serverUri;
		this.user = user;
		this.password = password;
		amountForPackOrCredit = paymentAmount;
		amount = paymentAmount;
		this.paymentId = paymentId;
		this.currencyCode = currencyCode;
		this.packName = packageName;
		this.packageName = packageName;
		this.transactionType=transactionType;
	}

    /**
     * Fills every field the package flow reads. packageID is sent as a form field, packageType
     * picks the message wording, and groupName appears in titles.
     */
    public RechargeHelperForCreditAndPackage(Context context, String serverUri, String user,
                                             String password,
                                             String paymentAmount, String paymentId,
                                             String currencyCode,String packageID, String packageName,String transactionType,String packageGroupName,String packageType) {
        mContext = context;
        tryCount=0;
        this.serverUri = serverUri;
        this.user = user;
        this.password = password;
        amountForPackOrCredit = paymentAmount;
        amount = paymentAmount;
        this.paymentId = paymentId;
        this.currencyCode = currencyCode;
        this.packName = packageName;
        this.packageName = packageName;
        this.transactionType=transactionType;
        this.packageID=packageID;
        this.groupName=packageGroupName;
        this.packageType=packageType;
    }
	
	/**
	 * Starts a credit purchase as a first attempt, so the task posts without waiting. Parameters
	 * go in the order doInBackground reads them: amount, paymentId, currencyCode, transactionType.
	 */
	public void rechargeAccountWithPaypal() {
		tryCount+=1;
		  // The success message shows packName, which is refreshed here from packageName on each
		  // launch.
		  packName=packageName;
		  amountForPackOrCredit=amount;
		// On API 11 and later, executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run
		// alongside other AsyncTasks, where plain execute would queue them serially; older
		// releases only have execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_ONLINE_PAYMENT)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							amount, paymentId, currencyCode,transactionType);
		} else {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_ONLINE_PAYMENT)
			.execute(amount, paymentId, currencyCode,transactionType);
		}
	}

	/**
	 * Same credit launch with an explicit fromRetry flag. onPostExecute passes true here, so the
	 * relaunched task sleeps four seconds before posting.
	 */
	public void rechargeAccountWithPaypal(boolean fromRetry) {
        tryCount+=1;
        packName=packageName;
        amountForPackOrCredit=amount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RechargeAsyncTask(serverUri, user, password,
                    PAYMENT_TYPE_ONLINE_PAYMENT,fromRetry)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            amount, paymentId, currencyCode,transactionType);
        } else {
            new RechargeAsyncTask(serverUri, user, password,
                    PAYMENT_TYPE_ONLINE_PAYMENT,fromRetry)
                    .execute(amount, paymentId, currencyCode,transactionType);
        }
    }

    /**
     * Package variant: it copies packageID into packID and sends packageID as the fifth task
     * parameter, which doInBackground reads as params[4].
     */
    public void rechargeAccountWithPaypalForPackage() {
        tryCount+=1;
        packName=packageName;
        packID=packageID;
        amountForPackOrCredit=amount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RechargeAsyncTask(serverUri, user, password,
                    PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            amount, paymentId, currencyCode,transactionType,packageID);
        } else {
            new RechargeAsyncTask(serverUri, user, password,
                    PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE)
                    .execute(amount, paymentId, currencyCode,transactionType,packageID);
        }
    }
	
	/**
	 * Retry form of the package launch, used by onPostExecute for every payment type other than
	 * ONLINE_PAYMENT.
	 */
	public void rechargeAccountWithPaypalForPackage(boolean fromRetry) {
		tryCount+=1;
		 packName=packageName;
		 packID=packageID;
		  amountForPackOrCredit=amount;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE,fromRetry)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							amount, paymentId, currencyCode,transactionType,packageID);
		} else {
			new RechargeAsyncTask(serverUri, user, password,
					PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE,fromRetry)
			.execute(amount, paymentId, currencyCode,transactionType,packageID);
		}
	}

    /**
     * Carries one request through the AsyncTask lifecycle. It keeps its own copies of serverUri,
     * user and password taken at construction. Amount, ids and transaction type arrive as execute
     * parameters, while the result messages read the outer helper's fields.
     */
    private class RechargeAsyncTask extends AsyncTask<String, Void, Integer> {
        private String serverUri;
        private String user;
        private String password;
        private int paymentType;
        private boolean fromRetry;
        private AlertDialog alertDialog;
        private CustomProgressDialog progressDialog;
        /**
         * Working indicator from WorkingIndication.show, owned by this task. It is set in
         * onPreExecute, then dismissed and cleared in onPostExecute before any retry.
         */
        private Dialog dialog;

        public RechargeAsyncTask(String serverUri, String user,
                                 String password, int paymentType) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            // A direct launch never delays its request.
            fromRetry = false;
            progressDialog = new CustomProgressDialog(mContext, "Processing", "Please wait...",true,true);
        }

        public RechargeAsyncTask(String serverUri, String user,
                                 String password, int paymentType, boolean fromRetry) {
            this.serverUri = serverUri;
            this.user = user;
            this.password = password;
            this.paymentType = paymentType;
            this.fromRetry = fromRetry;
            progressDialog = new CustomProgressDialog(mContext, "Processing", "Please wait...",true,true);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Dismissing first matters on retry: a new task is started below and shows its own
            // indicator, so keeping this one would leave two on screen.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // Example: NETWORK_EXCEPTION (1125) with tryCount 3 relaunches; the same code with
            // tryCount 10 goes to the switch, whose exception cases end the flow without feedback.
            if (isApplicableForRetry(result)) {
                // Any payment type other than ONLINE_PAYMENT relaunches as a package purchase,
                // reusing packageID from the helper.
                if(paymentType == PAYMENT_TYPE_ONLINE_PAYMENT)
                    rechargeAccountWithPaypal(true);
                else
                    rechargeAccountWithPaypalForPackage(true);
            } else {
                // Codes that are not retried become user feedback. Each failure case that shows a
                // dialog uses a package-subscription title only for a package purchase whose
                // packageType is not 4; otherwise it uses credit or groupName wording.
                switch (result) {
                    case RESPONSE_PAYMENT_SUCCESSFUL:

                        // packageType is trimmed and compared ignoring case, so " 4 " also selects
                        // the groupName wording; a null packageType throws here.
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                            if(packageType.trim().equalsIgnoreCase("4"))
                                buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS,groupName+" subscription successful", true);
                            else
                                buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS,"Package subscription successful", true);
                        } else if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                            buildCustomizedAlertDialog(
                                    "Credit sharing successful",
                                    String.format(
                                            "Your attempt to share Global Calling Credit of US $%s with %s has been successful. Your account has been debited for the same.",
                                            transferAmount, pinToRecharge),
                                    true);
                        }
                        if (mContext instanceof MyProfileActivity) {
                        }
                        break;
                    // Reached for code 0 from either request method, since both turn the text "0"
                    // into 0.
                    case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                            // Rewrites the helper's own transactionType field, so a later launch
                            // from this helper sends the new value. For example, "paypal" becomes
                            // PaypalPro, and a second success then turns PaypalPro into
                            // PaypalCheckout, since any value other than paypal maps there.
                            if(transactionType.equalsIgnoreCase("paypal")) transactionType = "PaypalPro";
                            else transactionType = "PaypalCheckout";
                            if(packageType.trim().equalsIgnoreCase("4"))
                                buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS,"Your purchase of "+packName+" has been successful. The credit has been applied to your account",true);
                            else
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS,"Your purchase of "+packName+" has been successful. The pack has been applied to your account",true,false);
                        }else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
                            // Only a credit purchase that gets code 0 calls
                            // IntentUtil.sendRegistrationMessage, and it does so before its dialog
                            // is built.
                            IntentUtil.sendRegistrationMessage(mContext);
                            if(transactionType.equalsIgnoreCase("paypal")) transactionType = "PaypalPro";
                            else transactionType = "PaypalCheckout";
                            buildCustomizedAlertDialog("Success","Your purchase of "+packName+" has been successful. The credit has been applied to your account",true);
                        } else {
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_SUCCESS,
                                    "Purchase successful", true);
                        }
                        if (mContext instanceof MyProfileActivity) {
                        }
                        break;
                    // Range and history codes only show a short toast, with no dialog.
                    case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                        Toast.makeText(mContext, "Number of Recharge count not within valid range", Toast.LENGTH_SHORT).show();
                        break;
                    case RESPONSE_RECHARGE_HISTORY_FOUND:
                        Toast.makeText(mContext, "Recharge History found", Toast.LENGTH_SHORT).show();
                        break;
                    case RESPONSE_INTERNAL_SERVER_ERROR:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(101)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Recharge Failed",
                                    "Please contact support(101)", false);
                        break;
                    case RESPONSE_INVALID_PASSWORD:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(108)", false);
                        else
                            buildCustomizedAlertDialog("Global Calling Credit Recharge Failed",
                                    "Please contact support(108)", false);
                        break;
                    case RESPONSE_INVALID_SERIAL_CARD_NO:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(119)", false);
                        else
                            buildCustomizedAlertDialog("Global Calling Credit Recharge Failed",
                                    "Please contact support(119)", false);

                        break;
                    case RESPONSE_INVALID_USER:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription failed", "Please contact support(109)", false);
                        else
                            buildCustomizedAlertDialog("Global Calling Credit Recharge Failed",
                                    "Please contact support(109)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(105)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed",
                                    "Please contact support(105)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(123)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed",
                                    "Please contact support(123)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(124)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed",
                                    "Please contact support(124)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(125)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed",
                                    "Please contact support(125)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package subscription failed", "Please contact support(114)", false);
                        else if(paymentType == PARENT_CHANGE )
                            buildCustomizedAlertDialog("Parent account change failed",
                                    "Please contact support(114)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " purchase failed",
                                    "Please contact support(114)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(103)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed",
                                    "Please contact support(103)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_INCOMPLETE_PAYMENT:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(130)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed",
                                    "Please contact support(130)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_TRANSACTION_CANCELLED_BY_CUSTOMER:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(5)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed",
                                    "Please contact support(5)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_REFUSED_PAYMENT_BY_ACQUIRER:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(132)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed",
                                    "Please contact support(132)", false);
                        break;
                    case RESPONSE_ONLINE_PAYMENT_UNCERTAIN_PAYMENT:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(133)", false);
                        else
                            buildCustomizedAlertDialog(groupName + " Purchase Failed",
                                    "Please contact support(133)", false);
                        break;
                    case RESPONSE_PAYMENT_FAILURE:
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4"))
                            buildCustomizedAlertDialog("Package Subscription Failed", "Please contact support(120)", false);
                        else
                            buildCustomizedAlertDialog("Global Calling Credit Recharge Failed",
                                    "Please contact support(120)", false);
                        break;
                    // A new-nonce result ends the flow with no feedback.
                    case RESPONSE_NEW_NONCE_CREATED:
                        break;
                    // The two checks below are independent, so a balance-transfer type gets the
                    // sharing message and then also one of the error dialogs.
                    case OPERATION_FAILED:
                        if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                            buildCustomizedAlertDialog(
                                    "Sharing credit failed",
                                    String.format(
                                            "Your attempt to share Global Calling Credit of US $%s with %s has failed. Please try again later.",
                                            transferAmount, pinToRecharge),
                                    false);
                        }
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4")) {
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR, "Package subscription failed", false);
                        } else {
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR,
                                    groupName+" recharge failed", false);
                        }
                        break;
                    // PARSE, NETWORK and IO codes arrive here only after isApplicableForRetry
                    // refused them at the cap. EMPTY_RESPONSE is not in its retry list, so it
                    // comes straight here.
                    case PARSE_EXCEPTION:
                    case NETWORK_EXCEPTION:
                    case EMPTY_RESPONSE:
                    case IO_EXCEPTION:
                        break;
                    // Covers every unlisted code, including 138 once retries are exhausted and
                    // RESPONSE_INVALID_NONCE (106).
                    default:
                        if (paymentType == PAYMENT_TYPE_BALANCE_TRANSFER) {
                            buildCustomizedAlertDialog(
                                    "Sharing credit failed",
                                    String.format(
                                            "Your attempt to share Global Calling Credit of US $%s with %s has failed. Please try again later.",
                                            transferAmount, pinToRecharge),
                                    false);
                        }
                        if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE && !packageType.trim().equalsIgnoreCase("4")) {
                            buildCustomizedAlertDialog(ALERT_DIALOG_TITLE_ERROR, "Package subscription failed", false);
                        } else {
                            buildCustomizedAlertDialog("Error",
                                    groupName+" recharge failed", false);
                        }
                }
            }
        }

        /**
         * Checks the cap before looking at the code, so nothing is retried once tryCount reaches
         * ten. result is unboxed for each comparison; doInBackground returns a boxed int, so it is
         * not null here.
         */
        private boolean isApplicableForRetry(Integer result) {

            if(tryCount >= MAXIMUM_NUMBER_OF_RETRY ) return false;

            if(result == RESPONSE_ONLINE_PAYMENT_RETRY_AGAIN
                    || result == NETWORK_EXCEPTION
                    || result == IO_EXCEPTION
                    || result == PARSE_EXCEPTION)
                return true;
            else
                return false;
        }

        @Override
        protected void onPreExecute() {
            if (dialog == null) {
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException before the request starts.
                dialog = WorkingIndication.show((Activity) mContext);
            }
        }

        // Intentionally shows nothing; only the four-argument variant displays a dialog.
        private void buildCustomizedAlertDialog(final String title,
                                                final String message, final boolean finishCurrentActivity) {
        }

        /**
         * Shows a dialog only when mContext is a MyProfileActivity; in any other context the call
         * has no visible effect, and the OK button only dismisses the dialog.
         */
        private void buildCustomizedAlertDialog(final String title,
                                                final String message, final boolean finishCurrentActivity,boolean shoAlert) {

            if (mContext instanceof MyProfileActivity) {
                AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(mContext);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(message);
                dialogBuilder.setPositiveButton(R.string.ok_button,
                        (dialog, which) -> dialog.dismiss());
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            if(fromRetry) {
                try {
                    // Spaces a retry four seconds after the previous reply. The sleep runs on the
                    // background thread while the indicator from onPreExecute stays on screen.
                    Thread.sleep(4000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stays OPERATION_FAILED (-1) when serverUri, user or password is null, or when
            // paymentType matches neither branch, so no request is sent in those cases.
            int responseCode = -1;

            Log.d(TAG, "responsecode: " + responseCode + " uri: " + serverUri);
            try {
                if (serverUri != null && user != null && password != null) {

                    if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT) {
                        // The order of params must match the launch methods: amount, paymentId,
                        // currencyCode, transactionType, and packageID only for packages.
                        String amount = params[0], paymentID = params[1], currencyCode = params[2];
                        String transactionType=params[3];
                        Log.d(TAG, "Requesting with payment type: "+transactionType);
                        responseCode = rechargeRequestForOnlinePayments(user,
                                amount, currencyCode,transactionType, paymentID);
                        // describeResponseCode returns the constant's name, or null, which
                        // concatenation prints as the text null.
                        Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));

                    } else if (paymentType == PAYMENT_TYPE_ONLINE_PAYMENT_PACKAGE) {
                        String amount = params[0], paymentID = params[1], currencyCode = params[2];
                        String transactionType=params[3];
                        String packageID=params[4];
                        Log.d(TAG, "Requesting with payment type: "+transactionType);
                        responseCode = rechargeRequestForOnlinePaymentsForPackages(user,
                                amount, currencyCode,transactionType, paymentID,packageID);
                        Log.d(TAG, "Response code : " + responseCode + " Description : " + describeResponseCode(responseCode));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Anything thrown out of the request methods, such as an index error from too few
                // params, becomes NETWORK_EXCEPTION and is therefore retried.
                responseCode = NETWORK_EXCEPTION;
            }

            return responseCode;
        }

        /**
         * Posts a credit purchase as a URL-encoded form with CustomerID, paymentType,
         * Transaction_Ref, Amount and Currency, then reduces the reply body to one int.
         */
        private int rechargeRequestForOnlinePayments(String username,
                                                     String paypalAmount, String currency,String transactionType,
                                                     String transactionReference) {
            Log.d(TAG, "*******Inside rechargeRequestForPaypal*******");
            // Kept for an exception from building or executing the request, which the outer catch
            // only logs.
            int responseCode = NETWORK_EXCEPTION;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        serverUri);
                List<BasicNameValuePair> nameValuePairs = new ArrayList<>(1);
                Log.d(TAG,"Package purchase request: "+" CustomerID: "+username+" PaymentType: "+transactionType+" Transaction_ref" +transactionReference
                        +" Amount" +paypalAmount+" Currency "+currency);
                nameValuePairs.add(new BasicNameValuePair("CustomerID", username));
                nameValuePairs.add(new BasicNameValuePair("paymentType", transactionType));
                nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", transactionReference));
                nameValuePairs.add(new BasicNameValuePair("Amount", paypalAmount));
                nameValuePairs.add(new BasicNameValuePair("Currency", currency));
                httpPost.setEntity(new UrlEncodedFormEntity(
                        nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity responseEntity = response.getEntity();
                // A reply without a body is treated as a plain failure and is not retried.
                if (responseEntity == null) {
                    Log.d(TAG, "responseEntity is null");
                    responseCode = OPERATION_FAILED;
                } else {
                    // Stays OPERATION_FAILED when the body cannot be interpreted
                    int parsedCode = OPERATION_FAILED;
                    try {
                        String responseString = EntityUtils.toString(response
                                .getEntity());
                        Log.d(TAG, "Response before parsing :" + responseString.trim());

                        // First reply format: a code and a text joined by <br/>. For example,
                        // "118<br/>Payment done" splits into two parts and yields 118. A third
                        // part, a first part containing =, or "118<br/>" (whose trailing empty
                        // part split drops) goes to parseResponse instead.
                        String[] responseStrings = responseString.trim().split("<br/>");
                        if (responseStrings.length == 2 && !responseStrings[0].contains("=") && TextUtils.isDigitsOnly(responseStrings[0])) {
							// 0 and 125 are matched as text. Other digit strings go through
							// parseInt, where a value too long for an int, such as 99999999999,
							// throws and leaves OPERATION_FAILED.
							if(responseStrings[0].equals("0")){
								parsedCode = 0;
							} else if(responseStrings[0].equals("125")){
								parsedCode = 125;
							} else {
								try{
									parsedCode = Integer.parseInt(responseStrings[0]);
								} catch (Exception e){
									e.printStackTrace();
								}
							}
                        } else {
                            // Second format: comma-separated key=value pairs. For example,
                            // "code=0,msg=done" gives ["0","done"] and code 0, while "118" alone
                            // has no = and gives null, which keeps OPERATION_FAILED.
                            responseStrings = parseResponse(responseString.trim());
                            if (responseStrings != null) {
                                // A non-numeric first value, such as " 0" from "code= 0", throws
                                // NumberFormatException. The catch below then skips the
                                // assignment, so responseCode stays NETWORK_EXCEPTION and the
                                // reply is retried.
                                parsedCode = Integer.parseInt(responseStrings[0]);
                            }
                        }
                        responseCode = parsedCode;
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A ParseException while reading the body becomes PARSE_EXCEPTION, which
                        // isApplicableForRetry accepts.
                        responseCode = PARSE_EXCEPTION;
                    } catch (IOException e) {
                        // An IOException while reading the body leaves NETWORK_EXCEPTION in place,
                        // so it is retried like a failed connection.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exeption during rechargeRequestForOnlinePayments -" + e);
            }

            return responseCode;
        }

        /**
         * Same request and reply handling as the credit method, plus a packageID form field; the
         * two parsing blocks are copies, so a change to the reply format must be made in both.
         */
        private int rechargeRequestForOnlinePaymentsForPackages(String username,
                                                     String paypalAmount, String currency,String transactionType,
                                                     String transactionReference,String packageID) {
            Log.d(TAG, "*******Inside rechargeRequestForPaypal*******");
            int responseCode = NETWORK_EXCEPTION;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        serverUri);
                List<BasicNameValuePair> nameValuePairs = new ArrayList<>(1);
                Log.d(TAG,"Package purchase request: "+" CustomerID: "+username+" PaymentType: "+transactionType+" Transaction_ref" +transactionReference
                        +" Amount" +paypalAmount+" Currency "+currency+" PackageID"+packageID);
                nameValuePairs.add(new BasicNameValuePair("CustomerID", username));
                nameValuePairs.add(new BasicNameValuePair("paymentType", transactionType));
                nameValuePairs.add(new BasicNameValuePair("Transaction_Ref", transactionReference));
                nameValuePairs.add(new BasicNameValuePair("Amount", paypalAmount));
                nameValuePairs.add(new BasicNameValuePair("Currency", currency));
                nameValuePairs.add(new BasicNameValuePair("packageID", packageID));
                httpPost.setEntity(new UrlEncodedFormEntity(
                        nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity responseEntity = response.getEntity();
                if (responseEntity == null) {
                    Log.d(TAG, "responseEntity is null");
                    responseCode = OPERATION_FAILED;
                } else {
                    // Stays OPERATION_FAILED when the body cannot be interpreted
                    int parsedCode = OPERATION_FAILED;
                    try {
                        String responseString = EntityUtils.toString(response
                                .getEntity());
                        Log.d(TAG, "Response before parsing : " + responseString.trim());

                        // Same two-format parse as the credit method: a "<br/>" pair with a
                        // digit-only code first, otherwise key=value pairs via parseResponse.
                        String[] responseStrings = responseString.trim().split("<br/>");
                        if (responseStrings.length == 2 && !responseStrings[0].contains("=") && TextUtils.isDigitsOnly(responseStrings[0])) {
							if(responseStrings[0].equals("0")){
								parsedCode = 0;
							} else if(responseStrings[0].equals("125")){
								parsedCode = 125;
							} else {
								try{
									parsedCode = Integer.parseInt(responseStrings[0]);
								} catch (Exception e){
									e.printStackTrace();
								}
							}
                        } else {
                            responseStrings = parseResponse(responseString.trim());
                            if (responseStrings != null) {
                                parsedCode = Integer.parseInt(responseStrings[0]);
                            }
                        }
                        responseCode = parsedCode;
                    } catch (ParseException e) {
                        e.printStackTrace();
                        responseCode = PARSE_EXCEPTION;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exeption during rechargeRequestForOnlinePayments -" + e);
            }

            return responseCode;
        }

    }
    /**
     * Splits a comma list of key=value pairs and returns only the values, in order. Keys are not
     * checked, so the first pair's value is read as the code whatever its key. It returns null at
     * the first piece that does not split into exactly two parts, such as "msg=a=b".
     */
    private String[] parseResponse(String rawResponse) {
        Log.d(TAG, "Trying to parse server response");
        String[] responseParameters = rawResponse.split(",");
        String[] toReturn = new String[responseParameters.length];

        for (int i = 0; i < responseParameters.length; i++) {
            String[] currentKeyValues = responseParameters[i].split("=");

            if (currentKeyValues.length != 2)
                return null;

            Log.d(TAG, responseParameters[i].trim());
            // Values keep any surrounding whitespace, so "code = 0" stores " 0", and the caller's
            // parseInt then rejects it.
            toReturn[i] = currentKeyValues[1];
        }

        return toReturn;
    }
    /**
     * Maps a code to its constant's name, for logging only; any code without a name set in this
     * switch, including every local code, yields null.
     */
    private String describeResponseCode(int responseCode) {

        String description = null;

        switch (responseCode) {
            case RESPONSE_INVALID_SERIAL_CARD_NO:
                description = "RESPONSE_INVALID_SERIAL_CARD_NO";
                break;
            case RESPONSE_INVALID_NONCE:
                description = "RESPONSE_INVALID_NONCE";
                break;
            case RESPONSE_INTERNAL_SERVER_ERROR:
                description = "RESPONSE_INTERNAL_SERVER_ERROR";
                break;
            case RESPONSE_INVALID_PASSWORD:
                description = "RESPONSE_INVALID_PASSWORD";
                break;
            case RESPONSE_INVALID_USER:
                description = "RESPONSE_INVALID_USER";
                break;
            case RESPONSE_NEW_NONCE_CREATED:
                description = "RESPONSE_NEW_NONCE_CREATED";
                break;
            case RESPONSE_PAYMENT_SUCCESSFUL:
                description = "RESPONSE_PAYMENT_SUCCESSFUL";
                break;
            case RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE:
                description = "RESPONSE_COUNT_NOT_WITHIN_VALID_RANGE";
                break;
            case RESPONSE_RECHARGE_HISTORY_FOUND:
                description = "RESPONSE_RECHARGE_HISTORY_FOUND";
                break;
            case RESPONSE_PAYMENT_FAILURE:
                description = "RESPONSE_PAYMENT_FAILURE";
                break;

            case RESPONSE_ONLINE_PAYMENT_SUCCESSFUL:
                description = "RESPONSE_ONLINE_PAYMENT_SUCCESSFUL";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PIN:
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PIN";
                break;
            case RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM:
                description = "RESPONSE_ONLINE_PAYMENT_INSUFFICIENT_PARAM";
                break;
            case RESPONSE_ONLINE_PAYMENT_AMOUNT_UNMATCHED:
                break;
            case RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED:
                description = "RESPONSE_ONLINE_PAYMENT_CURRENCY_UNMATCHED";
                break;
            case RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST:
                description = "RESPONSE_ONLINE_PAYMENT_DUPLICATE_PAYMENT_REQUEST";
                break;
            case RESPONSE_ONLINE_PAYMENT_INVALID_PARAM:
                description = "RESPONSE_ONLINE_PAYMENT_INVALID_PARAM";
                break;
            default:
                break;
        }

        return description;
    }
}
