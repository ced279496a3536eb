/*
 * Holds the voicemail list for the screen. The paged list is read from the local voicemail table
 * in pages of 20, and callVoiceMailApi rewrites that table from the server's list. The screen
 * therefore shows server data by way of the table, not directly from the reply.
 */
package com.elvalio.itelmobiledialer.voicemail;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.VoiceMail;
import com.elvalio.itelmobiledialer.appDatabase.repo.VoiceMailRepo;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;
import com.elvalio.itelmobiledialer.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VoiceMailViewModel extends
        FilterableViewModel<VoiceMail> {

    public static final String TAG = "VoiceMailViewModel";

    public VoiceMailViewModel() {
        super();
        // The paged LiveData is built once, when the view model is created, and kept in the
        // inherited pagedData field.
        pagedData = prepareFilteredData();
    }

    @Override
    protected LiveData<PagedList<VoiceMail>> prepareFilteredData() {
        int pageSize = 20;
        // mapByPage(ArrayList::new) copies each loaded page into a new ArrayList without changing
        // the items.
        DataSource.Factory<Integer, VoiceMail> factory = VoiceMailRepo.get()
                .getAll()
                .mapByPage(ArrayList::new);
        return new LivePagedListBuilder<>(factory, pageSize).build();
    }

    @Override
    public void filter(LifecycleOwner lifecycleOwner, String searchFilter) {
        super.filter(lifecycleOwner, searchFilter);
    }


    public void callVoiceMailApi() {
        VoiceMailApi.getInstance().getVoicemailDetails(new VoiceMailApi.VoicemailApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // If the reply has no voiceMails array, the list is null and size() throws.
                    // The catch then leaves the stored table unchanged, and the same holds for any
                    // parse error.
                    VoiceResponseData voicemailResponseData = GsonSingleton.getInstance().getObject(response, VoiceResponseData.class);
                    List<VoiceMail> voiceMailItemList = voicemailResponseData.getVoiceMailSets();

                    Log.i(TAG, "voiceMailItemList.size()" + voiceMailItemList.size());


                    for (int i = 0; i < voiceMailItemList.size(); i++) {
                        Log.i(TAG, " " + voiceMailItemList.get(i).getSender());
                    }

                    // The delete and insert run together in one task passed to Executor.ex, so the
                    // table ends up holding only the latest reply. For example, 3 stored rows and
                    // a reply with 2 items leave exactly those 2.
                    Executor.ex(() -> {
                        VoiceMailRepo.get().deleteAll();
                        VoiceMailRepo.get().insert(voiceMailItemList);
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String response) {

            }
        });
    }
}
