package com.elvalio.itelmobiledialer.util;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.voicemail.RoamingPackAPI;

/**
 * The user's selectable presence states as four parallel arrays sharing one index: the label
 * shown, the value published to the server, its icon and whether it runs out after a chosen time.
 * PresenceStatusConfigurator may replace labels and timer flags.
 */
public class PresenceStateHelper {
    public static String[] statusListUI = {"Online", "Busy", "Away", "VoiceMail Only"};
    public static final String[] statusListForPublish = {"available", "busy", "away", "voicemail"};
    public static final int[] statusImage = {R.drawable.ic_presence_online, R.drawable.ic_presence_busy,
            R.drawable.ic_away_round, R.drawable.ic_presence_voicemail};
    public static boolean[] hasTimer = {false, true, true, true};

    private PresenceStateHelper() {
    }

    /**
     * The status to publish: the stored one, or "available" once a timed status has run out.
     */
    public static String getPresenceStatus() {
        String status = UserDataManager.getPresenceStatus();
        if (status == null || status.isEmpty()) {
            return statusListForPublish[0];
        }
        for (int i = 0; i < statusListForPublish.length; i++) {
            if (statusListForPublish[i].equalsIgnoreCase(status) && hasTimer[i]) {
                long until = UserDataManager.getPresenceStatusDuration();
                if (until > 0 && until < System.currentTimeMillis()) {
                    return statusListForPublish[0];
                }
            }
        }
        return status;
    }

    /**
     * Turns voicemail on or off on the server; turning it off also puts the user back online.
     */
    public static void changeVoiceMailSettings(boolean enable) {
        RoamingPackAPI.getInstance().callApiForVoiceMail(RoamingPackAPI.EVOiceMailApi.VoiceMailSet, enable,
                isSuccess -> {
                    if (!isSuccess) {
                        return;
                    }
                    UserDataManager.setVoicemailEnabled(enable);
                    if (!enable) {
                        UserDataManager.setPresenceStatus(statusListForPublish[0]);
                        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
                        PreferenceDataManager.quickPut("show_call_notification", true);
                    } else {
                        UserDataManager.setPresenceStatus(statusListForPublish[3]);
                    }
                    SimpleBroadcaster.sendSignalToDialer("changestatus");
                });
    }
}
