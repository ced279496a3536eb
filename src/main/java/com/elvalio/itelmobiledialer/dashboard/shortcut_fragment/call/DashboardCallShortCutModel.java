/*
 * Hands the repository's frequent-caller LiveData to the shortcut fragment; each call to
 * getAllItems asks the repository again.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;

import java.util.List;

public class DashboardCallShortCutModel extends ViewModel {
    LiveData<List<DashboardCallShortCutItem>> getAllItems() {
        LiveData<List<DashboardCallShortCutItem>> frequentContact = CallLogRepo.get().getFrequentCaller();
        frequentContact.getValue();
        return frequentContact;
    }
}
