/*
 * Hands the favourite-contacts fragment the favourite-contact LiveData list, fetched again from
 * ContactRepo on every call.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.contact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;

import java.util.List;

public class DashboardContactShortCutModel extends ViewModel {
    LiveData<List<Contact>> getAllItems(){
        LiveData<List<Contact>> v = ContactRepo.get().getFavContactLiveData();
        v.getValue();
        return v;
    }
}
