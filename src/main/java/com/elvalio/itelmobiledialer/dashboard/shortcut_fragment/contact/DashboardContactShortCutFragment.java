/*
 * Builds the dashboard section for favourite contacts, using the same shortcut layout as the chat
 * section with a different title. onCreateView assigns rootView and recyclerView before it calls
 * loadData. loadData gets a fragment-scoped ViewModel and passes the hosting activity to the
 * adapter. It then observes the contact list for as long as the view lifecycle lasts.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.contact;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;

public class DashboardContactShortCutFragment extends Fragment implements ViewModelStoreOwner {
    private View rootView;
    private RecyclerView recyclerView;
    DashboardContactShortCutModel model;
    private DashboardContactShortcutAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_dashboard_shortcut, container, false);
        recyclerView = rootView.findViewById(R.id.rvDashboardShortcut);
        TextView textView = rootView.findViewById(R.id.shortcutTitle);
        textView.setText(getString(R.string.favourite_contacts));
        loadData();
        return rootView;
    }

    /**
     * Exceptions are logged and swallowed, leaving an empty section. Each call makes a new adapter
     * and registers one more observer.
     */
    public  void  loadData(){
        try {
            model = ViewModelProviders.of(this).get(DashboardContactShortCutModel.class);
            // The adapter keeps this activity for inflation, image loading and placing calls.
            adapter = new DashboardContactShortcutAdapter(getActivity());
            recyclerView.setAdapter(adapter);

            // The observer is bound to this fragment's view lifecycle. Every emission replaces the
            // adapter's whole list and redraws it.
            model.getAllItems().observe(getViewLifecycleOwner(), aBoolean -> {
                // An empty list hides the whole shortcut section, title included; a list with items
                // shows it again.
                rootView.setVisibility(aBoolean.size() == 0 ? View.GONE : View.VISIBLE);
                adapter.setItems(aBoolean);
                adapter.notifyDataSetChanged();
            });
        } catch (Exception e){
            Log.e("DashboardContactShortCut", "loadData failed", e);
        }
    }
}
