package com.elvalio.itelmobiledialer.ims;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.DialerServiceEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.DialerServiceEventHook;

/**
 * The stored group of a details screen, read again whenever the dialer service reports a change
 * to that group.
 */
public class GroupDetailsViewModel extends ViewModel implements DialerServiceEventHook.Listener {
    private final MutableLiveData<Group> group = new MutableLiveData<>();
    private String groupId;

    public LiveData<Group> getGroupModelLiveData(String groupId) {
        if (!groupId.equals(this.groupId)) {
            this.groupId = groupId;
            DialerServiceEventHook.addListener(this);
            reload();
        }
        return group;
    }

    public void reload() {
        String id = groupId;
        if (id == null) return;
        Executor.ex(() -> {
            Group stored = GroupRepo.get().getGroupById(id);
            if (stored != null) group.postValue(stored);
        });
    }

    @Override
    public void onDialerServiceEvent(DialerServiceEvent event, String changedGroupId) {
        if (groupId != null && groupId.equals(changedGroupId)) reload();
    }

    @Override
    protected void onCleared() {
        DialerServiceEventHook.removeListener(this);
        super.onCleared();
    }
}
