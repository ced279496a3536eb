/*
 * Shows a searchable list of chat threads for one of four list types, which is passed in the
 * fragment arguments. The type read in onCreate sets the adapter's SMS mode and chooses which view
 * model subclass prepareViewModel fetches. loadData creates that model on first use, applies the
 * current search string and observes its paged data. The observer hands each list to the adapter,
 * keeps the scroll position and toggles an empty-state layout. Pull-to-refresh starts a manual
 * history fetch whose callbacks stop the spinner or disable refreshing.
 */
package com.elvalio.itelmobiledialer.chat.chatList;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.chat.historyFetch.IMHistoryFetchManager;
import com.elvalio.itelmobiledialer.chat.historyFetch.IMHistoryFetchType;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEvent;
import com.elvalio.itelmobiledialer.dashboard.search.SearchableLazyFragment;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.processor.imhistory.MessageNewThreadFetchListener;
import com.elvalio.itelmobiledialer.sms.history.SMSHistoryApiTask;
import com.elvalio.itelmobiledialer.util.Delayer;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.material.databinding.ChatListFragmentBinding;

public class ChatListFragment extends SearchableLazyFragment {


    /**
     * Only 1, 2 and 3 pick a specific view model in prepareViewModel; any other value, including
     * 0, gets the all-chats model.
     */
    public static final int LIST_TYPE_ALL = 0;
    public static final int LIST_TYPE_IM = 1;
    public static final int LIST_TYPE_SMS = 2;
    public static final int LIST_TYPE_IM_BROADCAST = 3;
    private static String LIST_TYPE_KEY = "list_type_key";

    private ChatListFragmentBinding binding;
    private ChatListAdapter adapter;
    private int listType = LIST_TYPE_ALL;
    private ChatListViewModel model;


    /**
     * The type goes into the arguments Bundle rather than a field, so it is restored when the
     * framework recreates the fragment.
     */
    public static Fragment getInstance(int listType) {
        Fragment fragment = new ChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LIST_TYPE_KEY, listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            // A missing key falls back to LIST_TYPE_ALL, the same value the field already holds.
            listType = getArguments().getInt(LIST_TYPE_KEY, LIST_TYPE_ALL);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        super.onCreateView(inflater,container,savedInstanceState);

        binding =
                (ChatListFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.chat_list_fragment, container, false);
        // The adapter's flag is true only for the SMS list.
        adapter = new ChatListAdapter(requireActivity(),listType == LIST_TYPE_SMS);

        // Divider lines are added only for these three GUI types, and only while a context is
        // available.
        if (ViewConfig.getChatList() == GuiType.Vertex || ViewConfig.getChatList() == GuiType.TCell || ViewConfig.getChatList() == GuiType.TelePort) {
            if (getContext() != null)
                binding.list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        // If the oldest thread has already been fetched, pull-to-refresh starts out disabled.
        if (UserDataManager.isOldestThreadFetched()) {
            binding.rvMessagesSwipeToRefresh.setEnabled(false);
        }

        binding.list.setAdapter(adapter);

        // Each pull builds a fresh fetch manager and listener, so no state carries over between
        // refreshes.
        binding.rvMessagesSwipeToRefresh.setOnRefreshListener(() -> {
            IMHistoryFetchManager manager = new IMHistoryFetchManager(IMHistoryFetchType.IM_HISTORY_REFRESH_MANUAL_CHAT_LIST);
            manager.setMessageNewThreadFetchListener(new MessageNewThreadFetchListener() {
                @Override
                public void onNewThreadFound() {
                    // Callbacks post their view changes through Gui, which keeps all binding
                    // updates inside its runner.
                    Gui.get().run(() -> {
                        Toast.makeText(getContext(), "You  have already fetched all old messages", Toast.LENGTH_LONG).show();
                        binding.rvMessagesSwipeToRefresh.setEnabled(false);
                    });
                }

                @Override
                public void messageFetchComplete() {
                    Gui.get().run(() -> binding.rvMessagesSwipeToRefresh.setRefreshing(false));
                }

                @Override
                public void messageFetchFailed() {
                    Gui.get().run(() -> binding.rvMessagesSwipeToRefresh.setRefreshing(false));
                }
            });


            manager.fetch();
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the SMS list requests SMS history, and it does so on every resume. Any exception is
        // logged with a fixed message and not rethrown.
        if(listType == LIST_TYPE_SMS) {
            try {
                new SMSHistoryApiTask(UserDataManager.getUserName(), UserDataManager.getUserPassword(), 2, getActivity())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e){
                SOUT.Log("onResume : SMSHistoryApiTask");
            }
        }
    }

    @Override
    public void loadData() {

        // The model is created on the first load and reused for later searches.
        if(model == null){
            prepareViewModel();
        }

        SOUT.Log("Dashboard Search : Chat List Fragment Load data");
        model.filter(this, currentSearchString);
        adapter.setSearchString(currentSearchString);
        watchViewModel();
    }

    public void watchViewModel() {

        // The fragment is the lifecycle owner, so updates are delivered only while it is active.
        model.getPagedData().observe(this,list->{
            // keep the list at the first visible item after new data is submitted
            int i = 0;
            // On the first delivery the adapter is empty, so i stays 0 and the list scrolls to the
            // top.
            if (adapter.getItemCount() > 0) {
                LinearLayoutManager layoutManager=(LinearLayoutManager) binding.list.getLayoutManager();
                if (layoutManager != null) {
                    i = layoutManager.findFirstVisibleItemPosition();
                }
            }
            adapter.submitList(list);
            binding.progressBar.setVisibility(View.GONE);
            handleEmptyChatLayout(list.size());

            // findFirstVisibleItemPosition returns -1 when no row is visible, which skips the
            // scroll. For example, if the first visible row was 7, the list scrolls back to 7
            // after 100 ms.
            if (i >= 0) {
                int position = i;
                Delayer.get().waitInBackGroundAndRunInGui(()-> binding.list.smoothScrollToPosition(position),100L);
            }
        });
    }

    private void handleEmptyChatLayout(int size) {
        // For example, a size of 0 shows the empty-chat layout, and any larger size hides it.
        if(size == 0){
            binding.emptyChatLayout.setVisibility(View.VISIBLE);
        } else {
            binding.emptyChatLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void performSearch(SearchEvent event, String searching) {
        // Search events for other tabs are ignored, so only chat searches change
        // currentSearchString and reload.
        if(event == SearchEvent.CHAT_SEARCH){
            this.currentSearchString = searching;
            SOUT.Log("Dashboard Search : Chat List perform search "+currentSearchString);
            loadData();
        }
    }

    @Override
    public void prepareViewModel() {
        // The provider is scoped to this fragment, so repeated calls return the same model
        // instance for a given class.
        ViewModelProvider provider = new ViewModelProvider(this);

        if(listType == LIST_TYPE_IM){
            model = provider.get(ChatListViewModelIMS.class);
        } else if(listType == LIST_TYPE_IM_BROADCAST){
            model = provider.get(ChatListViewModelBroadcast.class);
        } else if(listType == LIST_TYPE_SMS) {
            model = provider.get(ChatListViewModelSMS.class);
        } else {
            model = provider.get(ChatListViewModelAll.class);
        }
    }


}
