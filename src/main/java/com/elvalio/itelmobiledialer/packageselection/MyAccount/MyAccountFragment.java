/*
 * Shows the signed-in user's subscribed packages in a list and refreshes it on demand.
 * getSubscribedPackages clears the shared static list, marks the adapter as loading and starts a
 * ConnectionManager request, passing the stored user name and password, the list and this fragment
 * as the listener. The callback overloads react to result codes. On success they redraw the list,
 * save a copy to the local database and broadcast the change. On a timeout or a detailed failure
 * they show a dialog on the main thread. onPackageBought repeats the fetch after a purchase.
 */
package com.elvalio.itelmobiledialer.packageselection.MyAccount;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscribedPackageRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.Interfaces.OnPackagePurchageListener;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.ConnectionManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionConstants;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionInterface;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;
import com.elvalio.itelmobiledialer.util.IntentUtil;

import java.util.ArrayList;

public class MyAccountFragment extends Fragment implements PackageSelectionInterface, OnPackagePurchageListener {
	public static final String TAG = "MyAccountFragment";
	View rootView;
	private String userName;
	private String pin;
	RecyclerView rvPurchaseList;
	private Handler handler;
	SubscribedPackageListAdapter subscribedPackageListAdapter;
	/**
	 * Static, so every instance of the fragment shares one list. The adapter and ConnectionManager
	 * get this same reference, so clearing or filling it in place is what the adapter draws on its
	 * next notifyDataSetChanged.
	 */
	static ArrayList<PackageSelectionObject> list = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
		// Bound to the looper of the thread running onCreateView, which is the UI thread; it is
		// handed to ConnectionManager rather than used here.
		handler = new Handler();
		userName = UserDataManager.getUserName();
		pin = UserDataManager.getUserPassword();
		rvPurchaseList = rootView.findViewById(R.id.recycler_view_purchased_packages);
		subscribedPackageListAdapter = new SubscribedPackageListAdapter(getActivity(), list);
		rvPurchaseList.setAdapter(subscribedPackageListAdapter);
		// Runs after the adapter exists, because getSubscribedPackages calls setLoadingStatus and
		// notifyDataSetChanged on it.
		getSubscribedPackages();
		return rootView;
	}

	public void getSubscribedPackages() {
		// Emptying the list together with the loading flag makes the adapter show its single
		// placeholder row with the loading text until a result code arrives.
		list.clear();
		subscribedPackageListAdapter.setLoadingStatus(true);
		ConnectionManager manager = new ConnectionManager(getActivity(), handler, userName, pin, null, list, this);
		manager.getSubscribedPackageList();
		subscribedPackageListAdapter.notifyDataSetChanged();
	}

	@Override
	public void callback(int code) {
		switch (code) {
			case PackageSelectionConstants.SOCKET_TIMEOUT_EXCEPTION: // acknowledgement timed out
				// Callbacks may arrive off the UI thread, so the dialog is posted to the main
				// looper instead of being built here.
				new Handler(Looper.getMainLooper()).post(() -> showTimedOutDialog());
				break;

			case PackageSelectionConstants.PARSE_FAILURE:
				Log.e("PurchaseFragment", "Second Parse Receive Failure");
				break;
			case PackageSelectionConstants.SUBSCRIPTION_DETAILS_FAILED:
				Log.e("PurchaseFragment", "Subscription Failure");
				break;

			case PackageSelectionConstants.VALIDATION_FAILURE:
				Log.e("PurchaseFragment", "Validation Failure");
				break;
			case PackageSelectionConstants.SUBSCRIPTION_DETAILS_SUCCESS: // success
				Log.d("Abhi", "Package Size: " + list.size());
				new Handler(Looper.getMainLooper()).postDelayed(() -> subscribedPackageListAdapter.notifyDataSetChanged(), 50L);
				// Replaces the stored subscriptions with whatever the request left in the shared
				// list.
				updateSubscribedPackagesDatabase(list);
				IntentUtil.arrayLoaderDataChanged(getActivity());
				new Handler(Looper.getMainLooper()).postDelayed(() -> {
				}, 50L);
				break;
		}
		// Runs after every code in this overload, including unmatched ones. It clears the loading
		// flag, so an empty list now shows "No item Found" instead of the loading text.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			subscribedPackageListAdapter.setLoadingStatus(false);
			subscribedPackageListAdapter.notifyDataSetChanged();
		}, 50L);
	}

	private void showTimedOutDialog() {
		showErrorDialog("", "Retrieving subscribed packages list failed. Please check your internet connection");
	}

	private void updateSubscribedPackagesDatabase(ArrayList<PackageSelectionObject> list) {
		// The copy is taken on the calling thread, so a later list.clear() from another fetch
		// cannot change what the background task writes.
		final ArrayList<PackageSelectionObject> snapshot = new ArrayList<>(list);
		Executor.ex(() -> {
			// Delete before create, so the table ends up holding exactly the snapshot and not the
			// old rows plus the new ones.
			SubscribedPackageRepo.get().deleteSubscribedLogs();
			SubscribedPackageRepo.get().createSubscribedLogs(snapshot);
		});
	}

	@Override
	public void callback(int code, String errorMesseage) {
		switch (code) {
			case PackageSelectionConstants.SUBSCRIPTION_DETAILS_FAILED: // subscription failure
				new Handler(Looper.getMainLooper()).post(() -> showErrorDialog("", "Retrieving purchased packages failed. Please contact support(" + errorMesseage + ")"));
		}
	}

	private void showErrorDialog(String title, String message) {
		// The reply is asynchronous and may come after the fragment has left its activity; without
		// the check the builder would get a null context.
		if (getActivity() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.ok_button, (di, i) -> {
				di.dismiss();
			});
			builder.create().show();
		}
	}

	@Override
	public void onPackageBought() {
		getSubscribedPackages();
	}

	public static String getTAG() {
		return TAG;
	}
}
