/*
 * Shows the package and calling-credit catalogue in a RecyclerView and runs the purchase flow for
 * a chosen package. onCreateView reads the stored credentials, builds the adapter over the static
 * group list and asks a ConnectionManager for the package list. The manager reports back through
 * the two callback methods, which fill the adapter's groups or show errors, mostly by posting work
 * to the main looper. A purchase starts with requestForPaymentGatewayType, and its answer reaches
 * callback(int, String). From there it goes through initPromptForPurchase, which confirms tax, and
 * checkIfAllowedToPurchase; once a payment result is passed to handlePayPalResponse, the confirmed
 * transaction id is sent on through RechargeHelperForCreditAndPackage. Every step reads the
 * package from the adapter's currentPackageForTransaction, and the static lists are shared by all
 * instances of the fragment.
 */
package com.elvalio.itelmobiledialer.packageselection.Purchase;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.Interfaces.OnPackagePurchageListener;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.ConnectionManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.GlobalCallingCreditAmount;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageGroupSelectionObject;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionInterface;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.RechargeHelperForCreditAndPackage;
import com.elvalio.itelmobiledialer.util.IntentUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase package fragment
 *
 */

public class PurchasesFragment extends Fragment implements PackageSelectionInterface
{
    private static final String TAG = "PurchaseFragment";

    /**
     * Lists the package groups from packageListAdapter; its layout manager is mLayoutManager.
     */
    RecyclerView mRecyclerViewPurchaseList;
    /**
     * Kept as a field so scrollToPosition can call scrollToPositionWithOffset on the same manager
     * the RecyclerView uses.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * Holds the displayed groups and currentPackageForTransaction, the package that the gateway,
     * tax, permission and payment steps all read.
     */
    NewPackageListAdapter packageListAdapter;

    //ArrayList of all packages
    static ArrayList<PackageSelectionObject> list = new ArrayList<>();
    //ArrayList of all package groups
    static ArrayList<PackageGroupSelectionObject> listGroup = new ArrayList<>();
    /**
     * Amounts for the global calling credits group; on the amounts-success code the adapter copies
     * them into group 0.
     */
    static ArrayList<GlobalCallingCreditAmount> listGlobalCallingCredits = new ArrayList<>();

    /**
     * Read in onCreateView and passed, together with pin, to every ConnectionManager and recharge
     * helper, so they stay null until onCreateView has run.
     */
    private String userName;
    private String pin;
    /**
     * Group ID kept at adapter position 0 when packages are grouped; handlePayPalResponse compares
     * against the same literal to send credit purchases to the credit recharge instead of the
     * package recharge.
     */
    public static final String GLOBAL_CALLING_CREDIT_GROUP_ID = "-1111";

    private SharedPreferences pref;
    /**
     * In handlePayPalResponse a value of 0 selects the "paypal" transaction type and any other
     * value selects "paypalExpress".
     */
    int selected_transaction_type;

    /**
     * Each request builds a new ConnectionManager and stores it here, so the field only refers to
     * the most recent request's manager.
     */
    private ConnectionManager connectionManager;
    private Handler handler;
    /**
     * Optional; notified on callback code 31 before the list is reloaded, and skipped when null.
     */
    private OnPackagePurchageListener onPackagePurchageListener;

    public static final int REQUEST_CODE_PAYMENT = 1;
    public static final int REQUEST_CODE_PURCHASE_CONFIRMATION = 34;
    public static final int REQUEST_CODE_SINGTEL_PURCHASE = 24;

    /**
     * A result code with this value makes handlePayPalResponse send the registration message
     * instead of recharging.
     */
    public static final int WEB_PURCHASE_FOR_EXPRESS = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {

        // Credentials are read first because getAvailablePackagesList, called further down, passes
        // them to the ConnectionManager.
        userName = UserDataManager.getUserName();
        pin = UserDataManager.getUserPassword();

        View rootView = inflater.inflate(R.layout.fragment_purchases, container, false);
        mRecyclerViewPurchaseList = (RecyclerView) rootView.findViewById(R.id.recycler_view_purchased_packages);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewPurchaseList.setLayoutManager(mLayoutManager);
        mRecyclerViewPurchaseList.setItemAnimator(new DefaultItemAnimator());

        // Fills list with fixed sample packages; getAvailablePackagesList clears list again before
        // its request.
        createPurchasePackageList(); //create Demo Purchase list

        // The adapter gets the static listGroup and this fragment as its
        // PackageSelectionInterface, so adapter actions can call back into the public methods
        // here.
        packageListAdapter = new NewPackageListAdapter(getActivity(), this, listGroup, false);

        mRecyclerViewPurchaseList.setAdapter(packageListAdapter);

        packageListAdapter.notifyDataSetChanged();

        // Must run after the adapter exists because it calls packageListAdapter.clear(); the
        // received packages are placed into groups later, in callback.
        getAvailablePackagesList();

        packageListAdapter.notifyDataSetChanged();

        return rootView;
    }

    /**
     * Nine sample entries across group IDs "1", "2" and "4"; package IDs repeat between groups
     * (each group has a "1"), and activation and deactivation are both the current time in
     * milliseconds.
     */
    private void createPurchasePackageList(){
        list.clear();

        PackageSelectionObject item0 = new PackageSelectionObject("1","Azerbijan Minute Plan", " ", " 4.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","500", " "," "," ","Calling package","1","Azerbijan");
        list.add(item0);

        PackageSelectionObject item1 = new PackageSelectionObject("2","Azerbijan SMS Plan", " ", " 4.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200", " "," "," ","SMS package","1","Azerbijan");
        list.add(item1);

        PackageSelectionObject item2 = new PackageSelectionObject("3","Azerbijan MMS Plan", " ", " 10.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200", " "," "," ","MMS package","1","Azerbijan");
        list.add(item2);

        PackageSelectionObject item11 = new PackageSelectionObject("1","Russia SMS Plan", " ", " 2.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","100", " "," "," ","SMS package","2","Russia");
        list.add(item11);

        PackageSelectionObject item12 = new PackageSelectionObject("2","Russia Call Plan", " ", " 5.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200", " "," "," ","Call package","2","Russia");
        list.add(item12);

        PackageSelectionObject item13 = new PackageSelectionObject("1","Kazakhastan SMS Plan", " ", " 3.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200", " "," "," ","SMS package","4","Kazakhastan");
        list.add(item13);

        PackageSelectionObject item130 = new PackageSelectionObject("2","Kazakhastan Calling Plan", " ", " 6.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","270", " "," "," ","Call","4","Kazakhastan");
        list.add(item130);

        PackageSelectionObject item131 = new PackageSelectionObject("3","Kazakhastan MMS Plan", " ", " 7.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","200", " "," "," ","MMS package","4","Kazakhastan");
        list.add(item131);

        PackageSelectionObject item132 = new PackageSelectionObject("4","Kazakhastan Net Plan", " ", " 10.99 USD", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),"1","70", " "," "," ","Call","4","Kazakhastan");
        list.add(item132);

    }

    public PurchasesFragment() {}

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Notifies first so the adapter's positions match its current groups, then offset 0 places the
     * group's row at the top of the list.
     */
    public void scrollToPosition(int groupPositionToScroll){
        packageListAdapter.notifyDataSetChanged();
        mLayoutManager.scrollToPositionWithOffset(groupPositionToScroll, 0);
    }

    public void getPackageForGroup(int groupPosition){
        // The group's ID, not its name, is passed on as the groupName argument of the group
        // request.
        getAvailablePackagesListByGroup(String.valueOf(packageListAdapter.getGroup(groupPosition).getGroupID()));
    }


    /*********** Getting Package List for users ************/
    private void getAvailablePackagesListByGroup(String groupName){
        Log.d(TAG, "Getting Packages for group " + groupName);
        // The shared static list is handed to the manager together with the group so the reply can
        // be read from it.
        connectionManager = new ConnectionManager(getActivity(), handler, userName, pin, null,list, this, groupName);
        connectionManager.getAvailablePackageListByGroup();
    }

    private void getAvailablePackagesList(){
        Log.d(TAG, "Getting Packages");

        // Both static lists and the adapter are emptied first because PACKAGE_LIST_SUCCESS only
        // appends groups, so a reload without this would repeat every group.
        list.clear();
        listGroup.clear();
        packageListAdapter.clear();
        connectionManager = new ConnectionManager(getActivity(), handler, userName, pin, null,list, this, null);
        connectionManager.getAvailablePackageList();

    }

    private void getAGlobalCallingCreditsAmounts(){
        Log.d(TAG, "Getting global calling credit amounts");
        connectionManager = new ConnectionManager(getActivity(), handler, userName, pin, null,list, this, null, listGlobalCallingCredits);
        connectionManager.getGlobalCallingCreditAmounts();
    }

    public void setIsGlobalCallingCreditMenuOpened(){
        packageListAdapter.setGlobalCallingCreditMenuItemsVisible();
    }

    /*** Package Purchase Request ***/
    public void requestForPaymentGatewayType (String PackageID){
        Log.d(TAG, "Requesting for gatewayType for package subscription" + PackageID);

        connectionManager = new ConnectionManager(getActivity(), handler, userName, pin, null,list, this, null);
        // PackageID must be a decimal integer string or parseInt throws NumberFormatException; the
        // gateway answer is handled in callback(int, String) under codes 91 or 271.
        connectionManager.subscribePackage(Integer.parseInt(PackageID));
    }

    private void requestForSubscribePackageByPayPal(String packageID, String transactionID){
        Log.d(TAG, "Requesting for package subscription for package with packageID: "+ packageID);
        connectionManager = new ConnectionManager(getActivity(), handler, userName, pin, null,list, this, null);
        connectionManager.requestForSubscribePackageByPayPal(packageID,"payment by Paypal with transaction id:" +transactionID);
    }

    private void requestForSubscribePackageByPayPalByRechargeByAPI(String packageID, String transactionID, String packageValue, String packageName, String transactionType, String groupName,String packageType){
        String packageNameToRecharge;
        // Only package type "4" gets the group prefix: group "Russia" with package "Call Plan"
        // becomes "Russia- Call Plan"; other types keep the package name alone.
        if(packageType.trim().equalsIgnoreCase("4")){
            packageNameToRecharge =groupName + "- " + packageName;
        } else{
            packageNameToRecharge = packageName;
        }
        // Currency is always sent as "USD" whatever the package value string contains.
        RechargeHelperForCreditAndPackage rechargeHelperForCreditAndPackage = new RechargeHelperForCreditAndPackage(getActivity(), PackageSelectionConstants.rechargeServerUri,userName, pin, packageValue, transactionID, "USD", packageID, packageNameToRecharge, transactionType, groupName, packageType);
        rechargeHelperForCreditAndPackage.rechargeAccountWithPaypalForPackage();
    }

    private void requestForGlobalCallingCreditRechargeByPayPal(String transactionID, String packageValue, String packageName, String transactionType){
        Log.d(TAG, PackageSelectionConstants.rechargeServerUri);
        // Credit recharges send no package ID, and the name is prefixed, so "10 USD" would be sent
        // as "Global Calling Credits- 10 USD".
        RechargeHelperForCreditAndPackage rechargeHelperForCreditAndPackage = new RechargeHelperForCreditAndPackage(getActivity(), PackageSelectionConstants.rechargeServerUri,userName, pin, packageValue, transactionID, "USD", "Global Calling Credits- " + packageName, transactionType);
        rechargeHelperForCreditAndPackage.rechargeAccountWithPaypal();
    }
    /**** Package Purchase Request ends ****/

    private void addToGroupList(){
        for(int i=0; i<listGroup.size();i++){
            // Each group is rebuilt with its ID, name, thumbnail and subtitle and a false final
            // flag, unlike the true flag used when groups come from the package list.
            packageListAdapter.addGroup(new PackageGroupSelectionObject(listGroup.get(i).getGroupID(),listGroup.get(i).getGroupName(), listGroup.get(i).getThumbnail(),listGroup.get(i).getSubTitle(),false));
        }

        // The refresh is posted to the main looper 50 ms later, so the added groups are drawn on
        // the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                packageListAdapter.notifyDataSetChanged();
            }
        }, 50);
    }

    // Copies every field of a received package into a new object for the adapter's groups
    private PackageSelectionObject copyPackage(PackageSelectionObject source){
        PackageSelectionObject packageObject = new PackageSelectionObject();
        packageObject.setPackageID(source.getPackageID());
        packageObject.setPackageName(source.getPackageName());
        packageObject.setPackageValue(source.getPackageValue());
        packageObject.setAutoRenew(source.getAutoRenew());
        packageObject.setActivationTime(source.getActivationTime());
        packageObject.setDeactivationTime(source.getDeactivationTime());
        packageObject.setPeriod(source.getPeriod());
        packageObject.setThumbnail(source.getThumbnail());
        packageObject.setGroupID(source.getGroupID());
        packageObject.setSubtitle(source.getSubtitle());
        packageObject.setGroupName(source.getGroupName());
        packageObject.setCurrencyType(source.getCurrencyType());
        packageObject.setPackageType(source.getPackageType());
        packageObject.setPackageValueInClientCurrency(source.getPackageValueInClientCurrency());
        return packageObject;
    }

    @Override
    public void callback(int returnCode) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 50);
        // List and group-list successes change the adapter, so when reported off the main thread
        // the callback re-posts itself there and returns; the other codes run here and post only
        // their UI work.
        if ((returnCode == PackageSelectionConstants.PACKAGE_LIST_SUCCESS || returnCode == PackageSelectionConstants.PACKAGE_GROUP_LIST_SUCCESS) && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> callback(returnCode));
            return;
        }
        switch (returnCode){
            // Code 31 notifies the listener, clears the groups, reloads the whole package list and
            // then shows the subscription-success toast, all on the main thread.
            case 31:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(onPackagePurchageListener != null)
                            onPackagePurchageListener.onPackageBought();
                        listGroup.clear();
                        getAvailablePackagesList();

                        Toast.makeText(getActivity(), R.string.package_subscription_successful, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case PackageSelectionConstants.VALIDATION_FAILURE:
                Log.e(TAG, "Validation Failure");
                break;
            case 33:
                Log.e(TAG, "Subscription Failure");
                break;
            case PackageSelectionConstants.PARSE_FAILURE:
                Log.e(TAG, "Second Parse Receive Failure");
                break;

            case PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                     @Override
                     public void run() {
                         // Posted to the main thread because an AlertDialog must be built and
                         // shown there.
                         showTimedOutDialog("Retrieving available packages list failed. Request timed out.");
                     }
                });
                break;

            case PackageSelectionConstants.PACKAGE_LIST_SUCCESS:
                // group position in the adapter by group id; position 0 holds the global calling credits
                HashMap<String, Integer> groupPositions = new HashMap<>();
                // Pre-seeding the map means any received package whose group ID is "-1111" is
                // appended to the group at position 0.
                groupPositions.put(GLOBAL_CALLING_CREDIT_GROUP_ID, 0);
                // An empty list adds nothing and skips the refresh, leaving the adapter as cleared
                // by getAvailablePackagesList.
                if(list.size() != 0) {
                    for(int i = 0; i < list.size(); i++) {
                        PackageSelectionObject receivedPackage = list.get(i);
                        // Example: with one group already in the adapter, packages in groups "1",
                        // "1", "2" create group "1" at position 1, append the second package to
                        // position 1, then create group "2" at position 2.
                        if(groupPositions.containsKey(receivedPackage.getGroupID())) {
                            int groupPosition = groupPositions.get(receivedPackage.getGroupID());
                            packageListAdapter.getGroup(groupPosition).addPackageToGroup(copyPackage(receivedPackage));
                        } else {
                            packageListAdapter.addGroup(new PackageGroupSelectionObject(receivedPackage.getGroupID(), receivedPackage.getGroupName(), receivedPackage.getThumbnail(), receivedPackage.getSubtitle(), true));
                            // The new group's position is taken as getGroupCount() - 1 right after
                            // addGroup, so it is only right while addGroup appends at the end.
                            groupPositions.put(receivedPackage.getGroupID(), packageListAdapter.getGroupCount() - 1);
                            packageListAdapter.getGroup(packageListAdapter.getGroupCount() - 1).addPackageToGroup(copyPackage(receivedPackage));
                        }
                    }
                    // One refresh after the whole list is grouped, posted 50 ms later on the main
                    // looper, instead of one per package.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            packageListAdapter.notifyDataSetChanged();
                        }
                    }, 50);
                }
                break;
            case PackageSelectionConstants.PACKAGE_GROUP_LIST_SUCCESS:
                Log.d(TAG,"Group Size: "+listGroup.size());
                // With no groups received nothing is added, so the adapter keeps whatever groups
                // it already had.
                if(listGroup.size()>0) {
                    addToGroupList();
                }
                break;

            case 241:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog("Error", "User not allowed to purchase now.");
                    }
                });
                break;
            case 101:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog("Error", "Failed to initiate purchase. Retrieving gateway type failed.");
                    }
                });
                break;
            case 231:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case PackageSelectionConstants.PACKAGE_GLOBAL_CALLING_CREDITS_AMOUNTS_SUCCESS:
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Amounts always go to group 0, the position reserved for the global
                            // calling credits group.
                            packageListAdapter.addPackagesToGlobalCallingCreditsGroup(0,listGlobalCallingCredits);
                        }
                    });
                break;
            case PackageSelectionConstants.PACKAGE_GLOBAL_CALLING_CREDITS_AMOUNTS_FAILED:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog("Error", "Failed to retrieve global calling credits amounts");
                        // Group 0 is marked as retrieved even though no amounts arrived.
                        packageListAdapter.packageGroupList.get(0).setDataRetrieved(true);
                    }
                });
                break;
            case PackageSelectionConstants.AUTO_RENEW_CHANGED:
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Auto renew status changed",Toast.LENGTH_LONG).show();
                    }
                });

                break;

            default:
                break;
        }

    }

    private void showTimedOutDialog(final String subject) {
        final AlertDialog.Builder builder = DialogFactory.getDialogBuilder(getActivity());
        builder.setMessage(subject)
                .setPositiveButton(R.string.ok_button, (dialog, id) -> dialog.dismiss())
                .create()
                .show();
    }

    @Override
    public void callback(int returnCode, final String subject) {
        // Code 91 carries comma-separated pairs: "gatewayType=pro,taxType=1,taxAmount=10" yields
        // "pro", "1" and "10" after the prefixes are removed and trimmed.
        if(returnCode == 91){
            Log.d(TAG, "Retrieved PaymentGateway: " + subject);
            final String[] pgArray = subject.split(",");
            // A reply with fewer than three parts is only logged and no purchase prompt appears.
            if(pgArray.length>2) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initPromptForPurchase(pgArray[0].replaceAll("gatewayType=", "").trim(), pgArray[1].replaceAll("taxType=", "").trim(), pgArray[2].replaceAll("taxAmount=", "").trim());
                    }
                });
            }
        }
        else if(returnCode == 271){
            Log.d(TAG, "Retrieved PaymentGateway: " + subject);
            try {
                // Code 271 carries the same three values as JSON; getString throws JSONException
                // when a key is missing, which is only printed, so no prompt appears.
                JSONObject sJsonObject = new JSONObject(subject);
                final String taxAmount = sJsonObject.getString("taxAmount");
                final String gatewayType = sJsonObject.getString("gatewayType");
                final String taxType = sJsonObject.getString("taxType");

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Any empty value stops the prompt without a message.
                        if (!TextUtils.isEmpty(taxAmount) && !TextUtils.isEmpty(gatewayType) && !TextUtils.isEmpty(taxType)) {
                            initPromptForPurchase(gatewayType.trim(), taxType.trim(), taxAmount.trim());
                        }
                    }

                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(returnCode == PackageSelectionConstants.PARSE_FAILURE){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The reply text is shown in brackets so the user can quote it to support.
                    showErrorDialog("Retrieving available packages failed", "Please contact support("+subject+")");
                }
            });
        } else if(returnCode == PackageSelectionConstants.VALIDATION_FAILURE){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog("Retrieving available packages failed", "Please contact support("+subject+")");
                }
            });
        }

    }

    /**
     * Turns the gateway reply into the next purchase step: zero tax goes straight to the
     * permission check, otherwise the total with tax is shown and the check starts only after the
     * user accepts.
     */
    private void initPromptForPurchase(final String paymentType, final String taxType, final String taxAmount) {
        // taxAmount must parse as a number or parseDouble throws NumberFormatException before any
        // prompt.
        Double dAmount = Double.parseDouble(taxAmount);
        Log.d(TAG, "Tax amount in double: "+taxAmount);
        // With no tax there is nothing to confirm, so the gateway type ("pro" or anything else,
        // treated as express) goes straight to checkIfAllowedToPurchase.
        if(dAmount==0) {
           if(paymentType.equalsIgnoreCase("pro")) {
               Log.d(TAG, "Starting purchase with  Pro");
               checkIfAllowedToPurchase("pro");
           }else {
               Log.d(TAG, "Starting purchase with  Express");
               checkIfAllowedToPurchase("express");
           }
        }else{
            // The price comes from the adapter's current package value, so that string must parse
            // as a double here.
            Double price = Double.parseDouble(packageListAdapter.currentPackageForTransaction.getPackageValue());
            Double amountToBePaid;

            // Tax type "1" treats the tax as a percentage: price 4.99 with tax 10 gives 4.99 +
            // 0.499 = 5.489.
            if(taxType.equalsIgnoreCase("1")) {
                amountToBePaid = price + ( (price * dAmount) / 100 );
            } else{
                 // Any other tax type adds the tax as a fixed amount: price 4.99 with tax 0.5
                 // gives 5.49.
                 amountToBePaid = price + dAmount;
            }



            Log.d(TAG, "Amount needs to be paid after adding tax: " + amountToBePaid);
            // At most two decimal places: 5.489 is shown as "5.49" and 5.5 as "5.5".
            DecimalFormat decimalFormat = new DecimalFormat("##.##");
            String calculatedPrice = decimalFormat.format(amountToBePaid);
            AlertDialog.Builder builder = DialogFactory.getDialogBuilder(getActivity());
            builder.setTitle(getString(R.string.confirm));
            builder.setMessage("It will cost US $ " + calculatedPrice + " including tax.");
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Accepting takes the same pro or express branch as the zero-tax case.
                    if(paymentType.equalsIgnoreCase("pro")) {
                        Log.d(TAG, "Starting purchase with  Pro");
                        checkIfAllowedToPurchase("pro");
                    }else {
                        Log.d(TAG, "Starting purchase with  Express");
                        checkIfAllowedToPurchase("express");
                    }
                    dialogInterface.dismiss();
                }
            });

            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Declining only closes the dialog; no request is made and the selected
                    // package stays set.
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }

    }

    /**
     * Sends the permission check for the current package: "[^0-9?!\\.]" keeps only digits, dots,
     * '?' and '!', so " 4.99 USD" is sent as "4.99".
     */
    private void checkIfAllowedToPurchase(String paymentType){
        String filteredPackageValue = packageListAdapter.currentPackageForTransaction.getPackageValue().replaceAll("[^0-9?!\\.]","");

        // Express payments send transaction type "1" and pro payments send "17".
        String transactionType = "1";
        if(paymentType.equalsIgnoreCase("pro")){
            transactionType = "17";
        }
        // The chosen gateway is stored on the package so later steps can read which one was used.
        packageListAdapter.currentPackageForTransaction.setGatewayType(paymentType);

        connectionManager = new ConnectionManager(getActivity(), handler, userName, pin, null,list, PurchasesFragment.this, null);
        connectionManager.isAllowedToRecharge(filteredPackageValue, transactionType);
    }

    /**
     * Only request code 1, the value of REQUEST_CODE_PAYMENT, is handled; a successful payment
     * turns the confirmation's response id into the transaction id for the credit recharge or the
     * package recharge.
     */
    public void handlePayPalResponse(int requestCode, int resultCode, Intent data){
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The confirmation is read from the result Intent under the PayPal SDK's extra
                // key; a missing extra leaves confirm null and nothing happens.
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {

                        Log.i(TAG, confirm.toJSONObject().toString(4));

                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));

                        JSONObject jsonObjects = confirm.toJSONObject();
                        // response.id is the transaction id passed on to both recharge paths
                        // below.
                        Log.d(TAG, jsonObjects.getJSONObject("response").getString("id"));

                        String transactionType;
                        if (selected_transaction_type == 0) {
                            transactionType = "paypal";
                        } else {
                            transactionType = "paypalExpress";
                        }

                        // Packages in the "-1111" group are global calling credits and take the
                        // credit recharge; every other group takes the package recharge.
                        if(packageListAdapter.currentPackageForTransaction.getGroupID().equalsIgnoreCase("-1111")){
                            Log.d(TAG, "Starting Procedure for Global calling Credits Recharge Account with" + transactionType);
                            requestForGlobalCallingCreditRechargeByPayPal(jsonObjects.getJSONObject("response").getString("id"), packageListAdapter.currentPackageForTransaction.getPackageValue().replaceAll("[^0-9?!\\.]",""), packageListAdapter.currentPackageForTransaction.getPackageName(), transactionType);
                        } else{
                            Log.d(TAG, "Starting Procedure for Packages Recharge Account PackageID: "+ packageListAdapter.currentPackageForTransaction.getPackageID() + "PackageValue: " + packageListAdapter.currentPackageForTransaction.getPackageValue() + " filtered:: " + packageListAdapter.currentPackageForTransaction.getPackageValue().replaceAll("[^0-9?!\\.]","") + " Type: " + transactionType);
                            // The group name and package type are passed so the package recharge
                            // can build the prefixed name for type "4" packages.
                            requestForSubscribePackageByPayPalByRechargeByAPI(packageListAdapter.currentPackageForTransaction.getPackageID(), jsonObjects.getJSONObject("response").getString("id"), packageListAdapter.currentPackageForTransaction.getPackageValue(), packageListAdapter.currentPackageForTransaction.getPackageName(), transactionType, packageListAdapter.currentPackageForTransaction.getGroupName(), packageListAdapter.currentPackageForTransaction.getPackageType());
                        }

                    } catch (JSONException e) {
                        // A confirmation without response.id is only logged, so no recharge is
                        // requested for that payment.
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
                // Cancelling only informs the user; the selected package stays in the adapter.
                Toast.makeText(getActivity(), "Payment procedure canceled", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 2) {
                Log.i(
                        TAG,
                        "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            } else if(resultCode == WEB_PURCHASE_FOR_EXPRESS){
                // For a web express purchase the registration message is sent instead of a
                // recharge.
                IntentUtil.sendRegistrationMessage(getActivity());
            }
        }
    }


    /*** Alert Dialog to show error messages ***/
    private void showErrorDialog(final String title, final String subject) {
        // Returns without showing anything when the fragment is no longer attached, because the
        // dialog builder needs the activity.
        if(getActivity() == null) return;
        final AlertDialog.Builder builder = DialogFactory.getDialogBuilder(getActivity());
        builder.setTitle(title)
                .setMessage(subject)
                .setPositiveButton(R.string.ok_button, (dialog, id) -> dialog.dismiss())
                .create()
                .show();
    }
    /*** Alert Dialog ends***/

    public void setOnPackagePurchaseListener(OnPackagePurchageListener listener){
        // Replaces any earlier listener; passing null turns the code 31 notification off.
        this.onPackagePurchageListener = listener;
    }

}
