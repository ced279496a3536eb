/*
 * Shows purchasable credit packages as an expandable RecyclerView list where each group takes two
 * adapter positions: an even position for its header and the next odd position for its package
 * list. A visibility list kept in step with the group list holds one flag per position, and
 * getItemViewType, the bind methods and the animation all read it. Tapping a header collapses
 * every other group, expands this one and, on first expansion, fills its packages locally or asks
 * PurchasesFragment to fetch them. Tapping a package's price checks the balance, asks for
 * confirmation, copies the package into currentPackageForTransaction and hands its stripped ID to
 * the fragment to pick a payment gateway.
 */
package com.elvalio.itelmobiledialer.packageselection.Purchase;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.GlobalCallingCreditAmount;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageGroupSelectionObject;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;
import com.elvalio.itelmobiledialer.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * An adapter for list of available credit packages
 * Features:
 * 1. Expandable 2. Hide & Show at will
 */
public class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * PACKAGE_VIEW has no branch of its own and falls into the final else there.
     */
    private static final int EMPTY_VIEW = 1;
    private static final int PACKAGE_VIEW = 2;
    private static final int PACKAGE_MENU = 3;
    private static final int NO_ITEM_FOUND_VIEW = 4;

    private Context context;
    /**
     * One flag per adapter position, two per group: index 2g is the header and stays true, index
     * 2g+1 is true while group g is expanded; e.g. group 2 uses indices 4 and 5.
     */
    private ArrayList<Boolean> arrayListItemVisibility;
    /**
     * The flags as of the last bind of each position; setAnimation compares it with
     * arrayListItemVisibility to decide whether a row should slide in.
     */
    private ArrayList<Boolean> arrayListIPreviousItemVisibility;

    ArrayList<PackageGroupSelectionObject> packageGroupList;
    private ArrayList<Integer> groupNameColours;

    private PurchasesFragment purchasesFragment;
    /**
     * Source of view IDs for dynamically inflated package rows; it only grows, so each row gets a
     * distinct ID that its purchase button can search for among its siblings.
     */
    int idCounterForDynamicRecyclerView = 10000;

    /**
     * A single shared instance overwritten field by field on every purchase, so it always
     * describes the most recently selected package.
     */
    PackageSelectionObject currentPackageForTransaction;

    /**
     * Lists start empty here; groups are appended afterwards through addGroup, which also grows
     * both visibility lists.
     */
    public PackageListAdapter(Context context, PurchasesFragment purchasesFragment, ArrayList<PackageGroupSelectionObject> groups) {
        this.context = context;
        arrayListItemVisibility = new ArrayList<Boolean>();
        arrayListIPreviousItemVisibility = new ArrayList<Boolean>();
        setGroupNameColour();
        packageGroupList = new ArrayList<PackageGroupSelectionObject>();
        this.purchasesFragment = purchasesFragment;
        setListItemsInitialVisibility();
        currentPackageForTransaction = new PackageSelectionObject();
    }

    /**
     * Appends two flags to each visibility list, header visible and list collapsed, so list
     * indices keep matching adapter positions; no change notification is sent here.
     */
    public void addGroup(PackageGroupSelectionObject group) {
        Log.v("addGroup", group.getGroupID());
        packageGroupList.add(group);
        arrayListItemVisibility.add(true);
        arrayListItemVisibility.add(false);
        arrayListIPreviousItemVisibility.add(true);
        arrayListIPreviousItemVisibility.add(false);
    }

    public PackageGroupSelectionObject getGroup(int id) {
        return packageGroupList.get(id);
    }

    private void setGroupNameColour() {
        groupNameColours = new ArrayList<>();
        groupNameColours.add(R.color.appBlue);
        groupNameColours.add(R.color.appGreen);
    }

    private void setListItemsInitialVisibility() {
        Boolean bVisibleFalse = false;
        for (int i = 0; i < packageGroupList.size(); i++) {
            arrayListItemVisibility.add(true);
            arrayListItemVisibility.add(bVisibleFalse);
            arrayListIPreviousItemVisibility.add(true);
            arrayListIPreviousItemVisibility.add(bVisibleFalse);
        }
    }

    /**
     * Expands only the first group's list row (index 1) and collapses every other odd row; header
     * flags at even indices are untouched.
     */
    public void setGlobalCallingCreditMenuItemsVisible() {

        for (int i = 0; i < arrayListItemVisibility.size(); i++) {
            if (i % 2 != 0) {
                if (i == 1) {
                    arrayListItemVisibility.set(i, true);
                } else {
                    arrayListItemVisibility.set(i, false);
                }

            }
        }

        // The refresh is posted to the main looper 50 ms later, so it runs on the UI thread even
        // when this method is called from another thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyDataSetChanged(), 50);
    }

    /**
     * Empties the groups and both visibility lists together so their sizes stay paired;
     * getItemCount then reports the single no-item row, but no notification is sent here.
     */
    public void clear() {
        packageGroupList.clear();
        arrayListItemVisibility.clear();
        arrayListIPreviousItemVisibility.clear();
    }

    private void showTimedOutDialog(String title, String message) {
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * i is the group index and packageID is the package's index inside that group; without a
     * connection only a dialog is shown and no payment starts.
     */
    private void StartPurchaseProcedure(int i, int packageID) {
        if (!Util.hasConnection(purchasesFragment.getActivity())) {
            showTimedOutDialog(purchasesFragment.getString(R.string.limited_connectivity), purchasesFragment.getString(R.string.error_title_no_internet));
        } else {
            startPaymentForPackage(i, packageID);
        }

    }

    /**
     * Copies the chosen package's fields into the shared currentPackageForTransaction before
     * asking the fragment for a gateway type.
     */
    private void startPaymentForPackage(int i, int packageID) {
        Log.d("PurchaseFragment", "Selected Package MenuPosition: " + i + " ItemPosition: " + packageID + " PackType: " + ((PackageSelectionObject) packageGroupList.get(i).getPackageSelectionObjects().get(packageID)).getPackageType());

        PackageSelectionObject pso = (PackageSelectionObject) packageGroupList.get(i).getPackageSelectionObjects().get(packageID);
        currentPackageForTransaction.setPackageName(pso.getPackageName());
        currentPackageForTransaction.setPackageID(pso.getPackageID());
        currentPackageForTransaction.setPackageValue(pso.getPackageValue());
        currentPackageForTransaction.setGroupID(pso.getGroupID());
        currentPackageForTransaction.setAvailableMins(pso.getAvailableMins());
        currentPackageForTransaction.setThumbnail(pso.getThumbnail());
        currentPackageForTransaction.setPeriod(pso.getPeriod());
        currentPackageForTransaction.setSubtitle(pso.getSubtitle());
        currentPackageForTransaction.setGroupName(pso.getGroupName());
        currentPackageForTransaction.setCurrencyType(pso.getCurrencyType());
        currentPackageForTransaction.setPackageValueInClientCurrency(pso.getPackageValueInClientCurrency());
        currentPackageForTransaction.setGroupName(pso.getGroupName());
        currentPackageForTransaction.setPackageType(pso.getPackageType());
        // The regex drops every character other than digits, '?', '!' and '.', so an ID like
        // "pkg_12.5" is logged and sent as "12.5".
        Log.d("PurchaseFragment", "Starting package payment for: " + currentPackageForTransaction.getPackageID().replaceAll("[^0-9?!\\.]", ""));
        Log.e("Purchase", "Starting package payment for: " + currentPackageForTransaction.getPackageID().replaceAll("[^0-9?!\\.]", ""));

        purchasesFragment.requestForPaymentGatewayType(currentPackageForTransaction.getPackageID().replaceAll("[^0-9?!\\.]", ""));

    }

    /**
     * Unlike startPaymentForPackage, this sends the package value rather than its ID, stripped the
     * same way, so "9.99" is passed on unchanged.
     */
    private void startPaymentForGlobalCallingCredit(int i, int packageID) {
        Log.d("PurchaseFragment", "Selected Package MenuPosition: " + i + " ItemPosition: " + packageID);
        PackageSelectionObject pso = (PackageSelectionObject) packageGroupList.get(i).getPackageSelectionObjects().get(packageID);
        currentPackageForTransaction.setPackageName(pso.getPackageName());
        currentPackageForTransaction.setPackageID(pso.getPackageID());
        currentPackageForTransaction.setPackageValue(pso.getPackageValue());
        currentPackageForTransaction.setGroupID(pso.getGroupID());
        currentPackageForTransaction.setGroupName(pso.getGroupName());
        currentPackageForTransaction.setPackageType(pso.getPackageType());
        Log.d("PkgDebug", "GroupName: " + pso.getGroupName());

        purchasesFragment.requestForPaymentGatewayType(currentPackageForTransaction.getPackageValue().replaceAll("[^0-9?!\\.]", ""));
    }

    /**
     * Fills group i with four fixed US-dollar amounts, each package carrying "-1111", the value
     * setPackageListVisibility compares group IDs with; each call appends again, so repeated calls
     * duplicate entries.
     */
    public void addPackagesToGlobalCallingCreditsGroup(int i) {
        String[] labels = {"US $ 4.99", "US $ 9.99", "US $ 19.99", "US $ 100"};
        String[] costs = {"4.99", "9.99", "19.99", "100"};

        for (int j = 0; j < labels.length; j++) {
            // The label is what the row shows as the title; the matching costs entry is the
            // numeric value compared with the balance and shown on the button.
            packageGroupList.get(i).addPackageToGroup(new PackageSelectionObject("0", labels[j], "", costs[j], "", "", "", "", "", "", context.getString(R.string.lftme_validity), "", "-1111", "Global Calling Credits", "$", "4"));
            packageGroupList.get(i).setGroupName("Global Calling Credits");
            packageGroupList.get(i).setDataRetrieved(true);
        }
    }

    /**
     * Builds one package per amount from gccList instead of the fixed table; with an empty list
     * nothing is added and the group is not marked as retrieved.
     */
    public void addPackagesToGlobalCallingCreditsGroup(int i, ArrayList<GlobalCallingCreditAmount> gccList) {
        String[] labels = {"US $ 4.99", "US $ 9.99", "US $ 19.99", "US $ 100"};
        String[] costs = {"4.99", "9.99", "19.99", "100"};
        for (int j = 0; j < gccList.size(); j++) {
            packageGroupList.get(i).addPackageToGroup(new PackageSelectionObject("0", "US $ " + gccList.get(j).getAmount(), "", gccList.get(j).getAmount(), "", "", "", "", "", "", context.getString(R.string.lftme_validity), "-1111", "Global Calling Credits", "$"));
            packageGroupList.get(i).setGroupName("Global Calling Credits");
            packageGroupList.get(i).setDataRetrieved(true);
        }
    }

    /**
     * Header row for a group; a tap on its container toggles that group's list row through the
     * shared visibility list.
     */
    public class PackageMenuViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private ImageView imageViewExpand;
        private View container, dottedLine;
        /**
         * Only logged in bindMenu; the icon shown on rebind follows arrayListItemVisibility, not
         * this field.
         */
        private boolean isExpanded = false;

        public PackageMenuViewHolder(View itemView, final int presseditem) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.textview_title);
            imageViewExpand = itemView.findViewById(R.id.imageViewExpand);
            container = itemView.findViewById(com.elvalio.api.R.id.container);
            container.setOnClickListener(v -> {
                Log.d("PkgDebug", " Position Clicked: " + getAdapterPosition());
                setPackageListVisibility(getAdapterPosition());
            });
            dottedLine = itemView.findViewById(R.id.view_dotted_line);
        }

        /**
         * position is the header's even adapter position; its list row is position + 1 and its
         * group is position / 2, e.g. header 4 controls flag 5 and group 2.
         */
        private void setPackageListVisibility(int position) {
            Log.d("PkgDebug", "menu Position Clicked: " + position);
            int groupPosition = position / 2;
            Boolean bClickedRowVisibility;
            bClickedRowVisibility = arrayListItemVisibility.get(getAdapterPosition() + 1);
            // Collapsing changes only this group's flag; other groups are already collapsed
            // because expanding one collapses the rest.
            if (bClickedRowVisibility) {
                Log.d("PkgDebug", "menu minimizing");
                isExpanded = false;
                imageViewExpand.setImageResource(R.drawable.ic_add);
                arrayListItemVisibility.set(getAdapterPosition() + 1, false);
            } else {
                Log.d("PkgDebug", "menu expanding");
                isExpanded = true;
                imageViewExpand.setImageResource(R.drawable.ic_remove);
                // Clears every odd flag except this group's, so at most one group stays expanded;
                // even header flags are skipped.
                for (int i = 0; i < arrayListItemVisibility.size(); i++) {
                    if (i != getAdapterPosition() + 1) {
                        if (i % 2 == 1) {
                            arrayListItemVisibility.set(i, false);
                        }
                    }
                }
                arrayListItemVisibility.set(getAdapterPosition() + 1, true);
                // Packages are loaded only on the first expansion; once isDataRetrieved is true,
                // later expansions reuse what the group already holds.
                if (!packageGroupList.get(groupPosition).isDataRetrieved()) {
                    // The Global Calling Credits group is filled locally from the fixed amounts;
                    // every other group is requested from the fragment by its index.
                    if (packageGroupList.get(groupPosition).getGroupID().equalsIgnoreCase("-1111")) {
                        addPackagesToGlobalCallingCreditsGroup(groupPosition);

                    } else {
                        purchasesFragment.getPackageForGroup(groupPosition);
                    }
                }
            }
            // The flags change here, but the list row's view type only follows them when the
            // adapter rebinds that position.
            purchasesFragment.scrollToPosition(getAdapterPosition());
        }


        /**
         * Picks the icon and dotted line from the flag of the list row below, so a header rebinds
         * into the correct expanded or collapsed look.
         */
        public void bindMenu(int position) {
            int groupPosition = position / 2;
            Log.d("PkgDebug", "Binding menu Item: " + groupPosition + " Is Expanded Value: " + isExpanded);
            mTitle.setText(packageGroupList.get(groupPosition).getGroupName());
            if (arrayListItemVisibility.get(position + 1)) {
                dottedLine.setVisibility(View.GONE);
                imageViewExpand.setImageResource(R.drawable.ic_remove);
            } else {
                dottedLine.setVisibility(View.VISIBLE);
                imageViewExpand.setImageResource(R.drawable.ic_add);
            }
        }
    }

    /**
     * Placeholder holder for collapsed list rows; onBindViewHolder binds nothing into it.
     */
    public class VisibilityGoneViewHolder extends RecyclerView.ViewHolder {

        public VisibilityGoneViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * List row for an expanded group; all package rows and the footer are added dynamically into
     * one container on every bind.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup mLinearLayout;
        Context context;

        public PackageViewHolder(View itemView, int itemNumber, Context context) {
            super(itemView);
            this.context = context;
            mLinearLayout = (ViewGroup) itemView.findViewById(com.elvalio.api.R.id.container);
        }

        /**
         * Inflates one package row, gives it a fresh ID and wires its purchase button; rows are
         * added in package order, which the click handler depends on.
         */
        private void addLayout(PackageSelectionObject packageSelectionObject) {
            View layout = LayoutInflater.from(context).inflate(R.layout.available_packages_package_item, mLinearLayout, false);
            layout.setId(idCounterForDynamicRecyclerView++);
            ViewGroup viewGroup = (ViewGroup) layout;
            TextView textViewTitle = (TextView) layout.findViewById(R.id.textview_title);
            TextView textViewValidFor = (TextView) layout.findViewById(R.id.textview_valid_for);
            Button btnPurchaseItem = (Button) layout.findViewById(R.id.buttonPurchaseItem);
            mLinearLayout.addView(layout);
            // Validity text is chosen in order: the "-1111" group shows getValidTill, package type
            // "4" shows the lifetime string, a non-empty period shows "Valid for N days", else it
            // is blank.
            if (packageSelectionObject.getGroupID().equalsIgnoreCase("-1111")) {
                textViewValidFor.setText(packageSelectionObject.getValidTill());
            } else if (packageSelectionObject.getPackageType().trim().equalsIgnoreCase("4")) {
                textViewValidFor.setText(purchasesFragment.getActivity().getString(R.string.lftme_validity));
            } else if (packageSelectionObject.getPeriod() != null && packageSelectionObject.getPeriod().length() != 0) {
                textViewValidFor.setText("Valid for " + packageSelectionObject.getPeriod() + " days");
            } else {
                textViewValidFor.setText("");
            }
            if (packageSelectionObject.getActivationTime() != null && packageSelectionObject.getActivationTime().length() != 0
                    && packageSelectionObject.getDeactivationTime() != null) {
                packageSelectionObject.getDeactivationTime().length();
            }


            btnPurchaseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 when the item is not found among the parent's children
                    int itemIndex = -1;
                    // The parent is the container this row was added to, so the found index is the
                    // row's place among its siblings; because bindItem adds the packages first and
                    // the footer last, that index equals the package's index in the group.
                    ViewGroup recyclerView = (ViewGroup) viewGroup.getParent();
                    Log.d("PurchaseFragment", "Parent Size: " + recyclerView.getChildCount());
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        Log.d("PurchaseFragment", "Item: " + recyclerView.getChildAt(i).getId());
                        if (recyclerView.getChildAt(i).getId() == layout.getId()) {
                            itemIndex = i;
                            break;
                        }
                    }
                    // Both strings are parsed as doubles, so a null or non-numeric balance or
                    // package value throws here; e.g. a balance of "10.00" allows a "9.99" package
                    // but not "19.99".
                    double dbBName = Double.parseDouble(UserDataManager.getBalance());
                    double dbalVal = Double.parseDouble(packageSelectionObject.getPackageValue());
                    if (dbBName >= dbalVal) {

                        String clientCost = String.format("%.2f %s", dbalVal, packageSelectionObject.getPackageValueInClientCurrency());
                        String packageAndValue = textViewTitle.getText().toString() + "\n" + textViewValidFor.getText().toString();
                        String description = String.format(context.getResources().getString(R.string.purchase_package_description), packageAndValue);
                        int selectedIndex = itemIndex;
                        DialogFactory.getDialogBuilder(context).setTitle(R.string.purchase_package)
                                .setMessage(description)
                                .setPositiveButton(R.string.ok, (dialog, which) -> {
                                    // The group index comes from the list row's adapter position,
                                    // e.g. row 3 gives group 1; selectedIndex is the package's
                                    // index found above.
                                    StartPurchaseProcedure(getAdapterPosition() / 2, selectedIndex);
                                    dialog.dismiss();
                                })
                                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
                    } else {
                        showErrorDialog("Error", "You do not have sufficient balance to purchase this package");
                    }
                }
            });


            textViewTitle.setText(packageSelectionObject.getPackageName());
            // With a currency type the button shows it as a prefix, e.g. "$" and "9.99" give
            // "$9.99"; otherwise just the value.
            if (TextUtils.isEmpty(packageSelectionObject.getCurrencyType())) {
                btnPurchaseItem.setText(packageSelectionObject.getPackageValue());
            } else {
                btnPurchaseItem.setText(packageSelectionObject.getCurrencyType() + packageSelectionObject.getPackageValue());
            }
        }

        /**
         * position here is the group index, not an adapter position; the logo is fetched
         * asynchronously by Glide and set when the bitmap is ready.
         */
        private void addFooterLayout(int position) {
            Log.d("PkgDebug", "Adding footer");
            View layout = LayoutInflater.from(context).inflate(R.layout.package_group_footer, mLinearLayout, false);
            TextView textViewSubTitle = (TextView) layout.findViewById(R.id.textview_subtitle);
            ImageView imageViewLogo = (ImageView) layout.findViewById(R.id.imageView);
            mLinearLayout.addView(layout);
            if (packageGroupList.get(position).getThumbnail() != null && packageGroupList.get(position).getThumbnail().length() != 0) {
                Glide.with(context).asBitmap().load(packageGroupList.get(position).getThumbnail()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageViewLogo.setImageBitmap(resource);

                    }
                });
            }
            if (packageGroupList.get(position).getSubTitle() != null && packageGroupList.get(position).getSubTitle().length() != 0) {
                textViewSubTitle.setText(packageGroupList.get(position).getSubTitle());
            }

        }

        private void addNoItemFoundLayout() {
            Log.d("PkgDebug", "Adding No Item Found Layout");
            View layout = LayoutInflater.from(context).inflate(R.layout.item_not_found, mLinearLayout, false);
            mLinearLayout.addView(layout);
        }


        /**
         * Rebuilds the container from scratch on every bind, so recycled holders never keep
         * another group's rows; each rebuild draws new row IDs from the counter.
         */
        public void bindItem(int position) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                View view = mLinearLayout.getChildAt(i);
                mLinearLayout.removeView(view);
            }
            mLinearLayout.removeAllViews();
            int groupPosition = position / 2;
            Log.d("PkgDebug", "Position: " + position + "GroupPosition: " + groupPosition + "ChilidViewCount: " + mLinearLayout.getChildCount());
            // A group with zero packages shows only the no-item layout and no footer.
            if (packageGroupList.get(groupPosition).getTotalPackageCount() == 0) {
                addNoItemFoundLayout();
            } else {
                if (mLinearLayout.getChildCount() == 0 && mLinearLayout.getChildCount() != packageGroupList.get(groupPosition).getTotalPackageCount()) {
                    for (int i = 0; i < packageGroupList.get(groupPosition).getTotalPackageCount(); i++) {
                        addLayout(packageGroupList.get(groupPosition).getPackageSelectionObjects().get(i));
                    }
                }
                Log.d("PkgDebug", packageGroupList.get(groupPosition).getThumbnail() + "  " + packageGroupList.get(groupPosition).getSubTitle());
                // Because && binds tighter than ||, the footer is added when either the thumbnail
                // or the subtitle is non-empty.
                if (packageGroupList.get(groupPosition).getThumbnail() != null && packageGroupList.get(groupPosition).getThumbnail().length() != 0 || packageGroupList.get(groupPosition).getSubTitle() != null && packageGroupList.get(groupPosition).getSubTitle().length() != 0) {
                    addFooterLayout(groupPosition);
                }
            }

        }
    }

    /**
     * Builds the holder for each view type; PACKAGE_VIEW, the only unlisted code, gets the
     * container-based PackageViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        View convertView;
        if (viewType == EMPTY_VIEW) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_empty_item, parent, false);
            mViewHolder = new VisibilityGoneViewHolder(convertView);
        } else if (viewType == PACKAGE_MENU) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.available_packages_menu_item, parent, false);
            // The view type value is passed as presseditem, which the constructor does not use.
            mViewHolder = new PackageMenuViewHolder(convertView, viewType);
        } else if (viewType == NO_ITEM_FOUND_VIEW) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_empty_description, parent, false);
            mViewHolder = new EmptyViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.linear_layout_container, parent, false);
            mViewHolder = new PackageViewHolder(convertView, viewType, context);
        }
        return mViewHolder;
    }

    /**
     * The casts below rely on getItemViewType giving PACKAGE_MENU to even positions and
     * PACKAGE_VIEW to visible odd ones; with no groups the single row is left as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (packageGroupList.size() == 0) {
        } else {
            if (position % 2 == 0) {
                //position on EVEN rows will be group headers
                PackageMenuViewHolder mHolder = (PackageMenuViewHolder) viewHolder;
                mHolder.bindMenu(position);
            } else {
                // A collapsed list row has the placeholder holder, so nothing is bound for it.
                if (arrayListItemVisibility.get(position)) {
                    PackageViewHolder mHolder = (PackageViewHolder) viewHolder;
                    mHolder.bindItem(position);
                }
            }
            setAnimation(viewHolder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        // Two positions per group; with no groups a single row is still reported so the no-item
        // view appears, e.g. three groups give six positions.
        return (packageGroupList.size() == 0) ? 1 : packageGroupList.size() * 2;
    }

    /**
     * Slides a row in only when its flag differs from the last recorded one, then records it, so
     * each expand or collapse animates that row once; header flags stay true and never trigger it.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (arrayListIPreviousItemVisibility.get(position) != arrayListItemVisibility.get(position)) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            arrayListIPreviousItemVisibility.set(position, arrayListItemVisibility.get(position));
        }
    }

    public int getGroupCount() {
        return packageGroupList.size();
    }

    /**
     * Odd positions switch between the package list and the placeholder by flag, so expanding or
     * collapsing changes the holder type at that position.
     */
    @Override
    public int getItemViewType(int position) {
        if (packageGroupList.size() == 0) {
            return NO_ITEM_FOUND_VIEW;
        } else {
            if (position % 2 == 0) {
                return PACKAGE_MENU;
            } else {
                return (arrayListItemVisibility.get(position)) ? PACKAGE_VIEW : EMPTY_VIEW;
            }
        }
    }

    /**
     * Formats epoch milliseconds as day/month/year in the device's default time zone.
     */
    private String getDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(date);
    }

    /**
     * Does nothing when the adapter has no context.
     */
    private void showErrorDialog(String title, String message) {
        if (context != null) {
            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(context);
            dialogBuilder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok_button, (dialog, which) -> dialog.dismiss());
            dialogBuilder.create().show();
        }
    }

    /**
     * Holder for the single row shown when there are no groups; its description view is looked up
     * but not set in this adapter.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView mEmptyDescription;

        public EmptyViewHolder(View itemView) {
            super(itemView);

            mEmptyDescription = (TextView) itemView.findViewById(R.id.empty_description);
        }
    }
}
