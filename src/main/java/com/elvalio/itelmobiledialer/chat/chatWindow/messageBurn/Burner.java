package com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.BurnTimerHook;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Burns messages after reading: counts down to each message's burnScheduledTimeStamp, shows the
 * remaining time through BurnTimerHook every second, then deletes the message.
 */
public class Burner {
    private static final Burner instance = new Burner();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> timers = new ConcurrentHashMap<>();

    public static Burner access() {
        return instance;
    }

    public void createTimerForBurnMessage(Message message) {
        if (message == null || message.burnScheduledTimeStamp <= 0 || timers.containsKey(message.callerId)) return;
        String callerId = message.callerId;
        long burnAt = message.burnScheduledTimeStamp;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                long remaining = Math.max(0, burnAt - System.currentTimeMillis());
                BurnTimerHook.updateBurnRemainingTime(callerId, remaining);
                if (remaining == 0) {
                    timers.remove(callerId);
                    handler.postDelayed(() -> Executor.ex(() -> MessageRepo.get().deleteBurnMessage(callerId)), 1500);
                } else {
                    handler.postDelayed(this, Math.min(1000, remaining));
                }
            }
        };
        timers.put(callerId, tick);
        handler.post(tick);
    }

    public void cancel(String callerId) {
        Runnable tick = timers.remove(callerId);
        if (tick != null) handler.removeCallbacks(tick);
    }
}
