/*
 * Callbacks reporting a picked image URI or a cancelled pick.
 */
package com.elvalio.itelmobiledialer.image

import android.net.Uri

interface ImagePickerListener {
    fun onImagePicked(imageUri: Uri, imagePickingReason: Int)
    fun pickCancelled(imagePickingReason: Int)
}
