/*
 * Keeps on/off switches for the options offered on a long press in the call log list. Flags are
 * gathered on a Builder and copied into static fields by build(), after which the static has*
 * getters expose them process-wide; before any build each returns false.
 */
package com.elvalio.itelmobiledialer.Config;

public class CallLogListLongPressOptionsConfigurator {
    /**
     * Class-level fields: the last built configuration wins for all readers.
     */
    private static boolean call;
    private static boolean videoCall;
    private static boolean freeCall;
    private static boolean paidCall;
    private static boolean block;
    private static boolean addContact;
    private static boolean chat;
    private static boolean delete;

    public static boolean hasCall() {
        return call;
    }

    public static boolean hasVideoCall() {
        return videoCall;
    }

    public static boolean hasFreeCall() {
        return freeCall;
    }

    public static boolean hasPaidCall() {
        return paidCall;
    }

    public static boolean hasBlock() {
        return block;
    }

    public static boolean hasAddContact() {
        return addContact;
    }

    public static boolean hasChat() {
        return chat;
    }

    public static boolean hasDelete() {
        return delete;
    }

    /**
     * Overwrites all eight flags, so flags left unset on the builder reset earlier values to
     * false.
     */
    private CallLogListLongPressOptionsConfigurator(Builder builder) {
        call = builder.call;
        videoCall = builder.videoCall;
        freeCall = builder.freeCall;
        paidCall = builder.paidCall;
        block = builder.block;
        addContact = builder.addContact;
        chat = builder.chat;
        delete = builder.delete;
    }

    /**
     * Returns a builder with every option off; current values are not copied into it.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder state stays private to each instance until build() copies it; creation goes through
     * newBuilder() because the constructor is private.
     */
    public static final class Builder {
        private boolean call;
        private boolean videoCall;
        private boolean freeCall;
        private boolean paidCall;
        private boolean block;
        private boolean addContact;
        private boolean chat;
        private boolean delete;

        private Builder() {
        }

        public CallLogListLongPressOptionsConfigurator build() {
            return new CallLogListLongPressOptionsConfigurator(this);
        }

        /**
         * Every with* setter stores its argument and returns the same builder for chaining.
         */
        public Builder withCall(boolean val) {
            call = val;
            return this;
        }

        public Builder withVideoCall(boolean val) {
            videoCall = val;
            return this;
        }

        public Builder withFreeCall(boolean val) {
            freeCall = val;
            return this;
        }

        public Builder withPaidCall(boolean val) {
            paidCall = val;
            return this;
        }

        public Builder withBlock(boolean val) {
            block = val;
            return this;
        }

        public Builder withAddContact(boolean val) {
            addContact = val;
            return this;
        }

        public Builder withChat(boolean val) {
            chat = val;
            return this;
        }

        public Builder withDelete(boolean val) {
            delete = val;
            return this;
        }
    }
}
