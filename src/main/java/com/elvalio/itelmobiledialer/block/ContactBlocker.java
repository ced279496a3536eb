/*
 * Toggles whether a number is blocked while a non-cancelable progress dialog is shown. After a
 * connectivity check, a background task reads the current blocked state, starts a 3-second timeout
 * and a view-model observer, then calls block or unblock. Either the observed status flip or the
 * timeout dismisses the dialog. The dismiss listener dispatches a BlockStatusChangeEvent saying
 * whether the flip was seen.
 */
package com.elvalio.itelmobiledialer.block;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.contact.details.BlockViewModel;
import com.elvalio.itelmobiledialer.eventlistener.BlockStatusChangeData;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactBlocker {
    /**
     * Created eagerly at class load; callers get it through getInstance.
     */
    private static final ContactBlocker ourInstance = new ContactBlocker();

    private ContactBlocker() {
    }

    // Fallback so the progress dialog is dismissed even if no status change arrives
    private void setForTimeOutChanges(BlockChangeListener blockChangeListener) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                blockChangeListener.onTimeOut();
                // Cancelling both the task and the timer lets the timer's background thread end
                // after this single run.
                cancel();
                timer.cancel();
            }
        };
        timer.schedule(task, 3000);
    }

    private void watchViewModel(Activity activity, String keyNumber, boolean initState, BlockChangeListener blockChangeListener) {
        // Creating the view model and observing its LiveData are posted to the UI thread, since
        // this method is called from the executor task.
        Gui.get().run(() -> {
            BlockViewModel blockViewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(BlockViewModel.class);
            blockViewModel.isNumberBlocked(keyNumber).observe((LifecycleOwner) activity, statusFlag -> {
                // Emissions equal to the state read before toggling are ignored; with initState
                // false, only a later true emission after block counts as a change.
                if (initState != statusFlag) {
                    blockChangeListener.onBlockChanged();
                    // Removing observers for this activity stops further callbacks once the change
                    // has been reported.
                    blockViewModel.isNumberBlocked(keyNumber).removeObservers((LifecycleOwner) activity);
                }
            });
        });
    }

    public static ContactBlocker getInstance() {
        return ourInstance;
    }

    public void toggleContactBlockStatus(Activity activity, String translatedKeyNumber) {
        // Without a connection only a toast is shown: no dialog, no toggle and no event.
        if (!Util.hasConnection(activity)) {
            I.toast(activity.getString(R.string.network_dialog_content));
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Atomic because it is set from the listener callback and read later in the dismiss
        // listener on the UI thread.
        AtomicBoolean changed = new AtomicBoolean(false);
        Executor.ex(() -> {
            boolean blocked = BlockRepo.get().isBlockedContact(translatedKeyNumber);
            BlockChangeListener blockChangeListener = new BlockChangeListener() {
                @Override
                public void onBlockChanged() {
                    // Set before posting the dismiss so the dismiss listener reports true.
                    changed.set(true);
                    Gui.get().run(() -> {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    });
                }
                @Override
                public void onTimeOut() {
                    Gui.get().run(() -> {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    });
                }
            };
            // The timeout and the observer are armed before the block or unblock call, so a quick
            // status change is not missed.
            setForTimeOutChanges(blockChangeListener);
            watchViewModel(activity, translatedKeyNumber, blocked, blockChangeListener);
            // The opposite of the repository's current state is applied.
            if (blocked) {
                ContactBlockHelper.getAccess().unblock(translatedKeyNumber);
            } else {
                ContactBlockHelper.getAccess().block(translatedKeyNumber);
            }
        });
        progressDialog.setOnDismissListener((dialogInterface) -> {
            // Fires for both dismiss paths; after a timeout without a flip, changed stays false.
            BlockStatusChangeData blockStatusChangeData = new BlockStatusChangeData(translatedKeyNumber, changed.get());
            DialerEventHook.getInstance().dispatchEvent(DialerEvent.BlockStatusChangeEvent, blockStatusChangeData);
        });
    }

    interface BlockChangeListener {
        void onBlockChanged();
        void onTimeOut();
    }
}
