// Stand-in for the runtime-permission library com.iftalab.runtimepermission, written here from its callers.
package com.iftalab.runtimepermission;

public interface AppPermissionListener {
    void onPermissionGranted();

    void onPermissionRejected();
}
