/*
 * Hands the chat shortcut fragment the frequent-messenger LiveData list, fetched again from
 * MessageRepo on every call.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;

import java.util.List;

public class DashboardChatShortCutModel extends ViewModel {
    LiveData<List<DashboardChatShortCutItem>> getAllItems(){
        LiveData<List<DashboardChatShortCutItem>> v = MessageRepo.get().getFrequentMessenger();
        v.getValue();
        return v;
    }
}
