/*
 * Runs a selfie capture screen: after the camera permission is confirmed, the front camera is
 * bound with a live preview and an image analysis stream that feeds faceAnalyzer, whose listener
 * callbacks rewrite the status text and show or hide the blink hint. When blinkDetected delivers a
 * bitmap, the preview is swapped for that still image and the bitmap is kept in faceBitmap.
 * retakeImage restores the live view and resets the analyzer stage. submitImage writes faceBitmap
 * as a JPEG to the profile picture file and returns that file's Uri as the activity result.
 */
package com.elvalio.itelmobiledialer.bdNIDRegistration.selfie

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.amberit.dialer.R
import com.bumptech.glide.Glide
import com.google.common.util.concurrent.ListenableFuture
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.Gui
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SelfieCaptureActivity : AppCompatActivity() {
    /**
     * Single worker thread that receives analysis frames; it is created in onCreate and shut down
     * in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Stays null until the provider future completes inside startCamera, which is why it is only
     * used with safe calls.
     */
    var cameraProvider: ProcessCameraProvider? = null
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Set only by blinkDetected and read by submitImage; null means nothing has been captured yet.
     */
    var faceBitmap: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selfie_capture)
        // One raw resource drives both eye icons. Glide is given this activity, so these
        // loads are tied to this activity's lifecycle.
        val file =
            Uri.parse("android.resource://" + this.packageName + "/raw/eye_blink")
        Glide.with(this)
            .load(file).into(findViewById<ImageView>(com.elvalio.material.R.id.leftEye))
        Glide.with(this)
            .load(file).into(findViewById<ImageView>(com.elvalio.material.R.id.rightEye))

        // Must exist before startCamera runs, because setAnalyzer hands frames to this executor.
        cameraExecutor = Executors.newSingleThreadExecutor()
        toolbarSetup("Capture your Selfie")
        // If permission is already held, the camera starts at once; otherwise
        // onRequestPermissionsResult starts it after the user answers.
        if (allPermissionsGranted()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analysis thread; the lateinit field is always assigned, since onCreate sets it
        // before anything else can use it.
        cameraExecutor.shutdown()
    }

    private fun toolbarSetup(title: String) {
        // These casts throw ClassCastException if the layout's toolbar views have other types.
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        val customToolBar = toolbar.findViewById<View>(R.id.customToolBar) as ViewGroup
        val tvTitle = customToolBar.findViewById<View>(R.id.tvTitle) as TextView
        tvTitle.text = title
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        // Returns true for every item, so no menu event is passed on, even when it is not the home
        // button.
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Permission is checked again through allPermissionsGranted rather than by reading
            // grantResults; on refusal the screen closes.
            if (allPermissionsGranted()) {
                startCamera()
            } else {
                Toast.makeText(
                    this, "Permissions not granted by the user.", Toast.LENGTH_SHORT
                ).show()
                this.finish()
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the view lookups and bindToLifecycle below
        // happen on the UI thread.
        cameraProviderFuture.addListener(Runnable {
            cameraProvider = cameraProviderFuture.get() // Set up the preview
            val preview = Preview.Builder()
                .setDefaultResolution(Size(1280, 720))
                .build().also {
                    it.setSurfaceProvider(findViewById<PreviewView>(com.elvalio.material.R.id.viewFinder).surfaceProvider)
                }
            val analyzer =
                ImageAnalysis.Builder().setDefaultResolution(Size(1280, 720)).build()
            analyzer.setAnalyzer(cameraExecutor, faceAnalyzer)
            val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
            try {
                // Unbinding first keeps a second startCamera call from stacking use cases on the
                // same provider.
                cameraProvider?.unbindAll()
                // Binding to this activity ties the camera's start and stop to its lifecycle.
                cameraProvider?.bindToLifecycle(this, cameraSelector, preview, analyzer)
            } catch (exc: Exception) {
                // A binding failure is only logged, so the activity stays open with a blank
                // preview.
                Log.e("SelfieCapture", "Use case binding failed", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun allPermissionsGranted(): Boolean {
        // Returns false at the first permission that is missing; with only CAMERA listed, this is
        // a single check.
        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    baseContext, permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Built when the activity is constructed, but each callback looks up its views only when it
     * runs, so callbacks rely on the content view set in onCreate.
     */
    private val faceAnalyzer = FaceAnalyzer(object : FaceDetectorListener {
        override fun multipleFaceDetected() {
            findViewById<TextView>(com.elvalio.material.R.id.tvStatus).text =
                getString(R.string.multiple_face_detected)
            findViewById<LinearLayout>(com.elvalio.material.R.id.eyeBlinkLayout).visibility = GONE
        }

        override fun blinkDetected(bitmap: Bitmap) {
            // Freezes the result: the live preview becomes invisible, the bitmap is shown in its
            // place, and the retake and submit options appear.
            findViewById<TextView>(com.elvalio.material.R.id.tvStatus).setText(R.string.nid_capture_2)
            findViewById<PreviewView>(com.elvalio.material.R.id.viewFinder).visibility = INVISIBLE
            findViewById<ImageView>(com.elvalio.material.R.id.picture).apply {
                visibility = VISIBLE
                setImageBitmap(bitmap)
            }
            findViewById<LinearLayout>(com.elvalio.material.R.id.retake_options).visibility = VISIBLE
            faceBitmap = bitmap
            findViewById<LinearLayout>(com.elvalio.material.R.id.eyeBlinkLayout).visibility = GONE
        }

        override fun onFaceDetected() {
            findViewById<TextView>(com.elvalio.material.R.id.tvStatus).text = getString(R.string.blink_your_eye)
            findViewById<LinearLayout>(com.elvalio.material.R.id.eyeBlinkLayout).visibility = VISIBLE
        }

        override fun onFaceRemoved() {
            findViewById<TextView>(com.elvalio.material.R.id.tvStatus).text = getString(R.string.no_face_found)
            findViewById<LinearLayout>(com.elvalio.material.R.id.eyeBlinkLayout).visibility = GONE
        }

        override fun eyeProbability(left: Float, right: Float) {
            // Eye probabilities are only logged and do not change the UI.
            Log.d(
                "SelfieCaptureActivity", "Eye close probability left eye=$left " +
                        "right eye=$right"
            )
        }
    })

    companion object {
        // Compared against requestCode in onRequestPermissionsResult to pick out this screen's
        // request.
        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    fun retakeImage(view: View) {
        findViewById<TextView>(com.elvalio.material.R.id.tvStatus).text = getString(R.string.no_face_found)
        findViewById<PreviewView>(com.elvalio.material.R.id.viewFinder).visibility = VISIBLE
        findViewById<ImageView>(com.elvalio.material.R.id.picture).visibility = GONE
        findViewById<LinearLayout>(com.elvalio.material.R.id.retake_options).visibility = GONE
        // Setting the stage to NO_FACE makes the analyzer begin face detection again from the
        // start.
        faceAnalyzer.currentStage = FaceDetectionStage.NO_FACE
    }

    fun submitImage(view: View) {
        // With no capture, submitting behaves like a retake.
        if (faceBitmap == null) {
            retakeImage(view)
            return
        }
        // The file write runs inside Executor.ex.
        Executor.ex {
            val file = ProfilePicUploadDownloadHelper.getProfilePictureFile(this, null)
            try {
                FileOutputStream(file).use { fos ->
                    faceBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    // The caller gets the saved file's Uri as the result intent's data, and the
                    // activity then closes.
                    Gui.get().run {
                        val uri = Uri.fromFile(file)
                        val intent = Intent()
                        intent.data = uri
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
                runOnUiThread {
                    Toast.makeText(
                        this, "Could not save the picture.", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
