/*
 * Hosts ContactSelectionFragment so the user can pick one or more contacts, and sends the picks
 * back to the calling activity. Callers start it with startSelection, which packs options into
 * intent extras. readIntentData copies these into fields before any view or the fragment is set
 * up. The fragment adds and removes picks through the SelectionActivity methods. These update
 * selectedItems, the horizontal strip of chosen contacts, and the visibility of the strip and the
 * done button. finishWithResult returns the list under KEY_RESULT. The items are model-package
 * Contact objects, not the phonebook Contact class.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.dialer.ContactSelectionFragment;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.interfaces.SelectionActivity;
import com.elvalio.itelmobiledialer.interfaces.SelectionFragment;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.itelmobiledialer.util.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactSelectionActivity extends BaseActivity implements SelectionActivity {

    private static final String KEY_CONTACT_TYPE = "KEY_CONTACT_TYPE";
    private static final String KEY_SINGLE_SELECTION = "KEY_SINGLE_SELECTION";
    private static final String KEY_HIDE_CALL_ICONS = "KEY_HIDE_CALL_ICONS";
    private static final String KEY_EXCLUTION_CONTACTS = "KEY_EXCEPTION_CONTACTS";
    private static final String KEY_FAB_DRAWABLE_ID = "KEY_FAB_DRAWABLE_ID";
    private static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_RESULT = "KEY_RESULT";
    /**
     * Callers match this code in onActivityResult to recognise the returned selection.
     */
    public static final int CONTACT_SELECTION_REQUEST_CODE = 1050;

    /**
     * Defaults that apply when the starting intent lacks the matching extra, for example when the
     * shorter startSelection overload is used.
     */
    private ContactSelectionFragment.ContactType contactType = ContactSelectionFragment.ContactType.APP;
    private boolean singleSelect = false;
    private boolean hideCallIcons = true;
    private List<String> excludeContacts = null;
    private int fabDrawableId = R.drawable.ic_check;
    private String title;

    Toolbar toolbar;
    FloatingActionButton bNext;
    TextView tvChosenContact;
    RecyclerView rvSelectedContacts;
    LinearLayoutManager layoutManager;
    ArrayList<Contact> selectedItems = new ArrayList<>();
    SelectionAdapter adapter;
    Fragment contactSelectionFragment;


    /**
     * The exclusion list travels as a String[] and is read back with Arrays.asList, which gives a
     * fixed-size list. A null list adds no extra, so excludeContacts stays null.
     */
    public static void startSelection(Activity activity, ContactSelectionFragment.ContactType contactType, boolean singleSelect, boolean hideCallIcons, List<String> excludeContacts, String title, int fabDrawableId) {
        Intent intent = new Intent(activity, ContactSelectionActivity.class);
        intent.putExtra(KEY_CONTACT_TYPE, contactType);
        intent.putExtra(KEY_SINGLE_SELECTION, singleSelect);
        intent.putExtra(KEY_HIDE_CALL_ICONS, hideCallIcons);
        if (excludeContacts != null){
            intent.putExtra(KEY_EXCLUTION_CONTACTS, excludeContacts.toArray(new String[excludeContacts.size()]));
        }

        intent.putExtra(KEY_FAB_DRAWABLE_ID, fabDrawableId);
        intent.putExtra(KEY_TITLE, title);

        activity.startActivityForResult(intent, CONTACT_SELECTION_REQUEST_CODE);
    }

    /**
     * Leaves out exclusions, FAB icon and title, so readIntentData falls back to ic_check and the
     * selectContacts string.
     */
    public static void startSelection(Activity activity, ContactSelectionFragment.ContactType contactType, boolean singleSelect, boolean hideCallIcons){
        Intent intent = new Intent(activity, ContactSelectionActivity.class);
        intent.putExtra(KEY_CONTACT_TYPE, contactType);
        intent.putExtra(KEY_SINGLE_SELECTION, singleSelect);
        intent.putExtra(KEY_HIDE_CALL_ICONS, hideCallIcons);

        activity.startActivityForResult(intent, CONTACT_SELECTION_REQUEST_CODE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_selection);
        // Must come first because handleToolbar uses title, and the FAB setup and fragment
        // creation below use the other options.
        readIntentData();
        handleToolbar();
        rvSelectedContacts = (RecyclerView)findViewById(R.id.rvSelectedPeople);
        bNext = (FloatingActionButton)findViewById(R.id.fab);
        // In single-select mode the first pick finishes the activity, so a confirm button is not
        // needed.
        if (singleSelect){
            bNext.setVisibility(View.GONE);
        }else {
            bNext.setVisibility(View.VISIBLE);
            bNext.setImageResource(fabDrawableId);
            bNext.setOnClickListener(v -> {
                finishWithResult();
            });
        }

        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvSelectedContacts.setLayoutManager(layoutManager);
        adapter = new SelectionAdapter(this);
        rvSelectedContacts.setAdapter(adapter);

        tvChosenContact = (TextView)findViewById(R.id.tv_chosen_contacts);

        rvSelectedContacts.setVisibility(View.GONE);
        // The fragment gets the same options, so its list matches the mode and exclusions shown
        // here.
        contactSelectionFragment = ContactSelectionFragment.newInstance(contactType, singleSelect, hideCallIcons, excludeContacts);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.contactListHolder, contactSelectionFragment, ContactSelectionFragment.getTAG())
                .commit();

        // Starts in the empty state, which also hides the FAB in multi-select mode until the first
        // contact is picked.
        switchToNotSelectedView();
    }

    private void readIntentData(){
        Intent intent = getIntent();
        if (intent.hasExtra(KEY_CONTACT_TYPE)){
            contactType = (ContactSelectionFragment.ContactType) intent.getSerializableExtra(KEY_CONTACT_TYPE);
        }
        if (intent.hasExtra(KEY_EXCLUTION_CONTACTS)){
            excludeContacts = Arrays.asList(intent.getStringArrayExtra(KEY_EXCLUTION_CONTACTS));
        }
        if (intent.hasExtra(KEY_FAB_DRAWABLE_ID)){
            fabDrawableId = intent.getIntExtra(KEY_FAB_DRAWABLE_ID, R.drawable.ic_check);
        }
        if (intent.hasExtra(KEY_HIDE_CALL_ICONS)){
            hideCallIcons = intent.getBooleanExtra(KEY_HIDE_CALL_ICONS, true);
        }
        if (intent.hasExtra(KEY_SINGLE_SELECTION)){
            singleSelect = intent.getBooleanExtra(KEY_SINGLE_SELECTION, false);
        }

        if (intent.hasExtra(KEY_TITLE)){
            title = intent.getStringExtra(KEY_TITLE);
        }
        else{
            title = Supplier.getString(R.string.selectContacts);
        }
    }

    private void switchToNotSelectedView() {
        rvSelectedContacts.setVisibility(View.GONE);
        tvChosenContact.setVisibility(View.GONE);
        // Hidden here in both modes. switchToSelectedView shows it again only in multi-select
        // mode.
        bNext.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.standard_48));
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    }

    private void switchToSelectedView() {
        // In single-select mode the strip, label and FAB stay hidden, because the activity
        // finishes on the first pick.
        if (!singleSelect) {
            rvSelectedContacts.setVisibility(View.VISIBLE);
            tvChosenContact.setVisibility(View.VISIBLE);
            bNext.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.standard_48));
        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.appButtonHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the activity. If setResult was never called, the caller receives
        // RESULT_CANCELED and the current selection is dropped.
        finish();
    }

    private void handleToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }

    }





    /**
     * Returns the live list, not a copy, so the fragment sees each add and remove at once.
     */
    @Override
        public ArrayList<Contact> getSelectionList() {
        return selectedItems;
    }

    @Override
    public void removeItemFromSelectionList(Contact item) {
        // Checked before removing: a size of 1 means this removal empties the list, so the
        // empty-state view is restored.
        if (selectedItems.size() == 1){
            switchToNotSelectedView();
        }
        selectedItems.remove(item);
        if (adapter != null) {
            // The adapter copies the list, so later changes to selectedItems do not reach the
            // strip until swapData runs again.
            adapter.swapData(selectedItems);
        }
        ((SelectionFragment)contactSelectionFragment).requestUpdateState();

    }

    @Override
    public void addItemToSelectionList(Contact item) {
        // Checked before adding: a size of 0 means this is the first pick, so the strip and FAB
        // appear.
        if (selectedItems.size() == 0){
            switchToSelectedView();
        }
        selectedItems.add(item);
        if (adapter != null) {
            adapter.swapData(selectedItems);
        }

        // Single-select returns straight away with a one-item list.
        if (singleSelect) {
            finishWithResult();
        }
    }

    private void finishWithResult(){
        Intent intent = new Intent();
        // An empty list, for example after the user removes every pick and presses the FAB, is
        // returned as RESULT_CANCELED with no KEY_RESULT extra.
        if (selectedItems.size() > 0) {
            intent.putExtra(KEY_RESULT, selectedItems);
            setResult(RESULT_OK, intent);

        }
        else{
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow cancels without returning any selection, even when contacts are
        // picked.
        if (item.getItemId() == android.R.id.home){
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //adapter
    private class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * Only view type, so onCreateViewHolder's switch always reaches this case.
         */
        private static final int ITEM_VIEW = 5000;
        Context context;
        ArrayList<Contact> items = new ArrayList<Contact>();

        private SelectionAdapter(Context context){
            this.context = context;

        }

        /**
         * Copies instead of keeping a reference, so the adapter holds its own snapshot taken at
         * the last change.
         */
        void swapData(ArrayList<Contact> selectedItems){
            items.clear();
            items.addAll(selectedItems);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder holder = null;
            switch (viewType){
                case ITEM_VIEW:
                    view = LayoutInflater.from(context).inflate(R.layout.selected_contact_single_item, parent, false);
                    holder = new ViewHolder(view);
                    break;

            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int currentPosition) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            ImageView ivRemoveSelection = (ImageView)viewHolder.itemView.findViewById(R.id.ivRemoveSelection);
            ivRemoveSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing goes through the activity, which updates selectedItems, this
                    // adapter and the fragment's state together.
                    removeItemFromSelectionList(items.get(currentPosition));
                }
            });
            viewHolder.bindView();

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM_VIEW;
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPhoneContactImage;

            private ViewHolder(final View itemView) {
                super(itemView);

                ivPhoneContactImage = (ImageView) itemView.findViewById(R.id.ivPhoneContactImage);
            }

            public void bindView() {
                // Reads from the activity's selectedItems rather than the adapter copy. These
                // match because swapData runs after every change.
                Contact contact = selectedItems.get(getAdapterPosition());
                String name = contact.name;
                // Label fallback: name, then phone number, then the unknown string. For example, a
                // contact with no name but number "123" is labelled "123".
                if (TextUtils.isEmpty(name)){
                    name = contact.phoneNumber;
                }

                if (TextUtils.isEmpty(name)){
                    name = getString(R.string.unknown);
                }

                // The computed label is passed to the image helper together with the contact's
                // image URI.
                ImageUtil.setImageButTextImageOnException(ContactSelectionActivity.this, selectedItems.get(getAdapterPosition()).imageUri, ivPhoneContactImage, name);
            }

        }
    }
}
