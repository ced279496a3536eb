/*
 * Holds three process-wide logging switches as static fields. They start with the same defaults as
 * the builder: debug off, logcat printing on and file logging off. Building a DebugConfig copies
 * the builder's three values into those statics through the private constructor, so the latest
 * build wins and the getters reflect it.
 */
package com.elvalio.itelmobiledialer.Config;

public class DebugConfig {
    private static boolean isDebugOn = false;
    private static boolean printLogcatLog = true;
    private static boolean writeFileLog = false;

    public static boolean getIsDebugOn() {
        return isDebugOn;
    }

    public static boolean getPrintLogcatLog() {
        return printLogcatLog;
    }

    public static boolean getWriteFileLog() {
        return writeFileLog;
    }

    /**
     * Both constructors are private, so an instance can only be made through the builder.
     */
    private DebugConfig() {}

    private DebugConfig(Builder builder) {
        isDebugOn = builder.isDebugOn;
        printLogcatLog = builder.printLogcatLog;
        writeFileLog = builder.writeFileLog;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    // -------- BUILDER -------- //

    public static final class Builder {
        private boolean isDebugOn = false;
        private boolean printLogcatLog = true;
        private boolean writeFileLog = false;

        private Builder() {
        }

        /**
         * Returns a fresh Builder, just as newBuilder does.
         */
        public static Builder anAudioConfig() {
            return new Builder();
        }

        public Builder withDebugOn(boolean isDebugOn) {
            this.isDebugOn = isDebugOn;
            return this;
        }

        public Builder withPrintLogcatLog(boolean printLogcatLog) {
            this.printLogcatLog = printLogcatLog;
            return this;
        }

        public Builder withWriteFileLog(boolean writeFileLog) {
            this.writeFileLog = writeFileLog;
            return this;
        }

        public DebugConfig build() {
            return new DebugConfig(this);
        }
    }
}
