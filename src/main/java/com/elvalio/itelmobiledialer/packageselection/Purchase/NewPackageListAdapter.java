/*
 * Feeds a RecyclerView of purchasable packages. Groups are added through addGroup and the
 * credit-filling methods, then on first bind they are flattened into a package list and a parallel
 * group list, one entry per package, which rows index by adapter position. While no group exists,
 * a single empty-state row is shown instead. Tapping a row's purchase button checks the user's
 * balance against the price, asks for confirmation and checks connectivity. It then copies the
 * chosen package into a reused transaction object and hands its stripped ID to the owning
 * PurchasesFragment to pick a payment gateway.
 */
package com.elvalio.itelmobiledialer.packageselection.Purchase;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.GlobalCallingCreditAmount;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageGroupSelectionObject;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.ArrayList;

public class NewPackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private PurchasesFragment purchasesFragment;

    /**
     * A single object reused for every purchase; startPaymentForPackage overwrites its fields from
     * the chosen package each time, so it holds only the latest selection.
     */
    PackageSelectionObject currentPackageForTransaction;

    /**
     * View types returned by getItemViewType; NO_ITEM_FOUND_VIEW is used only while the group list
     * is empty.
     */
    private static final int NO_ITEM_FOUND_VIEW=1;
    private static final int PACKAGE_VIEW=2;
    /**
     * Groups in display order; the source both flattened lists are built from.
     */
    ArrayList<PackageGroupSelectionObject> packageGroupList;
    /**
     * All packages of all groups, in group order, indexed by adapter position; built in BindView,
     * not by addGroup.
     */
    ArrayList<PackageSelectionObject> packageList;
    /**
     * Parallel to packageList: the owning group repeated once per package, so both lists share
     * indices.
     */
    ArrayList<PackageGroupSelectionObject> groupListforRvItems;
    /**
     * Static, so shared by every adapter instance: false makes the next BindView rebuild the
     * flattened lists, and true makes it reuse them.
     */
    private static boolean executed=false;

    /**
     * Starts with empty lists; the packageGroupList argument is not stored, so groups arrive only
     * through addGroup. Setting the static flag here affects every instance.
     */
    public NewPackageListAdapter(Context context, PurchasesFragment purchasesFragment, ArrayList<PackageGroupSelectionObject> packageGroupList,boolean execute) {

        this.context = context;
        this.packageGroupList = new ArrayList<>();
        packageList = new ArrayList<>();
        groupListforRvItems=new ArrayList<>();
        this.purchasesFragment = purchasesFragment;
        currentPackageForTransaction = new PackageSelectionObject();
         executed=execute;

    }

    /**
     * Appends a group; the row lists pick it up only when BindView next runs with executed false.
     */
    public void addGroup(PackageGroupSelectionObject packageGroup) {
        Log.v("addGroup", packageGroup.getGroupID());
        packageGroupList.add(packageGroup);
    }


    public PackageGroupSelectionObject getGroup(int position) {
        return packageGroupList.get(position);
    }

    /**
     * Posting to the main looper lets a caller on any thread trigger the refresh, since
     * notifyDataSetChanged belongs on the UI thread.
     */
    public void setGlobalCallingCreditMenuItemsVisible() {
        // Refresh the list on the main thread after a 50 ms delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 50);

    }

    /**
     * Empties only the group list; packageList and groupListforRvItems keep their contents until
     * BindView rebuilds them.
     */
    public void clear() {
        packageGroupList.clear();
    }

    private void showTimedOutDialog(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = DialogFactory.getDialogBuilder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Checks connectivity first, so no payment request starts offline; without a connection it
     * shows a dialog and stops.
     */
    private void StartPurchaseProcedure(int groupPosition, int childPosition) {
        if (!Util.hasConnection(purchasesFragment.getActivity())) {
            showTimedOutDialog(purchasesFragment.getString(R.string.limited_connectivity), purchasesFragment.getString(R.string.error_title_no_internet));
            return;
        }
        startPaymentForPackage(groupPosition, childPosition);


    }

    /**
     * Only childPosition selects the package, as an index into packageList; groupPosition is only
     * logged. The ID sent on keeps only digits, '?', '!' and '.', so an ID of "PK-12" becomes
     * "12".
     */
    private void startPaymentForPackage(int groupPosition, int childPosition) {
        Log.d("PurchaseFragment", "Selected Package MenuPosition: " + groupPosition + " ItemPosition: " + childPosition + " PackType: " + packageList.get(childPosition).getPackageType());
        PackageSelectionObject packageSelectionObject = packageList.get(childPosition);
        currentPackageForTransaction.setPackageName(packageSelectionObject.getPackageName());
        currentPackageForTransaction.setPackageID(packageSelectionObject.getPackageID());
        currentPackageForTransaction.setPackageValue(packageSelectionObject.getPackageValue());
        currentPackageForTransaction.setGroupID(packageSelectionObject.getGroupID());
        currentPackageForTransaction.setAvailableMins(packageSelectionObject.getAvailableMins());
        currentPackageForTransaction.setThumbnail(packageSelectionObject.getThumbnail());
        currentPackageForTransaction.setPeriod(packageSelectionObject.getPeriod());
        currentPackageForTransaction.setSubtitle(packageSelectionObject.getSubtitle());
        currentPackageForTransaction.setGroupName(packageSelectionObject.getGroupName());
        currentPackageForTransaction.setCurrencyType(packageSelectionObject.getCurrencyType());
        currentPackageForTransaction.setPackageValueInClientCurrency(packageSelectionObject.getPackageValueInClientCurrency());
        currentPackageForTransaction.setGroupName(packageSelectionObject.getGroupName());
        currentPackageForTransaction.setPackageType(packageSelectionObject.getPackageType());

        Log.d("PurchaseFragment", "Starting package payment for: " + currentPackageForTransaction.getPackageID().replaceAll("[^0-9?!\\.]",""));
        Log.e("Purchase", "Starting package payment for: " + currentPackageForTransaction.getPackageID().replaceAll("[^0-9?!\\.]",""));
        purchasesFragment.requestForPaymentGatewayType(currentPackageForTransaction.getPackageID().replaceAll("[^0-9?!\\.]",""));
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Empty-state layout when getItemViewType reports no groups; every other row uses the
        // package item layout.
        if(viewType==NO_ITEM_FOUND_VIEW)
        {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_description,parent,false);
            return new EmptyViewHolder(view);
        }
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.available_packages_package_item,parent,false);
        return new PackageViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Returning early in the empty state keeps the EmptyViewHolder from being cast to
        // PackageViewHolder.
        if(packageGroupList.size()==0) return;
        ((PackageViewHolder)holder).BindView(position);


    }



    @Override
    public int getItemCount() {
        // Reports one row for the empty state when no group exists. Otherwise it reports the
        // package total over all groups, e.g. groups of 2 and 3 packages give 5. Groups that exist
        // but hold no packages give 0 rows and no empty-state row.
        Log.d("total_package",packageCount()+"\n");
        Log.d("itemCount",packageGroupList.size()+"\n");
        if(packageGroupList.size()==0) return 1;
        return packageCount();
    }
    @Override
    public int getItemViewType(int position) {
        if(packageGroupList.size()==0) return NO_ITEM_FOUND_VIEW;
        return PACKAGE_VIEW;
    }

    public int getGroupCount() {
        return packageGroupList.size();
    }


    /**
     * Unlike showTimedOutDialog, it does nothing when context is null.
     */
    private void showErrorDialog(String title, String message) {
        if (context != null) {
            DialogFactory.getDialogBuilder(context).setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();

        }
    }

    /**
     * Adds the four fixed credit amounts to the group at MenuPosition, which must be a valid
     * index. amountReceived and price are read at the same index, so index 1 pairs "US $ 9.99"
     * with "9.99". The values passed also include "-1111", and addView treats a group ID of
     * "-1111" as global calling credit.
     */
    public void addPackagesToGlobalCallingCreditsGroup(int MenuPosition) {
        String[] amountReceived = {"US $ 4.99", "US $ 9.99", "US $ 19.99", "US $ 100"};

        String[] price = {"4.99", "9.99", "19.99", "100"};

        for (int i = 0; i < 4; i++) {
            packageGroupList.get(MenuPosition).addPackageToGroup(new PackageSelectionObject("0", amountReceived[i], "", price[i],"","","","","","",context.getString(R.string.lftme_validity),"","-1111","Global Calling Credits","$","4"));
            packageGroupList.get(MenuPosition).setGroupName("Global Calling Credits");
            packageGroupList.get(MenuPosition).setDataRetrieved(true);
        }

    }


    /**
     * Builds one package per entry in globalCallingCreditAmounts, using the amount both in the
     * label and as the price, so an amount of "9.99" gives the label "US $ 9.99". An empty list
     * adds nothing and leaves the group name and retrieved flag unchanged.
     */
    public void addPackagesToGlobalCallingCreditsGroup(int MenuPosition, ArrayList<GlobalCallingCreditAmount> globalCallingCreditAmounts) {

        String[] amountReceived = {"US $ 4.99", "US $ 9.99", "US $ 19.99", "US $ 100"};

        String[] price = {"4.99", "9.99", "19.99", "100"};

        for (int i = 0; i < globalCallingCreditAmounts.size(); i++) {
            packageGroupList.get(MenuPosition).addPackageToGroup(new PackageSelectionObject("0", "US $ " + globalCallingCreditAmounts.get(i).getAmount(), "", globalCallingCreditAmounts.get(i).getAmount(),"","","","","","",context.getString(R.string.lftme_validity),"-1111","Global Calling Credits","$"));
            packageGroupList.get(MenuPosition).setGroupName("Global Calling Credits");
            packageGroupList.get(MenuPosition).setDataRetrieved(true);
        }
    }
    /**
     * Sums getTotalPackageCount over all groups; this is the row count getItemCount reports when
     * groups exist.
     */
    public int packageCount()
    {
        int totalpackageCount=0;
        int itemCount=packageGroupList.size();
        for(int i=0;i<itemCount;i++)
        {
            totalpackageCount+=packageGroupList.get(i).getTotalPackageCount();
        }
        return totalpackageCount;
    }
    /**
     * Repeats each group once per package so the result lines up index by index with PackageList;
     * e.g. group A with 2 packages and B with 1 give [A, A, B].
     */
    public ArrayList<PackageGroupSelectionObject> groupList()
    {    ArrayList<PackageGroupSelectionObject> list=new ArrayList<>();
         int itemCount=packageGroupList.size();

         for(int i=0;i<itemCount;i++)
         {
             int total= packageGroupList.get(i).getTotalPackageCount();
             for(int k=0;k<total;k++)
             {
                 list.add(packageGroupList.get(i));
                 Log.d("sara","group: "+packageGroupList.get(i).getGroupName()+"\n");
             }
         }
         return  list;


    }
    /**
     * Takes the first getTotalPackageCount() entries of each group's package list, in group order,
     * so that count must not exceed the list's size or get throws. Groups A(2) and B(1) give [A0,
     * A1, B0].
     */
    public ArrayList<PackageSelectionObject> PackageList()
    {   ArrayList<PackageSelectionObject>list=new ArrayList<>();

        int itemCount=packageGroupList.size();
        for(int i=0;i<itemCount;i++)
        {
            int total=packageGroupList.get(i).getTotalPackageCount();
            for(int k=0;k<total;k++)
            {
                list.add(packageGroupList.get(i).getPackageSelectionObjects().get(k));
            }
        }
        Log.d("list_ps",list.size()+"\n");
        return list;
    }

    /**
     * One package row, holding the title, validity and price views and the purchase button from
     * the package item layout.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        TextView textViewValidFor;

        Button buttonPurchase;
        TextView textVIewPackageValue;

        public PackageViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textview_title);
            textViewValidFor = itemView.findViewById(R.id.textview_valid_for);
            buttonPurchase = itemView.findViewById(R.id.buttonPurchaseItem);
            textVIewPackageValue = itemView.findViewById(R.id.textview_package_value);
        }
        /**
         * Fills the row from packageList at the adapter position. The validity text is chosen in
         * this order: the global calling credit group, then package type "4", then a non-empty
         * period, else blank. A period of "1" gives "Valid for 1 day" and "30" gives "Valid for 30
         * days".
         */
        public void addView(int position)
        {

                PackageSelectionObject packageItem = packageList.get(position);

                if (packageItem.getGroupID().equalsIgnoreCase("-1111")) {        //for global calling credit, the group id is -1111
                    textViewValidFor.setText(packageItem.getValidTill());

                } else if (packageItem.getPackageType().trim().equalsIgnoreCase("4")) {
                    textViewValidFor.setText(purchasesFragment.getActivity().getString(R.string.lftme_validity));

                } else if (packageItem.getPeriod() != null && packageItem.getPeriod().length() != 0) {
                    String period = packageItem.getPeriod();
                    String daysString = "day";
                    if (!period.equalsIgnoreCase("1")) daysString = "days";
                    textViewValidFor.setText("Valid for " + period + " " + daysString);

                } else {
                    textViewValidFor.setText("");
                }

                if (packageItem.getActivationTime() != null && packageItem.getActivationTime().length() != 0) {

                    if (packageItem.getDeactivationTime() != null && packageItem.getDeactivationTime().length() != 0) {
                    }
                }
                // Balance and price are parsed as doubles at tap time, so a non-numeric value
                // throws NumberFormatException. An equal balance is enough; e.g. a balance of 10
                // against a price of 9.99 passes, and the price shows as "9.99" followed by
                // Util.getCurrency().
                buttonPurchase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double balance = Double.parseDouble(UserDataManager.getBalance());
                        double packageValue = Double.parseDouble(packageItem.getPackageValue());
                        if (balance >= packageValue) {
                            String packageCurrency = Util.getCurrency();
                            String formattedPackageValue = String.format("%.2f %s", packageValue, packageCurrency);
                            String packageInfo = textViewTitle.getText().toString() + "\n" + textViewValidFor.getText().toString() + "\nPrice : " + formattedPackageValue;
                            // The package info is read from the title and validity views at click
                            // time, after addView has set them.
                            String message = String.format(context.getResources().getString(R.string.purchase_package_description), packageInfo);
                            DialogFactory.getDialogBuilder(context).setTitle(R.string.purchase_package)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The same adapter position serves as group and child
                                            // index; only the child index selects the package.
                                            StartPurchaseProcedure(position, position);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).show();

                        } else {
                            showErrorDialog("Error","You do not have sufficient balance to purchase this package");
                        }

                    }
                });
                textViewTitle.setText(packageItem.getPackageName());
                // Appends the app currency only when the package has a currency type; when that
                // type is empty or null, the bare value is shown.
                if (TextUtils.isEmpty(packageItem.getCurrencyType()))
                    textVIewPackageValue.setText(packageItem.getPackageValue());
                else
                    textVIewPackageValue.setText(packageItem.getPackageValue() + " " + Util.getCurrency());

            }

            /**
             * Builds both flattened lists only while the static executed flag is false, then sets
             * it so later binds reuse them. Groups added afterwards reach packageList only once a
             * constructor call resets the flag. A row is filled only when packageList is
             * non-empty.
             */
            public void BindView(int position)
            {   Log.d("BindView",position+"\n");
                Log.d("executed",executed+"\n");
            if(!executed) {

                groupListforRvItems = groupList();
                packageList = PackageList();
                executed=true;
            }
            if(packageList.size()!=0)  addView(position);

            }


        }

        /**
         * Row shown while no group exists; onBindViewHolder returns before reaching it, so its
         * description view is never set here.
         */
        public class EmptyViewHolder extends RecyclerView.ViewHolder
        {
             public TextView mEmptyDescription;

            public EmptyViewHolder(@NonNull View itemView) {
                super(itemView);
                mEmptyDescription=itemView.findViewById(R.id.empty_description);
            }
        }

}
