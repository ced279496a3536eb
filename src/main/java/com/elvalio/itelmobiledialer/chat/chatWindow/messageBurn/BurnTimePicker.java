/*
 * Shows a dialog that lets the user choose a message burn time for one chat target, marks the
 * stored choice, and replaces the stored timer when a row is tapped. The adapter reports the
 * tapped row index. The dialog then closes, and on the background executor any timer for the
 * target is deleted. Unless row 0 was chosen, a new BurnTimer is saved with that index and its
 * time in milliseconds. Sender is then asked to fetch the timer again. Loading the current choice
 * also runs on the executor and hands the index back to the adapter on the GUI thread.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;
import com.elvalio.itelmobiledialer.appDatabase.repo.BurnTimerRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;

public class BurnTimePicker {

    /**
     * Static, so it is shared by every dialog: the background lookup writes it and the GUI task
     * reads it.
     */
    private static int burnTimerSelectionIndex;

    public static void showBurnTimePicker(Context context, String target) {

        Dialog dialog = new Dialog(context);
        String[] list = context.getResources().getStringArray(R.array.burn_time_display_value);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.burn_timer_dialog);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.burn_timer_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BurnTimerListAdapter burnTimerListAdapter = new BurnTimerListAdapter(context);
        burnTimerListAdapter.setOnItemClickListener(selectionIndexPosition -> {
            dialog.dismiss();
            Executor.ex(() -> {
                // The delete always runs first, so an insert below replaces the target's earlier
                // timer rather than sitting beside it.
                BurnTimerRepo.get().deleteBurnTimerForTargetIfExists(target);
                // Row 0 stands for no timer: the old timer is removed and nothing is inserted.
                if (selectionIndexPosition == 0) {
                    Sender.getAccess().fetchBurnTimerForTarget();
                } else {
                    // The value array is read at the same index as the row shown by the adapter,
                    // so the two arrays must stay aligned. The entry is taken as seconds, so "30"
                    // gives 30000 ms.
                    long selectedTime = Long.parseLong(list[selectionIndexPosition]) * 1000L;
                    BurnTimer burnTimer = BurnTimer.BurnTimerBuilder.newBuilder()
                            .withTarget(target)
                            .withBurnTimerSelectionIndex(selectionIndexPosition)
                            .withBurnTimeMillis(selectedTime)
                            .build();
                    BurnTimerRepo.get().insert(burnTimer);
                    Sender.getAccess().fetchBurnTimerForTarget();
                }
            });

        });
        recyclerView.setAdapter(burnTimerListAdapter);
        // The stored choice is looked up off the UI thread. Only the adapter update is posted to
        // the GUI, and a target with no timer marks row 0.
        Executor.ex(() -> {
            BurnTimer burnTimer = BurnTimerRepo.get().getBurnTimerForTarget(target);
            if (burnTimer == null) burnTimerSelectionIndex = 0;
            else {
                burnTimerSelectionIndex = burnTimer.getBurnTimerSelectionIndex();
            }
            Gui.get().run(() -> burnTimerListAdapter.setSelectedIndexPosition(burnTimerSelectionIndex));
        });
        dialog.show();
    }
}
