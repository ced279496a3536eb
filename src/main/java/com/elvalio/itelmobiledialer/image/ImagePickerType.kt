package com.elvalio.itelmobiledialer.image

/**
 * Where ImagePickerWithCrop takes the picture from; ASK_USER lets the user choose.
 */
enum class ImagePickerType {
    ASK_USER,
    FROM_CAMERA,
    FROM_GALLERY
}
