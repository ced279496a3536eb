/*
 * Captures a photo of one side of a national ID card with CameraX, crops it to the on-screen
 * border frame and, for the front side, reads the date of birth and ID number from it with ML Kit
 * text recognition. onCreate picks front or back from the "title" extra, checks permissions and
 * calls startCamera, whose analyzer keeps overwriting sourceBitmap while refreshSourceBitmap is
 * true. takePhoto clears that flag, so the last analysed frame becomes the photo, and cropBitMap
 * cuts it to the border. A front crop must pass checkImageIsOk before submit appears; a back crop
 * can be submitted at once. submitImage writes the crop to a file on a background executor and
 * finishes with RESULT_OK, while retakeImage and the failure dialog return to live preview and
 * count attempts.
 */
package com.elvalio.itelmobiledialer.bdNIDRegistration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.amberit.dialer.R
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.Gui
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper
import com.elvalio.itelmobiledialer.util.Util
import com.elvalio.material.databinding.NidInfoViewSingleDigitLayoutBinding

import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.roundToInt

import timber.log.Timber

class NidCaptureXActivity : AppCompatActivity() {
    private val rvDateOfBirth by lazy { findViewById<RecyclerView>(R.id.rvDateOfBirth) }
    private val rvNid by lazy { findViewById<RecyclerView>(R.id.rvNid) }
    private val take_photo_btn by lazy { findViewById<View>(R.id.take_photo_btn) }
    private val bitmapPreview by lazy { findViewById<ImageView>(R.id.bitmapPreview) }
    private val camera_preview_surface by lazy { findViewById<PreviewView>(R.id.camera_preview_surface) }
    private val preview_layout by lazy { findViewById<View>(R.id.preview_layout) }
    private val retake_options by lazy { findViewById<View>(R.id.retake_options) }
    private val tv_nid by lazy { findViewById<TextView>(R.id.tv_nid) }
    private val submit_btn by lazy { findViewById<View>(R.id.submit_btn) }
    private val nidInfoLayout by lazy { findViewById<View>(R.id.nidInfoLayout) }
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Set only when the title matches the front-page string; if it matches neither string, both
     * flags stay false, so cropBitMap treats the card as a back side but the save methods write to
     * the front file.
     */
    var isFront = false
    var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraExecutor: ExecutorService
    var isBack = false
    /**
     * Latest analysis frame, written on cameraExecutor by the analyzer and read on the main thread
     * by cropBitMap; stays null until the first frame arrives.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Null when the scaled border falls outside the frame, in which case submitImage sends the
     * user back to retake instead of saving.
     */
    var croppedBitmap: Bitmap? = null
    private lateinit var imageCapture: ImageCapture

    private val MAX_ALLOWED_RETRY = 3
    /**
     * Starts at 1 and grows by one on each retakeImage call, so with MAX_ALLOWED_RETRY 3 the
     * failure dialog first appears on a read failure after the second retake; the dialog's own
     * retake button does not increment it, so every later failure shows the dialog again.
     */
    var retakeCount = 1
    var title: String? = ""

    /**
     * Each adapter shows one cell per string: dobAdapter gets the date of birth split on spaces,
     * nidAdapter gets the ID number one digit per cell.
     */
    val dobAdapter = DigitViewAdapter()
    val nidAdapter = DigitViewAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nid_capture_x)

        // A missing extra leaves title null; the null-safe equals then matches neither string.
        title = intent.getStringExtra("title")
        if (title.equals(baseContext.resources.getString(R.string.front_page), ignoreCase = true)) {
            isFront = true
            isBack = false
        } else if (title.equals(baseContext.resources.getString(R.string.back_page), ignoreCase = true)) {
            isFront = false
            isBack = true
        }

        rvDateOfBirth.adapter = dobAdapter
        rvNid.adapter = nidAdapter

        toolbarSetup(title)

        // Must exist before startCamera because the analyzer is registered on it; onDestroy shuts
        // it down.
        cameraExecutor = Executors.newSingleThreadExecutor()

        take_photo_btn.setOnClickListener { takePhoto() }

        // Request camera permissions
        if (allPermissionsGranted()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    private fun toolbarSetup(title: String?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val customToolbar = toolbar.findViewById<ViewGroup>(R.id.customToolBar)
        customToolbar.findViewById<TextView>(R.id.tvTitle).setText(title)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Returns true for every item, so all menu selections are consumed here even though only home
     * finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    /**
     * Stops at the first permission in REQUIRED_PERMISSIONS that is not granted; all three must be
     * granted for true.
     */
    private fun allPermissionsGranted(): Boolean {
        REQUIRED_PERMISSIONS.forEach {
            if (ContextCompat.checkSelfPermission(baseContext, it)
                != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun startCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // The listener runs on the main executor, so binding happens on the main thread, and get()
        // returns at once because the future has completed by then.
        cameraProviderFuture.addListener(Runnable {
            // Used to bind the lifecycle of cameras to the lifecycle owner
            cameraProvider = cameraProviderFuture.get()

            // Preview
            val preview = Preview.Builder()
                .setDefaultResolution(Size(1280, 720))
                .build().also {
                    it.setSurfaceProvider(findViewById<PreviewView>(com.elvalio.material.R.id.camera_preview_surface).surfaceProvider)
                }

            imageCapture = ImageCapture.Builder().build()

            // Runs for every frame on cameraExecutor; the frame becomes a bitmap only while
            // refreshSourceBitmap is true, but it is closed every time because CameraX does not
            // deliver the next frame until the current one is closed.
            val frameAnalyzer = ImageAnalysis.Analyzer { imageProxy ->
                if (refreshSourceBitmap)
                    sourceBitmap = BitmapUtils.getBitmap(imageProxy)
                imageProxy.close()
            }

            val imageAnalysis = ImageAnalysis.Builder()
                .setDefaultResolution(Size(1280, 720))
                .build()
            imageAnalysis.setAnalyzer(cameraExecutor, frameAnalyzer)

            // Select back camera as a default
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            // Unbinding first lets this run again, for example after a permission result, without
            // clashing with earlier bindings; on failure the error is only logged and no preview
            // appears.
            try {               // Unbind use cases before rebinding
                cameraProvider?.unbindAll()
                cameraProvider?.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalysis)
            } catch (exc: Exception) {
                Log.e("SelfieCapture", "Use case binding failed", exc)
            }


        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Clearing refreshSourceBitmap first freezes sourceBitmap at the frame visible when the button
     * was pressed, so the crop below uses that frame and not a later one.
     */
    private fun takePhoto() {
        refreshSourceBitmap = false
        bitmapPreview.visibility = View.VISIBLE
        camera_preview_surface.visibility = View.GONE
        preview_layout.visibility = View.GONE
        retake_options.visibility = View.VISIBLE
        take_photo_btn.visibility = View.GONE
        toolbarSetup(getString(R.string.take_nid_photo))
        tv_nid.setText(R.string.nid_capture_2)
        submit_btn.visibility = View.GONE
        cropBitMap()
    }

    private fun cropBitMap() {
        // If no frame has arrived yet, this returns quietly, leaving the review layout shown with
        // no image and no submit button.
        val bmp = sourceBitmap ?: return
        Timber.d("NidCameraX   source=%s %s", bmp.width, bmp.height)

        val surfaceView = findViewById<PreviewView>(com.elvalio.material.R.id.camera_preview_surface)

        // Maps preview-view pixels to frame pixels; e.g. a 720x1280 frame in a 1080x1920 view
        // gives 0.667 on both axes, so a border at left 90, top 600, size 900x560 becomes a crop
        // at 60, 400 of size 600x373.
        val scaleX = bmp.width.toFloat() / surfaceView.width
        val scaleY = bmp.height.toFloat() / surfaceView.height

        // The border's left and top are relative to its parent and are used as offsets inside the
        // preview, so the crop matches only while both views share the same origin.
        val borderCamera = findViewById<View>(com.elvalio.material.R.id.border_camera)
        val oldLeft = borderCamera.left
        val oldTop = borderCamera.top
        val oldWidth = borderCamera.width
        val oldHeight = borderCamera.height

        //crop offset
        val newLeft = (oldLeft * scaleX).roundToInt()
        val newTop = (oldTop * scaleY).roundToInt()
        val newWidth = (oldWidth * scaleX).roundToInt()
        val newHeight = (oldHeight * scaleY).roundToInt()
        Timber.d("NidCameraX  crop=%s %s", newWidth, newHeight)
        // Only the right and bottom edges are checked; an overflowing crop leaves croppedBitmap
        // null and the preview image unchanged.
        if (newLeft + newWidth > bmp.width || newTop + newHeight > bmp.height) {
            croppedBitmap = null
        } else {
            croppedBitmap = Bitmap.createBitmap(bmp, newLeft, newTop, newWidth, newHeight)
            bitmapPreview.setImageBitmap(croppedBitmap)

            // The front side must be read successfully before submit is shown; the back side needs
            // no text check.
            if (isFront) {
               checkImageIsOk(croppedBitmap!!)
            } else {
                submit_btn.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Permission state is checked again directly rather than read from grantResults, so any
     * permission still missing closes the screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                startCamera()
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Restores live preview, lets the analyzer refresh sourceBitmap again and counts one more
     * attempt for handleFailedDataReadFromImage.
     */
    fun retakeImage(view: View) {
        camera_preview_surface.visibility = View.VISIBLE
        preview_layout.visibility = View.VISIBLE
        take_photo_btn.visibility = View.VISIBLE
        retake_options.visibility = View.GONE
        bitmapPreview.visibility = View.GONE
        nidInfoLayout.visibility = View.GONE
        tv_nid.setText(R.string.nid_capture_3)

        toolbarSetup(title)
        refreshSourceBitmap = true
        retakeCount++
    }

    /**
     * Shared between the main thread, which sets it, and the analyzer on cameraExecutor, which
     * reads it.
     */
    var refreshSourceBitmap = true
    /**
     * For the front side, recognition and saving both start here and run independently, and the
     * save finishes the activity as soon as the file is written.
     */
    fun submitImage(view: View) {
        if (croppedBitmap == null) {
            retakeImage(view)
            return
        }
        tv_nid.setText(R.string.nid_capture_4)
        retake_options.visibility = View.INVISIBLE
        if (isFront) {
            runTextRecognitionWithMLKit(croppedBitmap)
            saveNIDImageToFile(croppedBitmap, "nidFront.jpg")
        } else {
            saveNIDImageToFile(croppedBitmap, "nidBack.jpg")
        }
    }

    /**
     * The date of birth is checked first, and the ID number only when a date was found; both must
     * be read for the confirmation cells and submit button to appear, and every failure path hides
     * them and calls handleFailedDataReadFromImage.
     */
    private fun checkImageIsOk(bmp: Bitmap) {
        try {
            val image = InputImage.fromBitmap(bmp, 0)
            val recognizer = TextRecognition.getClient()
            recognizer.process(image)
                    .addOnSuccessListener { text ->
                        Log.i("NIDCaptureActivity", "text.getText() " + text.text)

                        val nidDOB = NIDDataExtract().getNIDDateOfBirth(text.text)
                        if (nidDOB == null) {
                            runOnUiThread {
                                tv_nid.text = getString(R.string.failed_to_read_data_from_nid)
                                submit_btn.visibility = View.GONE
                                nidInfoLayout.visibility = View.GONE
                                handleFailedDataReadFromImage()
                            }
                            return@addOnSuccessListener
                        }

                        // Non-digits are stripped, so a read such as "1234 567 890" becomes
                        // "1234567890" and gives ten cells.
                        val nidDigit = NIDDataExtract().getNIDNumber(text.text)?.replace("\\D".toRegex(), "")
                        if (nidDigit != null) {
                            runOnUiThread {
                                        tv_nid.text = getString(R.string.confirm_nid_and_date_of_birth)

                                        nidInfoLayout.visibility = View.VISIBLE
                                        // Splits on single spaces, so a date read with two spaces
                                        // gives three cells.
                                        val nidDob = nidDOB.split(" ")
                                        // The lists are cleared before filling so a repeated check
                                        // replaces the previous read rather than appending to it.
                                        dobAdapter.stringList.clear()
                                        nidDob.forEach {
                                            dobAdapter.stringList.add(it)
                                        }

                                        nidAdapter.stringList.clear()
                                        nidDigit.toCharArray().forEach {
                                            nidAdapter.stringList.add(it.toString())
                                        }
                                        dobAdapter.notifyDataSetChanged()
                                        nidAdapter.notifyDataSetChanged()
                                        submit_btn.visibility = View.VISIBLE
                                    }
                        } else {
                            runOnUiThread {
                                tv_nid.text = getString(R.string.failed_to_read_data_from_nid)
                                nidInfoLayout.visibility = View.GONE
                                submit_btn.visibility = View.GONE
                                handleFailedDataReadFromImage()
                            }
                        }

                    }
                    .addOnFailureListener { failure ->
                        failure.printStackTrace()
                        runOnUiThread {
                            tv_nid.text = getString(R.string.failed_to_read_data_from_nid)
                            nidInfoLayout.visibility = View.GONE
                            submit_btn.visibility = View.GONE
                            handleFailedDataReadFromImage()
                        }
                    }
                    .addOnCompleteListener { recognizer.close() }

        } catch (e: Exception) {
            runOnUiThread {
                tv_nid.text = getString(R.string.failed_to_read_data_from_nid)
                nidInfoLayout.visibility = View.GONE
                submit_btn.visibility = View.GONE
                handleFailedDataReadFromImage()
            }
            e.printStackTrace()
        }
    }

    /**
     * Below the retry limit nothing more happens here and the user retakes through the normal
     * options; at or above it, a non-cancellable dialog offers manual verification or another
     * retake.
     */
    private fun handleFailedDataReadFromImage() {
        if (retakeCount >= MAX_ALLOWED_RETRY) {
            AlertDialog.Builder(this@NidCaptureXActivity)
                    .setTitle(resources.getString(R.string.nid_read_error_title))
                    .setMessage(resources.getString(R.string.nid_read_error_message))
                    .setPositiveButton(resources.getString(R.string.nid_read_error_btn_proceed)) { _, _ ->
                        val i = Intent()
                        // The proceed path saves the current crop and returns this flag as result
                        // data; this dialog is reached only from the front-side check, so the
                        // front file is written.
                        i.putExtra("proceed_to_manual_verification", true)
                        saveNIDImageToFile(croppedBitmap, "nidFront.jpg", i)
                    }
                    .setNegativeButton(resources.getString(R.string.nid_read_error_btn_retake)) { _, _ ->
                        camera_preview_surface.visibility = View.VISIBLE
                        preview_layout.visibility = View.VISIBLE
                        take_photo_btn.visibility = View.VISIBLE
                        retake_options.visibility = View.GONE
                        bitmapPreview.visibility = View.GONE
                        nidInfoLayout.visibility = View.GONE
                        tv_nid.setText(R.string.nid_capture_3)

                        toolbarSetup(title)
                        refreshSourceBitmap = true
                    }
                    .setCancelable(false)
                    .show()
        }
    }

    /**
     * Stores the date of birth, converted with Util.getDateFormatForECApi, and the digit-only ID
     * number in UserDataManager, each only when it was found; a failed recognition task stores
     * nothing and shows nothing.
     */
    private fun runTextRecognitionWithMLKit(bmp: Bitmap?) {
        try {
            val image: InputImage
            image = InputImage.fromBitmap(bmp!!, 0)
            val recognizer = TextRecognition.getClient()
            recognizer.process(image)
                    .addOnSuccessListener { text ->
                        Log.i("NIDCaptureActivity", "text.getText() " + text.text)
                        var dob = NIDDataExtract().getNIDDateOfBirth(text.text)
                        Log.i("NIDCaptureActivity", "dob $dob")
                        if (dob != null) {
                            dob = Util.getDateFormatForECApi(dob)
                            Log.i("NIDCaptureActivity", "dateofbirth $dob")
                            UserDataManager.setUserDOBInString(dob)
                        }
                        var nidDigit: String? = NIDDataExtract().getNIDNumber(text.text)
                        if (nidDigit != null) {
                            nidDigit = nidDigit.replace("\\D".toRegex(), "")
                        }
                        Log.i("NIDCaptureActivity", "nidDigit $nidDigit")
                        if (nidDigit != null) UserDataManager.setNIDDigits(nidDigit)
                    }
                    .addOnCompleteListener { recognizer.close() }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on Executor.ex; the back file is used only when isBack is true, otherwise the front
     * file, and the filename argument does not affect the path. The bitmap is written as PNG,
     * which is lossless, so the quality value 100 has no effect. On IOException the error is
     * logged and the activity stays open; on success the result and finish are handed to
     * Gui.get().run.
     */
    private fun saveNIDImageToFile(bmp: Bitmap?, filename: String) {
        // A null bitmap still opens the output stream, so an empty file is written and the
        // activity finishes with RESULT_OK.
        Executor.ex {

            var filePath = ProfilePicUploadDownloadHelper.getNIDFrontPictureFile(this@NidCaptureXActivity, null)

            if (isBack) {
                filePath = ProfilePicUploadDownloadHelper.getNIDBackPictureFile(this@NidCaptureXActivity, null)
            }

            try {
                FileOutputStream(filePath.path).use { out ->
                    bmp?.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                Gui.get().run(Runnable {
                    setResult(Activity.RESULT_OK)
                    finish()
                })
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }


    }

    /**
     * Same steps as the overload above, except the given intent is returned as result data with
     * RESULT_OK.
     */
    private fun saveNIDImageToFile(bmp: Bitmap?, filename: String, intent: Intent) {
        Executor.ex {

            var filePath = ProfilePicUploadDownloadHelper.getNIDFrontPictureFile(this@NidCaptureXActivity, null)

            if (isBack) {
                filePath = ProfilePicUploadDownloadHelper.getNIDBackPictureFile(this@NidCaptureXActivity, null)
            }

            try {
                FileOutputStream(filePath.path).use { out ->
                    bmp?.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                Gui.get().run(Runnable {
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                })
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The activity fills stringList directly and then calls notifyDataSetChanged, so the list must
     * only be changed on the main thread, where the adapter reads it.
     */
    class DigitViewAdapter : RecyclerView.Adapter<DigitViewHolder>() {
        val stringList = ArrayList<String>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DigitViewHolder {
            val binding: NidInfoViewSingleDigitLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.nid_info_view_single_digit_layout, parent, false)
            return DigitViewHolder(binding)
        }

        override fun onBindViewHolder(holder: DigitViewHolder, position: Int) {
            holder.binding.text.setText(stringList[position])
        }

        override fun getItemCount(): Int {
            return stringList.size
        }
    }

    class DigitViewHolder(val binding: NidInfoViewSingleDigitLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private val REQUEST_CODE_PERMISSIONS = 10
        /**
         * allPermissionsGranted requires all three of these, so a refused storage permission
         * closes the screen just as a refused camera permission does.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
