/*
 * Lets an activity get an image from the camera or the gallery, run it through a crop screen, and
 * report the final URI or a cancellation to an ImagePickerListener. pickImage stores a reason
 * code, asks for the matching runtime permission and, once it is granted, starts a camera or
 * gallery activity for result. The host activity must forward its onActivityResult calls to
 * processActivityResult, which routes on request code. A camera or gallery result is sent on to
 * the crop activity, and the cropped result reaches the listener; the uncropped URI is delivered
 * directly only when starting the crop throws. photoUri and pickReason are set on the launching
 * side and read on the result side, so the same instance has to receive the result.
 */
package com.elvalio.itelmobiledialer.image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.Toast
import com.amberit.dialer.R
import com.iftalab.runtimepermission.AppPermissionListener
import com.iftalab.runtimepermission.DangerousPermission
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.util.CameraUtils
import com.elvalio.itelmobiledialer.util.I
import com.elvalio.itelmobiledialer.util.Log
import com.elvalio.itelmobiledialer.util.Util
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.IOException

class ImagePickerWithCrop(val activity: Activity, val imagePickerListener: ImagePickerListener) {

    /**
     * These request codes tell the camera and gallery results apart in processActivityResult; the
     * crop result comes back under the crop library's own request code.
     */
    private val REQUEST_IMAGE_CAPTURE = 50
    private val PICK_IMAGE_REQUEST = 52

    /**
     * Output file chosen before the camera is launched and read back when its result arrives,
     * because the camera writes the image to this URI.
     */
    private var photoUri: Uri? = null
    /**
     * Caller-supplied reason, echoed in every listener callback so a host with several pick
     * targets can tell them apart; it is -1 until pickImage sets one.
     */
    private var pickReason = -1

    /**
     * Reuses the last stored reason, so calling this before any two-argument call passes -1.
     */
    fun pickImage(imagePickerType: ImagePickerType) = pickImage(imagePickerType, pickReason)
    fun pickImage(imagePickerType: ImagePickerType, imagePickingReason: Int) {
        pickReason = imagePickingReason
        when(imagePickerType) {
            ImagePickerType.ASK_USER -> {
                val dialogBuilder = DialogFactory.getDialogBuilder(activity)
                dialogBuilder.setTitle(activity.getString(R.string.chooseMethod))
                val items: ArrayList<String> = ArrayList()
                items.add(activity.getString(R.string.takeNewPhoto))
                items.add(activity.getString(R.string.selectFromGallery))
                var adapter = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items)
                // The STV sign-up GUI swaps in the app's own list row layout; the items and their
                // order stay the same.
                if (ViewConfig.getSignUp() == GuiType.STV) {
                    adapter = ArrayAdapter(activity, R.layout.list_item_text_view, items)
                }
                dialogBuilder.setAdapter(adapter) { dialogInterface, item ->
                    dialogInterface.dismiss()
                    // item is the row index in the order the items were added: 0 is the camera, 1
                    // is the gallery.
                    when(item) {
                        0 -> {
                            handleCameraCapture()
                        }
                        1 -> {
                            handleGallerySelection()
                        }
                    }
                }
                // Cancel only dismisses the dialog; the listener gets no callback.
                dialogBuilder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                dialogBuilder.create().show()
            }
            ImagePickerType.FROM_CAMERA -> {
                handleCameraCapture()
            }
            ImagePickerType.FROM_GALLERY -> {
                handleGallerySelection()
            }
        }
    }

    private fun handleCameraCapture() {
        // Camera permission gates openCamera; a rejection reports pickCancelled with the stored
        // reason.
        DangerousPermission.CameraPermission.getAccess(activity).requestPermission(activity, object :
            AppPermissionListener {
            override fun onPermissionGranted() {
                openCamera()
            }

            override fun onPermissionRejected() {
                imagePickerListener.pickCancelled(pickReason)
            }
        })
    }

    private fun handleGallerySelection() {
        // The gallery path needs storage permission instead of camera permission.
        DangerousPermission.StoragePermission.getAccess(activity).requestPermission(activity, object :
            AppPermissionListener {
            override fun onPermissionGranted() {
                openGallery()
            }

            override fun onPermissionRejected() {
                imagePickerListener.pickCancelled(pickReason)
            }
        })
    }

    private fun openGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // The result comes back under PICK_IMAGE_REQUEST, with the chosen content URI in
        // data.data.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST)
    }

    private fun openCamera() {
        // Assigned before the intent is built, so processActivityResult can find the file once the
        // camera returns.
        photoUri = CameraUtils.getOutputMediaFileUri(CameraUtils.MediaFileType.IMAGE, activity)
        // Default VM policy so the camera app may receive the output file URI
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A null from resolveActivity means no app handles ACTION_IMAGE_CAPTURE, so the user sees
        // a toast and the listener gets pickCancelled.
        if (intent.resolveActivity(activity.packageManager) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            activity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
        } else {
            I.toast(activity.getString(R.string.noDefaultCameraFound))
            imagePickerListener.pickCancelled(pickReason)
        }
    }

    /**
     * Returns true once the crop activity is started, and the final image then arrives later under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE. Returns false if building or starting it throws, so the
     * caller can fall back to the uncropped URI.
     */
    private fun performCrop(picUri: Uri): Boolean {
        return try {
            var targetFileUri: Uri?
            try {
                // If no target file can be created, the crop still goes ahead with a null output
                // URI.
                targetFileUri = Uri.fromFile(Util.createImageFile(activity))
            } catch (e: IOException) {
                e.printStackTrace()
                targetFileUri = null
            }

            Log.d("ImagePickerWithCrop", "inside performCrop targetFileUri $targetFileUri")
            // Crops to JPEG at quality 100 with a requested size of 500x500. The crop frame starts
            // at 3:1, and the user may reshape it because setFixAspectRatio is false.
            CropImage.activity(picUri)
                    .setActivityTitle(activity.getString(R.string.title_crop_image_activity))
                    .setActivityMenuIconColor(Color.WHITE)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(targetFileUri)
                    .setOutputCompressQuality(100)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setRequestedSize(500, 500)
                    .setAspectRatio(3, 1)
                    .setFixAspectRatio(false)
                    .start(activity)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            I.toast(activity.getString(R.string.error_image_cropping_not_supported))
            false
        }
    }

    fun processActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == REQUEST_IMAGE_CAPTURE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // If photoUri is null, for example because this instance never ran openCamera,
                    // the user sees a toast and the listener gets a cancellation.
                    photoUri?.let { uri ->
                        Log.d("ImagePickerWithCrop", "photoUri $uri")
                        // When the crop can't be started, the listener gets the raw camera file
                        // URI.
                        if (!performCrop(uri)) {
                            Log.d("ImagePickerWithCrop", "after performCrop photoUri $uri")
                            imagePickerListener.onImagePicked(uri, pickReason)
                        }
                    } ?: run {
                        I.toast(activity.getString(R.string.error_no_image_selected))
                        imagePickerListener.pickCancelled(pickReason)
                    }
                }
            }
            requestCode == PICK_IMAGE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                    data.data?.let { uri ->
                        Log.d("ImagePickerWithCrop", "uri $uri")
                        // When the crop can't be started, the listener gets the gallery content
                        // URI as picked.
                        if (!performCrop(uri)) {
                            Log.d("ImagePickerWithCrop", "after performCrop uri $uri")
                            imagePickerListener.onImagePicked(uri, pickReason)
                        }
                    } ?: run {
                        I.toast(activity.getString(R.string.error_no_image_selected))
                        imagePickerListener.pickCancelled(pickReason)
                    }
                }
            }
            requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                try {
                    // Parses the crop library's result out of the returned intent.
                    val result = CropImage.getActivityResult(data)
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            // The location of the cropped image, which goes to the listener on
                            // success.
                            val targetFileUri = result.uri
                            if (targetFileUri != null) {
                                imagePickerListener.onImagePicked(targetFileUri, pickReason)
                            } else {
                                I.toast(activity.getString(R.string.error_image_cropping_failed))
                                imagePickerListener.pickCancelled(pickReason)
                            }
                        }
                        // The user backed out of cropping, so the pick counts as cancelled; any
                        // other result code is also reported as a cancellation, without a toast.
                        Activity.RESULT_CANCELED -> {
                            Toast.makeText(activity, R.string.error_no_image_selected, Toast.LENGTH_SHORT).show()
                            imagePickerListener.pickCancelled(pickReason)
                        }
                        else -> imagePickerListener.pickCancelled(pickReason)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
