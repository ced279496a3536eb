/*
 * Shows the voicemail list. It gets a VoiceMailViewModel, observes its paged list from the local
 * store and submits each list to a VoiceListAdapter, while asking the view model to refresh the
 * store from the server. The progress bar stays visible until the first list arrives, and after
 * that the adapter's loading callback drives it. Deleting an item starts another server refresh.
 * On pause the adapter's playback is paused, and its network callback is released when the view is
 * destroyed.
 */
package com.elvalio.itelmobiledialer.voicemail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.databinding.FragmentVoicemailBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VoiceMailFragment extends Fragment {

    private static final String TAG = "VoiceMailFragment";

    private FragmentVoicemailBinding binding;
    private VoiceMailViewModel viewModel;
    private VoiceListAdapter adapter;
    private String subscriberID;


    /**
     * After a delete, the list is fetched again from the server, and the refreshed rows reach the
     * adapter through the observed paged list.
     */
    VoiceListAdapter.VoiceMailListEventListener eventListener = new VoiceListAdapter.VoiceMailListEventListener() {
        @Override
        public void voiceMailItemDeleted() {
            viewModel.callVoiceMailApi();
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static Fragment newInstance() {
        Bundle args = new Bundle();
        Fragment fragment = new VoiceMailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_voicemail;
        binding = DataBindingUtil.inflate(inflater, layout, container, false);
        initProgressbar();
        // loadData must run before callVoiceMailApi because loadData is what assigns viewModel.
        // The observer it registers delivers only once the view lifecycle has started, which is
        // after this method returns, so adapter is assigned by the time submitList runs.
        loadData();
        viewModel.callVoiceMailApi();

        // The adapter's loading flag toggles the same progress bar, with the change passed through
        // Gui.get().run.
        adapter = new VoiceListAdapter(getActivity(), loading -> Gui.get().run(() -> {
            if (loading) {
                binding.pgbVoiceMail.setVisibility(View.VISIBLE);
            } else {
                binding.pgbVoiceMail.setVisibility(View.GONE);
            }
        }), eventListener);


        if (getContext() != null) {
            binding.voiceMailListView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        binding.voiceMailListView.setAdapter(adapter);

        subscriberID = UserDataManager.getUserPhoneNo();

        binding.playAllVoiceMail.setOnClickListener(view -> {
        });

        return binding.getRoot();
    }

    private void initProgressbar() {
        binding.pgbVoiceMail.setVisibility(View.VISIBLE);
    }


    public void loadData() {


        viewModel = ViewModelProviders.of(this).get(VoiceMailViewModel.class);

        watchViewModel();
    }

    public void watchViewModel() {

        // Observed with the fragment view as owner, so the observer is removed when the view is
        // destroyed.
        viewModel.getPagedData().observe(getViewLifecycleOwner(), pagedList -> {
            binding.pgbVoiceMail.setVisibility(View.GONE);
            // A list size of 0 shows the empty-state view instead of the list.
            if (pagedList.size() == 0) {
                binding.noVoiceMail.setVisibility(View.VISIBLE);
            } else {
                binding.noVoiceMail.setVisibility(View.GONE);
            }
            adapter.submitList(pagedList);
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voicemail the adapter is playing when the screen leaves the foreground.
        adapter.pauseMp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the adapter's network callback so it does not outlive the view.
        adapter.releaseNetworkCallback();
    }

    public String getDate() {
        Calendar cal = Calendar.getInstance();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(cal.getTime());
    }

    /**
     * Calendar.add rolls the month and year, so on the first day of a month this gives the last
     * day of the previous month.
     */
    public static String getYesterdayDate() {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return  sdf.format(cal.getTime());
    }
}
