/*
 * Holds the privacy module's on/off switch and the PrivacyHelperDataHook that supplies account
 * data, as a static instance configured through Builder. Every construction, whether by build or
 * configure, replaces the stored instance. getAccess creates a disabled instance on first use if
 * none was configured. When the module is off, disableCause records why, for the log messages of
 * callers.
 */
package com.elvalio.itelmobiledialer.privacy;

public class PrivacyModuleManager {
    private static PrivacyModuleManager privacyModuleManager = null;
    private PrivacyHelperDataHook privacyHelperDataHook;
    private boolean isModuleEnabled;
    private String disableCause="Disable by default";

    /**
     * Enabling without a hook produces a disabled module. For example,
     * configurator().withIsEnabledModule(true).configure() with no hook ends up disabled with the
     * wrong-configuration cause. An enabled module that has a hook keeps the default cause string.
     */
    private PrivacyModuleManager(final Builder builder) {

        if(builder.isEnabledModule)
        {
            if(builder.privacyHelperDataHook==null)
            {
                builder.isEnabledModule=false;
                disableCause = "PrivacyModule is disable by wrong configuration. You must provide a non null PrivacyHelperDataHook";
            }

        }
        else
            disableCause="PrivacyModule is disable by requirement";

        this.privacyHelperDataHook=builder.privacyHelperDataHook;
        this.isModuleEnabled = builder.isEnabledModule;
        privacyModuleManager = this;

    }

    public static PrivacyModuleManager getAccess()
    {
        if(privacyModuleManager==null)
            PrivacyModuleManager.configurator()
                    .withIsEnabledModule(false)
                    .withPrivacyHelperDataHook(null)
                    .configure();
        return privacyModuleManager;
    }
    String getDisableCause()
    {
        return disableCause;
    }



    boolean isModuleEnabled()
    {
        return isModuleEnabled;
    }

    /**
     * Non-null whenever isModuleEnabled is true, since the constructor disables the module
     * otherwise.
     */
    PrivacyHelperDataHook getPrivacyHelperDataHook() {
        return privacyHelperDataHook;
    }
    public static final class Builder {
        private PrivacyHelperDataHook privacyHelperDataHook=null;
        private boolean isEnabledModule = false;
        private Builder() {
        }

        public Builder withPrivacyHelperDataHook(PrivacyHelperDataHook privacyHelperDataHook) {
            this.privacyHelperDataHook = privacyHelperDataHook;
            return this;
        }

        public Builder withIsEnabledModule(boolean isEnabledModule) {
            this.isEnabledModule = isEnabledModule;
            return this;
        }

        public PrivacyModuleManager build()
        {
            return new PrivacyModuleManager(this);
        }

        /**
         * Identical to build; either call stores the new instance as the shared one.
         */
        public PrivacyModuleManager configure() {
            return new PrivacyModuleManager(this);
        }
    }

    public static Builder configurator()
    {
        return new Builder();
    }

}
