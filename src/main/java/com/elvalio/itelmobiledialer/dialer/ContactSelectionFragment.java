package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.interfaces.SelectionActivity;
import com.elvalio.itelmobiledialer.interfaces.SelectionFragment;
import com.elvalio.itelmobiledialer.model.Contact;
import com.elvalio.itelmobiledialer.xdatabase.DatabaseUris;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's stored contacts for ContactSelectionActivity; a tap adds the contact to, or
 * removes it from, the activity's selection. Numbers in the exclude list are left out.
 */
public class ContactSelectionFragment extends Fragment implements SelectionFragment {
    private static final String TAG = "ContactSelectionFragment";
    private static final String KEY_CONTACT_TYPE = "contact_type";
    private static final String KEY_SINGLE_SELECT = "single_select";
    private static final String KEY_HIDE_CALL_ICONS = "hide_call_icons";
    private static final String KEY_EXCLUDE = "exclude";

    public enum ContactType {
        /** Contacts stored in the app's contact table. */
        APP
    }

    private final List<Contact> contacts = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static String getTAG() {
        return TAG;
    }

    public static ContactSelectionFragment newInstance(ContactType contactType, boolean singleSelect, boolean hideCallIcons, List<String> excludeContacts) {
        ContactSelectionFragment fragment = new ContactSelectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CONTACT_TYPE, contactType);
        args.putBoolean(KEY_SINGLE_SELECT, singleSelect);
        args.putBoolean(KEY_HIDE_CALL_ICONS, hideCallIcons);
        if (excludeContacts != null) {
            args.putStringArrayList(KEY_EXCLUDE, new ArrayList<>(excludeContacts));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Contact contact = contacts.get(position);
                CheckedTextView row = (CheckedTextView) holder.itemView;
                row.setText(contact.name + "\n" + contact.phoneNumber);
                row.setChecked(getSelection().contains(contact));
                row.setOnClickListener(v -> {
                    if (!(getActivity() instanceof SelectionActivity)) return;
                    SelectionActivity activity = (SelectionActivity) getActivity();
                    if (activity.getSelectionList().contains(contact)) {
                        activity.removeItemFromSelectionList(contact);
                    } else {
                        activity.addItemToSelectionList(contact);
                    }
                    notifyItemChanged(holder.getAdapterPosition());
                });
            }

            @Override
            public int getItemCount() {
                return contacts.size();
            }
        };
        recyclerView.setAdapter(adapter);
        loadContacts();
        return recyclerView;
    }

    private List<Contact> getSelection() {
        if (getActivity() instanceof SelectionActivity) {
            return ((SelectionActivity) getActivity()).getSelectionList();
        }
        return new ArrayList<>();
    }

    private void loadContacts() {
        final List<String> exclude = getArguments() == null ? null : getArguments().getStringArrayList(KEY_EXCLUDE);
        final android.content.Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            List<Contact> loaded = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(DatabaseUris.CONTACTS_URI, null, null, null, "name")) {
                while (cursor != null && cursor.moveToNext()) {
                    Contact contact = new Contact(Contact.ContactType.DATABASE_CONTACT_APP, cursor);
                    if (exclude == null || !exclude.contains(contact.phoneNumber)) {
                        loaded.add(contact);
                    }
                }
            } catch (Exception e) {
                android.util.Log.e(TAG, "loading contacts failed", e);
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    contacts.clear();
                    contacts.addAll(loaded);
                    adapter.notifyDataSetChanged();
                });
            }
        }).start();
    }

    @Override
    public void requestUpdateState() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getTotalContactCount() {
        return contacts.size();
    }
}
