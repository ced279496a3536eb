/*
 * Holds a burn-timer setting for one target: the selection index and its length in milliseconds.
 * BurnTimerBuilder collects the three values through chained with-calls, and build() copies them
 * into a new BurnTimer. The BurnTimer fields stay public, so they can still be changed afterwards.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

public class BurnTimer {
    public String target;
    public int burnTimerSelectionIndex;
    public long burnTimeMillis;

    public String getTarget() {
        return target;
    }

    public long getBurnTimeMillis() {
        return burnTimeMillis;
    }

    public int getBurnTimerSelectionIndex() {
        return burnTimerSelectionIndex;
    }


    public static final class BurnTimerBuilder {
        public String target;
        public int burnTimerSelectionIndex;
        public long burnTimeMillis;

        private BurnTimerBuilder() {

        }

        /**
         * This is the starting point for the chain, since the constructor is private. Any value
         * never set stays null or 0 in the built object.
         */
        public static BurnTimerBuilder newBuilder() {
            return new BurnTimerBuilder();
        }

        public BurnTimerBuilder withTarget(String target) {
            this.target = target;
            return this;
        }

        public BurnTimerBuilder withBurnTimerSelectionIndex(int burnTimerSelectionIndex) {
            this.burnTimerSelectionIndex = burnTimerSelectionIndex;
            return this;
        }

        public BurnTimerBuilder withBurnTimeMillis(long burnTimeMillis) {
            this.burnTimeMillis = burnTimeMillis;
            return this;
        }

        public BurnTimer build() {
            BurnTimer burnTimer = new BurnTimer();
            burnTimer.burnTimerSelectionIndex = this.burnTimerSelectionIndex;
            burnTimer.burnTimeMillis = this.burnTimeMillis;
            burnTimer.target = this.target;
            return burnTimer;
        }
    }
}
