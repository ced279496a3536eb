package com.elvalio.itelmobiledialer.contact.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.ContactPickerType;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactListViewModel;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.list.ContactViewModelFactory;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.BR;
import com.elvalio.material.databinding.ActivityContactPickerActivityBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Picks up to a given number of contacts of one ContactType and hands them to a
 * ContactPickedListener. With a limit of one, a click on a contact picks it at once; otherwise the
 * floating button confirms the picked set. The new-group and new-broadcast rows, when shown,
 * start those chats with contacts picked afresh.
 */
public class ContactPickerActivity extends BaseActivity implements PickerListener {
    private static final String KEY_CONTACT_TYPE = "contact_type";
    private static final String KEY_MAX_LIMIT = "max_limit";
    private static final String KEY_EXCEPT_LIST = "except_list";
    private static final String KEY_SHOW_NEW_GROUP = "show_new_group";
    private static final String KEY_SHOW_NEW_BROADCAST = "show_new_broadcast";

    /**
     * The listener of the picker being shown; a listener can't travel in an intent.
     */
    private static ContactPickedListener pendingListener;

    private ActivityContactPickerActivityBinding binding;
    private PickerAdapter adapter;
    private PickedContactPreviewAdapter previewAdapter;
    private ContactPickedListener listener;
    private int maxLimit;

    public static void startPicker(Activity activity, ContactType contactType, List<String> preSelectedList, int maxLimit,
                                   boolean showNewGroup, boolean showNewBroadcast, ContactPickedListener listener) {
        PickedContacts.clear();
        if (preSelectedList != null && !preSelectedList.isEmpty()) PickedContacts.addAll(preSelectedList);
        start(activity, contactType, null, maxLimit, showNewGroup, showNewBroadcast, listener);
    }

    public static void startPickerWithExceptList(Activity activity, ContactType contactType, List<String> exceptList, int maxLimit,
                                                 boolean showNewGroup, boolean showNewBroadcast, ContactPickedListener listener) {
        PickedContacts.clear();
        start(activity, contactType, exceptList, maxLimit, showNewGroup, showNewBroadcast, listener);
    }

    private static void start(Activity activity, ContactType contactType, List<String> exceptList, int maxLimit,
                              boolean showNewGroup, boolean showNewBroadcast, ContactPickedListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(activity, ContactPickerActivity.class);
        intent.putExtra(KEY_CONTACT_TYPE, contactType);
        intent.putExtra(KEY_MAX_LIMIT, maxLimit);
        intent.putExtra(KEY_SHOW_NEW_GROUP, showNewGroup);
        intent.putExtra(KEY_SHOW_NEW_BROADCAST, showNewBroadcast);
        if (exceptList != null) intent.putStringArrayListExtra(KEY_EXCEPT_LIST, new ArrayList<>(exceptList));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_picker_activity);
        ViewSetup.setUpToolbar(this, getString(R.string.select_contact), true);
        listener = pendingListener;
        pendingListener = null;

        Intent intent = getIntent();
        ContactType contactType = (ContactType) intent.getSerializableExtra(KEY_CONTACT_TYPE);
        maxLimit = intent.getIntExtra(KEY_MAX_LIMIT, -1);
        List<String> exceptList = intent.getStringArrayListExtra(KEY_EXCEPT_LIST);
        PickedContacts.setMaxLimit(maxLimit);
        PickedContacts.attachListener(this);

        binding.newGroupAdd.setVisibility(intent.getBooleanExtra(KEY_SHOW_NEW_GROUP, false) ? View.VISIBLE : View.GONE);
        binding.newBroadcastAdd.setVisibility(intent.getBooleanExtra(KEY_SHOW_NEW_BROADCAST, false) ? View.VISIBLE : View.GONE);
        binding.newGroupAdd.setOnClickListener(v -> {
            startPicker(this, ContactType.APP, null, Features.getMaxGroupMemberSize(), false, false,
                    (numbers, items) -> ChatStarter.createGroupChat(this, numbers));
            finish();
        });
        binding.newBroadcastAdd.setOnClickListener(v -> {
            startPicker(this, ContactType.APP, null, Features.getMaxGroupMemberSize(), false, false,
                    (numbers, items) -> ChatStarter.createBroadcastGroupChat(this, numbers));
            finish();
        });

        binding.chipHolder.setVisibility(View.GONE);
        previewAdapter = new PickedContactPreviewAdapter();
        binding.rvSelectedContacts.setAdapter(previewAdapter);
        binding.rvSelectedContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.rvSelectedContacts.setVisibility(maxLimit == 1 || ViewConfig.getContactPicker() != ContactPickerType.Head ? View.GONE : View.VISIBLE);
        binding.fab.setVisibility(maxLimit == 1 ? View.GONE : View.VISIBLE);
        binding.fab.setOnClickListener(v -> deliver());

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PickerAdapter();
        list.setAdapter(adapter);
        binding.contactListFrame.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ContactListViewModel model = new ViewModelProvider(this,
                exceptList == null ? new ContactViewModelFactory(contactType) : new ContactViewModelFactory(contactType, exceptList))
                .get(ContactListViewModel.class);
        model.getPagedData().observe(this, adapter::submitList);
        updateChosenCount();
    }

    private void onContactClick(ContactListItem item) {
        if (item == null) return;
        if (maxLimit == 1) {
            PickedContacts.clear();
            PickedContacts.add(item);
            deliver();
        } else if (PickedContacts.contains(item)) {
            PickedContacts.remove(item);
        } else {
            PickedContacts.add(item);
        }
    }

    private void deliver() {
        List<String> numbers = new ArrayList<>();
        List<ContactListItem> items = new ArrayList<>(PickedContacts.getAll());
        for (ContactListItem item : items) numbers.add(item.getProcessedNumber());
        if (numbers.isEmpty()) {
            Toast.makeText(this, R.string.select_contact, Toast.LENGTH_SHORT).show();
            return;
        }
        ContactPickedListener picked = listener;
        listener = null;
        finish();
        if (picked != null) picked.onContactPicked(numbers, items);
    }

    private void updateChosenCount() {
        binding.tvChosenContact.setText(maxLimit > 0 ? PickedContacts.getCount() + "/" + maxLimit : PickedContacts.getCount());
        previewAdapter.refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAdd(ContactListItem item) {
        updateChosenCount();
    }

    @Override
    public void onRemove(ContactListItem item) {
        updateChosenCount();
    }

    @Override
    public void onAddAll() {
        updateChosenCount();
    }

    @Override
    public void onMaxLimit() {
        Toast.makeText(this, getString(R.string.max_limit_reached), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        PickedContacts.attachListener(null);
        PickedContacts.resetMaxLimit();
        super.onDestroy();
    }

    private class PickerAdapter extends PagedListAdapter<ContactListItem, PickerAdapter.ViewHolder> {

        PickerAdapter() {
            super(new DiffUtil.ItemCallback<ContactListItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull ContactListItem oldItem, @NonNull ContactListItem newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull ContactListItem oldItem, @NonNull ContactListItem newItem) {
                    return Objects.equals(oldItem.getName(), newItem.getName())
                            && Objects.equals(oldItem.getImagePath(), newItem.getImagePath())
                            && oldItem.getHeaderTextVisibility() == newItem.getHeaderTextVisibility();
                }
            });
        }

        private int getLayout() {
            switch (ViewConfig.getChatCreatorContactPicker()) {
                case Amber:
                    return R.layout.contact_picker_list_single_item_amber;
                case TelePort:
                    return R.layout.contact_picker_list_single_item_teleport;
                case Vertex:
                    return R.layout.contact_picker_list_single_item_vertex;
                default:
                    return R.layout.contact_picker_list_single_item_original;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayout(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ContactListItem item = getItem(position);
            holder.binding.setVariable(BR.item, item);
            holder.binding.executePendingBindings();
            // the app-user mark, as in the contact list: the picker of all contacts lists others too
            holder.itemView.findViewById(R.id.vSubscriberIndicator).setVisibility(item != null && item.isSubscriber ? View.VISIBLE : View.GONE);
            holder.itemView.setActivated(item != null && PickedContacts.contains(item));
            holder.itemView.setOnClickListener(v -> onContactClick(item));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ViewDataBinding binding;

            ViewHolder(ViewDataBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
