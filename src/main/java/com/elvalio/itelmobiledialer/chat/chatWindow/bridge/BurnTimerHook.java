/*
 * Keeps each burn-timer message's countdown text in step with whichever chat row currently shows
 * that message, keyed by caller id. Three static maps hold the shared state: the latest formatted
 * remaining time for each caller id, and a two-way link between caller ids and view holders. The
 * two-way link lets a recycled holder drop its old binding. Binding calls
 * watchBurnRemainingTimeWith, each timer tick calls updateBurnRemainingTime, and clearAll empties
 * all three maps; view writes are posted through Gui.get().run.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.bridge;

import android.view.View;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders.TextMessageViewHolder;
import com.elvalio.itelmobiledialer.util.TimeFormat;

import java.util.HashMap;

public class BurnTimerHook {

    public static HashMap<String, String> mapCallerIDRemainingTime = new HashMap<>();
    public static HashMap<String, TextMessageViewHolder> mapCallerIdTextMessageViewHolder = new HashMap<>();
    public static HashMap<TextMessageViewHolder, String> mapTextMessageViewHolderToCallerId = new HashMap<>();

    public static void watchBurnRemainingTimeWith(@NonNull TextMessageViewHolder textMessageViewHolder, @NonNull Message message) {
        String oldCallerId = mapTextMessageViewHolderToCallerId.get(textMessageViewHolder);
        // Removes the old entry only if that caller id still points at this holder, because
        // another holder may have taken that id since and must keep it.
        if (oldCallerId != null && mapCallerIdTextMessageViewHolder.get(oldCallerId) == textMessageViewHolder)
            mapCallerIdTextMessageViewHolder.remove(oldCallerId);
        mapCallerIdTextMessageViewHolder.put(message.callerId, textMessageViewHolder);
        mapTextMessageViewHolderToCallerId.put(textMessageViewHolder, message.callerId);

        Gui.get().run(() -> {
            // Cached text from the last tick wins over the message's own burnTimerMillis, so a
            // rebound row shows the current countdown instead of restarting it.
            if (mapCallerIDRemainingTime.containsKey(message.callerId))
                textMessageViewHolder.tvBurnRemainingTime.setText(mapCallerIDRemainingTime.get(message.callerId));
            else
                textMessageViewHolder.tvBurnRemainingTime.setText(processTimeMillisInMinuteSeconds(message.burnTimerMillis));
        });
    }

    public static void updateBurnRemainingTime(@NonNull String callerId, long burnTimerMillis) {
        String timeText = processTimeMillisInMinuteSeconds(burnTimerMillis);
        // Cached before posting, so a later bind sees the newest value even when no holder is
        // bound yet.
        mapCallerIDRemainingTime.put(callerId, timeText);
        Gui.get().run(() -> {
            TextMessageViewHolder viewHolder = mapCallerIdTextMessageViewHolder.get(callerId);
            if (viewHolder != null) {
                viewHolder.tvBurnRemainingTime.setText(timeText);
                viewHolder.tvBurnRemainingTime.invalidate();

                // A tick of exactly 0 ms starts the fire animation on the bound row.
                if (burnTimerMillis == 0)
                    animateViewHolder(viewHolder);
            }
        });
    }

    private static void animateViewHolder(@NonNull TextMessageViewHolder viewHolder) {
        viewHolder.fireAnimationHolder.setVisibility(View.VISIBLE);

        // Animates alpha and scaleX to 1.0 over 1500 ms.
        viewHolder.fireSourceController.animate()
                .alpha(1.0f)
                .scaleX(1.0f)

                .setDuration(1500)
                .start();
    }

    private static String processTimeMillisInMinuteSeconds(long burnTimerMillis) {
        return TimeFormat.getTimeInSeconds(burnTimerMillis);
    }

    public static void clearAll() {
        mapCallerIDRemainingTime.clear();
        mapCallerIdTextMessageViewHolder.clear();
        mapTextMessageViewHolderToCallerId.clear();
    }
}
