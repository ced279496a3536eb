package com.elvalio.itelmobiledialer.eventlistener;

import com.elvalio.itelmobiledialer.backup.googledrivebackup.BackupFileInfo;

/**
 * The result of a Google Drive backup step: whether Drive was reachable and permitted, the
 * backup found or written, and the progress done.
 */
public class BackupOperationStatusData extends EventData {
    private final BackupFileInfo backupFileInfo;
    private final boolean googleDrivePermitted;
    private final boolean googleDriveReachable;
    private final int backupDone;

    private BackupOperationStatusData(Builder builder) {
        backupFileInfo = builder.backupFileInfo;
        googleDrivePermitted = builder.googleDrivePermitted;
        googleDriveReachable = builder.googleDriveReachable;
        backupDone = builder.backupDone;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public BackupFileInfo getBackupFileInfo() {
        return backupFileInfo;
    }

    public boolean isGoogleDrivePermitted() {
        return googleDrivePermitted;
    }

    public boolean isGoogleDriveReachable() {
        return googleDriveReachable;
    }

    public int getBackupDone() {
        return backupDone;
    }

    public static final class Builder {
        private BackupFileInfo backupFileInfo;
        private boolean googleDrivePermitted;
        private boolean googleDriveReachable;
        private int backupDone;

        private Builder() {
        }

        public Builder backupFileInfo(BackupFileInfo val) {
            backupFileInfo = val;
            return this;
        }

        public Builder isGoogleDrivePermitted(boolean val) {
            googleDrivePermitted = val;
            return this;
        }

        public Builder isGoogleDriveReachable(boolean val) {
            googleDriveReachable = val;
            return this;
        }

        public Builder backupDone(int val) {
            backupDone = val;
            return this;
        }

        public BackupOperationStatusData build() {
            return new BackupOperationStatusData(this);
        }
    }
}
