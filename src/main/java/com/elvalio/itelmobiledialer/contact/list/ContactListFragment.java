package com.elvalio.itelmobiledialer.contact.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.contact.list.adapter.ContactListAdapter;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEvent;
import com.elvalio.itelmobiledialer.dashboard.search.SearchableLazyFragment;
import com.elvalio.material.databinding.ContactListFragmentLayoutBinding;

import java.util.List;

/**
 * A searchable paged list of one ContactType, with an alphabet index beside it.
 */
public class ContactListFragment extends SearchableLazyFragment {
    private static final String KEY_OWN_CONTACT_ALLOWED = "own_contact_allowed";
    private static final String KEY_CONTACT_TYPE = "contact_type";

    private ContactListFragmentLayoutBinding binding;
    private ContactListAdapter adapter;
    private ContactListViewModel model;
    private LiveData<List<String>> contactNames;
    private ContactType contactType = ContactType.APP;
    private boolean isOwnContactAllowed;

    public static ContactListFragment newInstance(boolean isOwnContactAllowed, ContactType contactType) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_OWN_CONTACT_ALLOWED, isOwnContactAllowed);
        bundle.putSerializable(KEY_CONTACT_TYPE, contactType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isOwnContactAllowed = getArguments().getBoolean(KEY_OWN_CONTACT_ALLOWED, false);
            ContactType type = (ContactType) getArguments().getSerializable(KEY_CONTACT_TYPE);
            if (type != null) contactType = type;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.contact_list_fragment_layout, container, false);
        adapter = new ContactListAdapter(requireActivity(), contactType);
        adapter.setAlphabetIndexView(binding.alphabetIndex);
        binding.alphabetIndex.setTarget(binding.rv);
        binding.rv.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void loadData() {
        if (model == null) {
            prepareViewModel();
        }
        model.filter(getViewLifecycleOwner(), currentSearchString);
        watchViewModel();
    }

    private void watchViewModel() {
        model.getPagedData().observe(getViewLifecycleOwner(), list -> {
            adapter.submitList(list);
            binding.progressBar.setVisibility(View.GONE);
            binding.emptyListLayout.getRoot().setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            binding.contactCount.setText(String.valueOf(list.size()));
        });
        if (contactNames != null) contactNames.removeObservers(getViewLifecycleOwner());
        contactNames = model.contactNames();
        contactNames.observe(getViewLifecycleOwner(), names -> adapter.updateAlphabetStartIndex(names));
    }

    @Override
    public void performSearch(@NonNull SearchEvent searchEvent, @NonNull String searchString) {
        if (searchEvent == SearchEvent.CONTACT_SEARCH) {
            currentSearchString = searchString;
            if (binding != null) loadData();
        }
    }

    @Override
    public void prepareViewModel() {
        model = new ViewModelProvider(this, new ContactViewModelFactory(contactType, isOwnContactAllowed))
                .get(ContactListViewModel.class);
    }
}
