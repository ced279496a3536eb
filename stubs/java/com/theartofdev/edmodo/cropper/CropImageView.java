// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), not served by the registry; written here from its callers.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
