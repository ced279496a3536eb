package com.elvalio.itelmobiledialer.callog.callLogList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.CallLogListLongPressOptionsConfigurator;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.block.ContactBlocker;
import com.elvalio.itelmobiledialer.callog.callLogDetails.UserWiseFullCallLogActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEvent;
import com.elvalio.itelmobiledialer.dashboard.search.SearchableLazyFragment;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.NativeContactUtil;
import com.elvalio.material.BR;
import com.elvalio.material.databinding.FragmentCallLogListBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The searchable call log: all calls (type 0) or missed calls only (type 1).
 */
public class CallLogListFragment extends SearchableLazyFragment implements CallLogItemClickListener {
    private static final String KEY_LIST_TYPE = "call_log_list_type";
    public static final int LIST_TYPE_ALL = 0;
    public static final int LIST_TYPE_MISSED = 1;

    private FragmentCallLogListBinding binding;
    private CallLogAdapter adapter;
    private CallLogListViewModel model;
    private int listType = LIST_TYPE_ALL;

    public static Fragment newInstance() {
        return newInstance(LIST_TYPE_ALL);
    }

    public static Fragment newInstance(int listType) {
        Fragment fragment = new CallLogListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LIST_TYPE, listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt(KEY_LIST_TYPE, LIST_TYPE_ALL);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_call_log_list, container, false);
        adapter = new CallLogAdapter(this);
        binding.list.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void loadData() {
        if (model == null) {
            prepareViewModel();
        }
        model.filter(getViewLifecycleOwner(), currentSearchString);
        model.getPagedData().observe(getViewLifecycleOwner(), list -> {
            adapter.submitList(list);
            binding.progressBar.setVisibility(View.GONE);
            binding.emptyCallLogLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void performSearch(@NonNull SearchEvent searchEvent, @NonNull String searchString) {
        if (searchEvent == SearchEvent.CALL_SEARCH) {
            currentSearchString = searchString;
            if (binding != null) loadData();
        }
    }

    @Override
    public void prepareViewModel() {
        ViewModelProvider provider = new ViewModelProvider(this);
        if (listType == LIST_TYPE_MISSED) {
            model = provider.get(CallLogListViewModelMissedCall.class);
        } else {
            model = provider.get(CallLogListViewModelAll.class);
        }
    }

    @Override
    public void onCallLogProfileImageClick(String number) {
        Switcher.switchToContactDetails(requireActivity(), number);
    }

    @Override
    public void makeVideoCall(String number) {
        CallMaker.makeVideoCall(requireActivity(), number);
    }

    @Override
    public void makeAudioCall(String number) {
        CallMaker.makeAudioCall(requireActivity(), number);
    }

    @Override
    public void makeOutCall(String number) {
        CallMaker.makePaidCall(requireActivity(), number);
    }

    @Override
    public void unblock(String number) {
        ContactBlocker.getInstance().toggleContactBlockStatus(requireActivity(), number);
    }

    @Override
    public void openChat(String number) {
        Switcher.switchToChatWindow(requireActivity(), number, false, false, false, false);
    }

    @Override
    public void openSMS(String number) {
        Switcher.switchToChatWindow(requireActivity(), number, false, false, true, false);
    }

    @Override
    public void onCallLogClick(CallLogItem logItem) {
        UserWiseFullCallLogActivity.start(requireActivity(), logItem.getNumber(), null);
    }

    /**
     * A long press offers the row options that CallLogListLongPressOptionsConfigurator turns on;
     * delete hides the call from the log.
     */
    private boolean showLongPressOptions(CallLogItem logItem) {
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        if (CallLogListLongPressOptionsConfigurator.hasAddContact()) {
            labels.add(getString(R.string.add_to_contacts));
            actions.add(() -> NativeContactUtil.saveContact(requireActivity(), logItem.getNumber()));
        }
        if (CallLogListLongPressOptionsConfigurator.hasBlock()) {
            labels.add(getString(logItem.getUnblockVisibility() == View.VISIBLE ? R.string.unblock : R.string.block));
            actions.add(() -> unblock(logItem.getNumber()));
        }
        if (CallLogListLongPressOptionsConfigurator.hasDelete()) {
            labels.add(getString(R.string.delete));
            actions.add(() -> Executor.ex(() -> CallLogRepo.get().deleteByCallId(logItem.getCallId())));
        }
        if (labels.isEmpty()) return false;
        DialogFactory.getDialogBuilder(requireContext())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run()).show();
        return true;
    }

    private static class CallLogAdapter extends PagedListAdapter<CallLogItem, CallLogAdapter.ViewHolder> {
        private static final DiffUtil.ItemCallback<CallLogItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<CallLogItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull CallLogItem oldItem, @NonNull CallLogItem newItem) {
                return oldItem.getCallId().equals(newItem.getCallId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull CallLogItem oldItem, @NonNull CallLogItem newItem) {
                return oldItem.getCallId().equals(newItem.getCallId())
                        && Objects.equals(oldItem.getName(), newItem.getName())
                        && Objects.equals(oldItem.getCallTime(), newItem.getCallTime())
                        && oldItem.getHeaderDateVisibility() == newItem.getHeaderDateVisibility()
                        && oldItem.getCallRecordIndicatorVisibility() == newItem.getCallRecordIndicatorVisibility()
                        && oldItem.getUnblockVisibility() == newItem.getUnblockVisibility()
                        && oldItem.getOnlineStatusVisibility() == newItem.getOnlineStatusVisibility();
            }
        };

        private final CallLogListFragment listener;

        CallLogAdapter(CallLogListFragment listener) {
            super(DIFF_CALLBACK);
            this.listener = listener;
        }

        private static int getLayout() {
            switch (ViewConfig.getCallLogList()) {
                case Alaap:
                    return R.layout.call_log_list_single_item_alaap;
                case Amber:
                    return R.layout.call_log_list_single_item_amber;
                case Vertex:
                    return R.layout.call_log_list_single_item_vertex;
                default:
                    return R.layout.call_log_list_single_item_original;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayout(), parent, false);
            binding.setVariable(BR.callLogItemClickListener, listener);
            return new ViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CallLogItem item = getItem(position);
            holder.binding.setVariable(BR.callLog, item);
            holder.itemView.setOnLongClickListener(v -> item != null && listener.showLongPressOptions(item));
            holder.binding.executePendingBindings();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final ViewDataBinding binding;

            ViewHolder(ViewDataBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
