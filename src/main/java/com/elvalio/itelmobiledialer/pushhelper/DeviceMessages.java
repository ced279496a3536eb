package com.elvalio.itelmobiledialer.pushhelper;

/**
 * The prompt shown on one handset brand that must allow the app in a vendor settings screen, and
 * the package and activity of that screen.
 */
public class DeviceMessages {
    private String deviceHeader;
    private String messagebody;
    private String appTypeName;
    private String packageName;
    private String actvityName;

    public String getDeviceHeader() {
        return deviceHeader;
    }

    public void setDeviceHeader(String deviceHeader) {
        this.deviceHeader = deviceHeader;
    }

    public String getMessagebody() {
        return messagebody;
    }

    public void setMessagebody(String messagebody) {
        this.messagebody = messagebody;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActvityName() {
        return actvityName;
    }

    public void setActvityName(String actvityName) {
        this.actvityName = actvityName;
    }
}
