/*
 * Holds one process-wide switch for the directory search module, along with its hook and a text
 * reason for being off. getAccess lazily builds a disabled default, using a volatile field and
 * double-checked locking. configure replaces the shared instance outright with one built through
 * Builder. The constructor checks the builder: a request to enable without a hook leaves the
 * module disabled, so isEnabled true always comes with a non-null hook.
 */
package com.elvalio.itelmobiledialer.processor.directorySearch;

public class DirectorySearchModuleManager {

    private static volatile DirectorySearchModuleManager directorySearchModuleManager = null;

    private boolean isEnabled;
    private String disableCause;
    private DirectorySearchHook directorySearchHook;


    private DirectorySearchModuleManager(Builder builder) {
        this.isEnabled = false;
        // If the builder is enabled and has a non-null hook, neither branch below runs, so this
        // default text stays as the cause even though the module is enabled.
        this.disableCause = "DirectorySearchModule is disabled by default";
        this.directorySearchHook = null;

        if (builder.isEnabled) {
            if(builder.directorySearchHook == null){
                // Clears the flag on the builder itself, so the copy below reads false, and a
                // reused builder keeps that change until withIsEnabled is called again.
                builder.isEnabled = false;
                disableCause = "DirectorySearchModule is disabled by invalid directorySearchHook. ";
            }
        } else {
            disableCause = "DirectorySearchModule is disabled by requirement ";
        }

        this.isEnabled = builder.isEnabled;
        this.directorySearchHook = builder.directorySearchHook;
    }

    public String getDisableCause() {
        return this.disableCause;
    }

    public DirectorySearchHook getDirectorySearchHook(){
        return this.directorySearchHook;
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }



    /**
     * use Builder to configure
     *
     * @return Builder instance
     */
    public static Builder getConfigurator() {
        return new Builder();
    }

    /**
     * A call made before any configure creates a disabled instance with no hook. The second null
     * check inside the lock stops two racing threads from both building one.
     */
    public static DirectorySearchModuleManager getAccess() {
        if (directorySearchModuleManager == null){
            synchronized (DirectorySearchModuleManager.class){
                if (directorySearchModuleManager == null) {
                    directorySearchModuleManager = DirectorySearchModuleManager.getConfigurator()
                            .withIsEnabled(false)
                            .withDirectorySearchDataHook(null)
                            .configure();
                }
            }
        }
        return directorySearchModuleManager;
    }

    /**
     * Swaps the shared instance without locking, so anyone holding a reference from an earlier
     * getAccess keeps the old settings.
     */
    public static void configure(boolean isEnabled, DirectorySearchHook directorySearchHook) {
        directorySearchModuleManager = DirectorySearchModuleManager.getConfigurator()
                .withIsEnabled(isEnabled)
                .withDirectorySearchDataHook(directorySearchHook)
                .configure();
    }

    public static final class Builder {
        private boolean isEnabled = false;
        private DirectorySearchHook directorySearchHook = null;

        private Builder() {

        }


        public Builder withIsEnabled(final boolean val) {
            isEnabled = val;
            return this;
        }

        public Builder withDirectorySearchDataHook(final DirectorySearchHook directorySearchHook) {
            this.directorySearchHook = directorySearchHook;
            return this;
        }

        public DirectorySearchModuleManager configure() {
            return new DirectorySearchModuleManager(this);
        }
    }
}
