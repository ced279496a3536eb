/*
 * Supplies a paged, search-filtered contact list and a matching list of names for one ContactType,
 * leaving out every user name in its except list. The constructor settles the type and except
 * list, then builds the paged data once through prepareFilteredData. That method picks a
 * ContactRepo query by type, converts each loaded page of query rows to ContactListItem and pages
 * them twenty at a time. contactNames uses the same type switch, the current searchFilter and the
 * same except list.
 */
package com.elvalio.itelmobiledialer.contact.list;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.contact.list.adapter.QueryContactListItem;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;

import java.util.ArrayList;
import java.util.List;

public class ContactListViewModel extends FilterableViewModel<ContactListItem> {

    private ContactType contactType;
    private List<String> exceptList;

    /**
     * When isOWnContactAllowed is false, the signed-in user's name goes into the except list, so
     * the user's own contact is left out of both the paged list and the names. When a list is
     * passed in, that same list object receives the entry.
     */
    ContactListViewModel(ContactType contactType, boolean isOWnContactAllowed, List<String> exceptList) {
        this.contactType = contactType;
        if (exceptList == null) {
            this.exceptList = new ArrayList<>();
        } else {
            this.exceptList = exceptList;
        }
        if (!isOWnContactAllowed) {
            this.exceptList.add(UserDataManager.getUserName());
        }
        pagedData = prepareFilteredData();
    }

    @Override
    protected LiveData<PagedList<ContactListItem>> prepareFilteredData() {
        // The null guards fall back to an empty except list and the APP type, so a null type
        // yields app contacts instead of a NullPointerException in the switch.
        if (exceptList == null) exceptList = new ArrayList<>();
        if (contactType == null) contactType = ContactType.APP;
        DataSource.Factory<Integer, QueryContactListItem> factory;
        switch (contactType) {
            case APP:
                factory = ContactRepo.get().getAppLivePagedFiltered(this.searchFilter, exceptList);
                break;
            case BLOCKED:
                factory = ContactRepo.get().getBlockedLivePagedFiltered(this.searchFilter, exceptList);
                break;
            case NOT_BLOCKED:
                factory = ContactRepo.get().getNotBlockedLivePagedFiltered(this.searchFilter, exceptList);
                break;
            case FAVORITE:
                factory = ContactRepo.get().getFavoriteLivePagedFiltered(this.searchFilter, exceptList);
                break;
            // Any type without its own case, such as ALL or PBX, uses the unrestricted
            // all-contacts query.
            default:
                factory = ContactRepo.get().getAllLivePagedFiltered(this.searchFilter, exceptList);
                break;
        }

        // mapByPage converts rows page by page as they load. Each row's isHeader is passed
        // through, so the item knows whether to show its section header.
        DataSource.Factory<Integer, ContactListItem> itemFactory = factory.mapByPage((Function<List<QueryContactListItem>, List<ContactListItem>>) input -> {
            List<ContactListItem> contactListItemList = new ArrayList<>();
            for (int i = 0; i < input.size(); i++) {
                QueryContactListItem queryContactListItem = input.get(i);
                ContactListItem contactListItem = ContactListItem.from(queryContactListItem, queryContactListItem.isHeader);
                contactListItemList.add(contactListItem);
            }
            return contactListItemList;
        });


        // The built LiveData loads twenty items per page from the mapped factory.
        return new LivePagedListBuilder<>(itemFactory, 20).build();
    }

    @Override
    public void filter(LifecycleOwner lifecycleOwner, String filter) {
        super.filter(lifecycleOwner, filter);
    }

    public LiveData<List<String>> contactNames() {
        if (exceptList == null) exceptList = new ArrayList<>();
        if (contactType == null) contactType = ContactType.APP;

        // Mirrors the switch in prepareFilteredData, so the names come from the same query family,
        // filter and exclusions as the paged items.
        switch (contactType) {
            case APP:
                return ContactRepo.get().getAppContactNameFiltered(this.searchFilter, exceptList);
            case BLOCKED:
                return ContactRepo.get().getBlockedContactNameFiltered(this.searchFilter, exceptList);
            case NOT_BLOCKED:
                return ContactRepo.get().getNotBlockedContactNameFiltered(this.searchFilter, exceptList);
            case FAVORITE:
                return ContactRepo.get().getFavoriteContactNameFiltered(this.searchFilter, exceptList);
            default:
                return ContactRepo.get().getAllContactNameFiltered(this.searchFilter, exceptList);
        }
    }
}
