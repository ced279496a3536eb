package com.elvalio.itelmobiledialer.ims;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;

/**
 * The stored group of a details screen, emitted again whenever its row changes (members, name,
 * admins, or the group info the server sends).
 */
public class GroupDetailsViewModel extends ViewModel {
    private final MediatorLiveData<Group> group = new MediatorLiveData<>();
    private String groupId;

    public LiveData<Group> getGroupModelLiveData(String groupId) {
        if (!groupId.equals(this.groupId)) {
            this.groupId = groupId;
            // a group not stored (yet, or any more) gives no emission
            group.addSource(GroupRepo.get().getGroupLiveById(groupId), stored -> {
                if (stored != null) group.setValue(stored);
            });
        }
        return group;
    }
}
