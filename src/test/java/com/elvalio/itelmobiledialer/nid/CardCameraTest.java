package com.elvalio.itelmobiledialer.nid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.bdNIDRegistration.NidCaptureXActivity;
import com.elvalio.itelmobiledialer.bdNIDRegistration.ProfileActivity;
import com.elvalio.itelmobiledialer.bdNIDRegistration.ScanActivity;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The card's two sides photographed on the CameraX screen from the scan step. The text reader
 * stand-in reads nothing, so the front fails its check three times and the user goes on to manual
 * verification with the pictures taken.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCameraTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        NidTestSupport.allowGlideTagAgain();
    }

    /** Opens the camera screen that the scan step starts for its button, showing a frame of the card. */
    private NidCaptureXActivity camera(ScanActivity scan, int button) {
        scan.findViewById(button).performClick();
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        NidCaptureXActivity camera = Robolectric.buildActivity(NidCaptureXActivity.class, capture).setup().get();
        // the frame that CameraX's analysis last delivered
        camera.setSourceBitmap(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
        camera.findViewById(R.id.take_photo_btn).performClick();
        return camera;
    }

    private static void handBack(ScanActivity scan, NidCaptureXActivity camera) throws InterruptedException {
        NidTestSupport.await("the picture is saved", camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(scan).receiveResult(camera.getIntent(), Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    @Test
    public void unreadFrontLeadsToManualVerificationWithBothSidesTaken() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();

        NidCaptureXActivity front = camera(scan, R.id.frontImageCapture);
        for (int retake = 0; retake < 2; retake++) {
            NidTestSupport.await("the card is not read", () -> app.getString(R.string.failed_to_read_data_from_nid)
                    .equals(((android.widget.TextView) front.findViewById(R.id.tv_nid)).getText().toString()));
            assertEquals(View.GONE, front.findViewById(R.id.submit_btn).getVisibility());
            ((ViewGroup) front.findViewById(R.id.retake_options)).getChildAt(0).performClick();
            front.setSourceBitmap(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
            front.findViewById(R.id.take_photo_btn).performClick();
        }
        NidTestSupport.await("the third failure offers manual verification", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        handBack(scan, front);

        NidCaptureXActivity back = camera(scan, R.id.backImageCapture);
        assertEquals("the back needs no reading", View.VISIBLE, back.findViewById(R.id.submit_btn).getVisibility());
        back.findViewById(R.id.submit_btn).performClick();
        handBack(scan, back);
        assertTrue(ProfilePicUploadDownloadHelper.getNIDFrontPictureFile(app, null).length() > 0);
        assertTrue(ProfilePicUploadDownloadHelper.getNIDBackPictureFile(app, null).length() > 0);

        scan.findViewById(R.id.next).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(ScanActivity.PROCEED_TO_MANUAL_VERIFICATION, false));
    }
}
