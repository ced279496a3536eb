/*
 * Computes the launcher-icon badge as missed calls plus unseen messages and applies it with
 * ShortcutBadger. The counting runs inside Executor.ex, and only the badge call is posted through
 * Gui.get().run.
 */
package com.elvalio.itelmobiledialer.util;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.data.MissedCallCounter;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AppIconNotification {
    public static void setCountInAppIcon() {
        Executor.ex(() -> {
            final int missedCallCount = MissedCallCounter.getMissedCallCount();
            String messageCountText = "" + MessageRepo.get().getMessageNotificationCount();
            int unSeenMessageCount;
            // A blank or "0" count skips parsing, and text that fails to parse is logged and
            // counted as zero. For example, 3 missed calls and 5 messages give a badge of 8, while
            // 3 missed calls and an unparsable count give 3.
            if (messageCountText != null && !TextUtils.isEmpty(messageCountText) && !messageCountText.trim().equals("0")) {
                try {
                    unSeenMessageCount = Integer.parseInt(messageCountText.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    I.err(e);
                    unSeenMessageCount = 0;
                }
            } else {
                unSeenMessageCount = 0;
            }
            final int totalCount = missedCallCount + unSeenMessageCount;
            Gui.get().run(() -> ShortcutBadger.applyCount(AppContext.getAccess().getContext(), totalCount));
            android.util.Log.w("AppIconNotification", "ShortcutBadgerApplied count: " + totalCount);
        });
    }
}
