package com.elvalio.itelmobiledialer.backup.googledrivebackup;

/**
 * The chat backup file on Drive: whether it exists, its id, last change time and size.
 */
public class BackupFileInfo {
    private final boolean exists;
    private String fileId;
    private long lastModified;
    private Long size;

    public BackupFileInfo(boolean exists) {
        this.exists = exists;
    }

    public boolean isExists() { return exists; }
    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public long getLastModified() { return lastModified; }
    public void setLastModified(long lastModified) { this.lastModified = lastModified; }
    public Long getSize() { return size; }
    public void setSize(Long size) { this.size = size; }
}
