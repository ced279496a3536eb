/*
 * Lets start-up code override the label and timer flag of chosen presence-status slots in
 * PresenceStateHelper's arrays, and records which slots were customised.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.util.PresenceStateHelper;

import java.util.ArrayList;
import java.util.List;

public class PresenceStatusConfigurator {
    public static List<Integer> indexes = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String TAG = "PresenceStateHelper";

        private List<Integer> addedIndexes = new ArrayList<>();

        private String[] statusListUI = {"Online", "Busy",
                "Away","VoiceMail Only"};
        private boolean[] hasTimerList = {false, true, true,true};

        /**
         * status must be 0 to 3, the four preset slots, or the array writes throw. The static
         * indexes list grows right away, before build(), and keeps duplicates.
         */
        public Builder addStatusOption(int status, String displayName, boolean hasTimer){
            indexes.add(status);
            addedIndexes.add(status);
            this.statusListUI[status] = displayName;
            this.hasTimerList[status] = hasTimer;
            return this;
        }

        /**
         * Copies only the customised slots. For example, addStatusOption(2, "Out", false) sets
         * PresenceStateHelper.statusListUI[2] to "Out" and hasTimer[2] to false.
         */
        public void build() {
            for (int i: addedIndexes) {

                PresenceStateHelper.statusListUI[i] = this.statusListUI[i];
                PresenceStateHelper.hasTimer[i] = this.hasTimerList[i];
            }



        }
    }
}
