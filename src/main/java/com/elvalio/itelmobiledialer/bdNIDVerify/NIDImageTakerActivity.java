/*
 * Photographs a national ID card with the legacy Camera API, shows the rotated shot for
 * confirmation, uploads it as a JPEG for text extraction and passes the returned fields to
 * ProfileInfoUpdateWithNidActivity. The flow runs through several handlers. openCamera asks for
 * permissions and then opens the camera and builds the preview. takePicture fires pictureCallback,
 * which stores the rotated bitmap and swaps the visible panels. retakeImage brings the preview
 * back, and processImage writes the bitmap to the cache directory and posts it. onPause releases
 * the camera, and onResume reopens it only once openCamera has built the preview, so takePicture
 * and retakeImage depend on openCamera having run.
 */
package com.elvalio.itelmobiledialer.bdNIDVerify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.google.gson.JsonObject;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.material.databinding.ActivityNidImageTakerBinding;

import java.io.File;
import java.io.FileOutputStream;

public class NIDImageTakerActivity extends AppCompatActivity {

    /**
     * Default base address for the upload. processImage reads PREF_OCR_SERVER with this value as
     * the fallback and appends the endpoint path to whichever one it gets.
     */
    public static String serverUrl = "http://203.0.113.10:1624";
    /** Preference that points the NID OCR server elsewhere than serverUrl, e.g. at a stand-in on this machine. */
    public static final String PREF_OCR_SERVER = "nid_ocr_server";
    ActivityNidImageTakerBinding binding;
    Camera camera;
    CameraPreview cameraPreview;
    Camera.PictureCallback pictureCallback;
    /**
     * Latest captured and rotated image. processImage compresses it, so a picture must be taken
     * before confirming.
     */
    public Bitmap bitmap;
    boolean isCameraOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_nid_image_taker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null cameraPreview means openCamera has already succeeded. Camera is null here
        // because onPause cleared it. The camera gets the same 90-degree orientation and
        // continuous focus as in openCamera, and refreshCamera hands the new instance to the
        // existing preview view.
        if (camera == null && cameraPreview != null) {
            camera = Camera.open();
            pictureCallback = getPictureCallback();
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
            cameraPreview.refreshCamera(camera);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released and the field set to null so another app can use the camera and
        // so the null check in onResume reopens it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * A new callback is built each time the camera is opened. It decodes the JPEG bytes and
     * rotates them 90 degrees to match the preview orientation, which swaps width and height: a
     * 1920x1080 capture becomes a 1080x1920 bitmap.
     */
    private Camera.PictureCallback getPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(),
                        matrix, true);

                binding.bitmapPreview.setImageBitmap(bitmap);
                binding.bitmapPreview.setVisibility(View.VISIBLE);
                binding.imageTakingPanel.setVisibility(View.GONE);
                binding.retakeButton.setVisibility(View.VISIBLE);
                binding.confirm.setVisibility(View.VISIBLE);
            }
        };
    }


    /**
     * The camera permission is requested only inside the storage grant callback, so the camera
     * opens only after both are granted. If either is rejected, nothing on the screen changes.
     */
    public void openCamera(View view) {
        DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                DangerousPermission.CameraPermission.getAccess(NIDImageTakerActivity.this).requestPermission(NIDImageTakerActivity.this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        camera = Camera.open();
                        isCameraOpened = true;

                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

                        camera.setDisplayOrientation(90);

                        cameraPreview = new CameraPreview(NIDImageTakerActivity.this, camera);
                        binding.llCameraPreview.addView(cameraPreview);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cameraPreview.getLayoutParams();
                        cameraPreview.setLayoutParams(layoutParams);

                        pictureCallback = getPictureCallback();
                        // The parameters prepared above are applied only now, after the preview
                        // view exists and just before the preview starts.
                        camera.setParameters(parameters);
                        camera.startPreview();

                        binding.openCamera.setVisibility(View.GONE);
                        binding.llCameraPreview.setVisibility(View.VISIBLE);
                        binding.takePicture.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPermissionRejected() {

                    }
                });
            }

            @Override
            public void onPermissionRejected() {

            }
        });
    }


    /**
     * Passes only the JPEG callback, with no shutter or raw callback. Relies on camera and
     * pictureCallback having been set by openCamera or onResume.
     */
    public void takePicture(View view) {
        camera.takePicture(null, null, pictureCallback);
    }


    /**
     * Hides the result views, shows the capture panel again and asks the preview to reuse the
     * current camera, because the Camera API stops the preview after takePicture.
     */
    public void retakeImage(View view) {
        binding.imageTakingPanel.setVisibility(View.VISIBLE);
        binding.retakeButton.setVisibility(View.GONE);
        binding.confirm.setVisibility(View.GONE);
        binding.progress.setVisibility(View.GONE);
        binding.info.setVisibility(View.GONE);
        binding.bitmapPreview.setVisibility(View.GONE);

        cameraPreview.refreshCamera(camera);
    }

    /**
     * The buttons are hidden while the upload runs so that it cannot be started twice.
     */
    public void processImage(View view) {
        binding.retakeButton.setVisibility(View.GONE);
        binding.confirm.setVisibility(View.GONE);
        binding.progress.setVisibility(View.VISIBLE);
        binding.info.setVisibility(View.VISIBLE);
        binding.info.setText("Please wait. We are processing this image");

        File root = getCacheDir();
        // The same cache file nid.jpg is overwritten on every attempt. It is written at JPEG
        // quality 90, and try-with-resources closes the stream before the upload reads it.
        File cardFile = new File(root, "nid.jpg");
        try {
            try (FileOutputStream fileOutputStream = new FileOutputStream(cardFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
            }

            // The image is sent as the multipart field nid_image. The timeout of 60*60*1000 ms
            // equals 3,600,000 ms, which is one hour.
            Ion.with(this)
                    .load("POST", PreferenceDataManager.quickGet(PREF_OCR_SERVER, serverUrl) + "/api/v1/getDataFromNidImage")
                    .uploadProgressBar(binding.progress)
                    .setTimeout(60 * 60 * 1000)
                    .setMultipartFile("nid_image", "image/jpeg", cardFile)
                    .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    binding.progress.setVisibility(View.GONE);
                    // A non-null exception means the request or its JSON parsing failed. The user
                    // is shown an error and can retake the photo.
                    if (e != null) {
                        Log.i("NIDImageTakerActivity", "error response from server " + e.toString());
                        binding.info.setText("Failed to process this image right now. Please try Again");
                        binding.retakeButton.setVisibility(View.VISIBLE);
                    } else {
                        Log.i("NIDImageTakerActivity", "response from server " + result.toString());
                        int status = result.get("status").getAsInt();
                        // A status of 400 is shown as no card found. Any other status counts as
                        // success: nid, dob, name and file_id are read as strings and forwarded,
                        // and this screen finishes so that back does not return to it.
                        if (status == 400) {
                            binding.info.setText(R.string.no_nid_card_found);
                            binding.retakeButton.setVisibility(View.VISIBLE);
                        } else {
                            ProfileInfoUpdateWithNidActivity.start(NIDImageTakerActivity.this,
                                    result.get("nid").getAsString(),
                                    result.get("dob").getAsString(),
                                    result.get("name").getAsString(),
                                    result.get("file_id").getAsString());
                            finish();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            binding.progress.setVisibility(View.GONE);
            binding.info.setText("Failed to process this image right now. Please try Again");
            binding.retakeButton.setVisibility(View.VISIBLE);
        }

    }
}
