/*
 * Shows a "frequent calls" strip. It inflates a titled layout, gets a fragment-scoped view model
 * and observes its list for the life of the view. Each update goes into the adapter, and the whole
 * root is hidden while the list is empty.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;

public class DashboardCallShortCutFragment extends Fragment implements ViewModelStoreOwner {
    private RecyclerView recyclerView;
    private DashboardCallShortcutAdapter adapter;
    DashboardCallShortCutModel model;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_dashboard_shortcut, container, false);
        recyclerView = rootView.findViewById(R.id.rvDashboardShortcut);
        TextView tvTitle = rootView.findViewById(R.id.shortcutTitle);
        tvTitle.setText(getString(R.string.frequent_calls));
        // Must follow the lookups above, since loadData uses recyclerView and rootView.
        loadData();
        return rootView;
    }

    public void loadData() {
        try {
            // Scoping the model to this fragment keeps one instance across configuration changes;
            // calling loadData again replaces the adapter and adds another observer.
            model = ViewModelProviders.of(DashboardCallShortCutFragment.this).get(DashboardCallShortCutModel.class);
            adapter = new DashboardCallShortcutAdapter();
            recyclerView.setAdapter(adapter);
            // Observing with the view lifecycle owner stops updates when the view is destroyed,
            // even if the fragment lives on.
            model.getAllItems().observe(getViewLifecycleOwner(), dashboardCallShortCutItems -> {
                // Hidden while the list is empty, shown again once it gains items.
                rootView.setVisibility(dashboardCallShortCutItems.size() == 0 ? View.GONE : View.VISIBLE);
                adapter.setItems(dashboardCallShortCutItems);
                // A full refresh, since setItems swaps the whole list with no diff.
                adapter.notifyDataSetChanged();
            });
        } catch (Exception e) {
            Log.e("DashboardCallShortCut", "Failed to load shortcut items", e);
        }
    }
}
