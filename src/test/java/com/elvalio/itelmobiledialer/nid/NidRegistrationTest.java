package com.elvalio.itelmobiledialer.nid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.bdNIDVerify.NIDImageTakerActivity;
import com.elvalio.itelmobiledialer.bdNIDVerify.ProfileInfoUpdateWithNidActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signup.ProfileInfoUpdateActivityBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.StandInServers;

/**
 * NID registration of a user whose NID is not yet verified: the card read by the OCR server (its
 * stand-in, through the app's setting), the card's front and back from the phone's camera app, then
 * the upload of both pictures and of the number and birth date to the billing stand-in's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class NidRegistrationTest {
    private Application app;
    private StandInServers servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = NidTestSupport.startBilling();
        PreferenceDataManager.quickPut(NIDImageTakerActivity.PREF_OCR_SERVER, "http://127.0.0.1:" + servers.billing.port());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        NidTestSupport.allowGlideTagAgain();
        servers.stop();
    }

    /** A photo of a card whose machine-readable code holds the given text. */
    static byte[] cardPhoto(String code) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) image.setRGB(x, y, x < 240 && m.get(x, y) ? 0 : 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Plays the phone's camera app for the form's last capture request: writes the photo, answers OK. */
    private static void cameraAppTakes(Activity form, byte[] photo) throws Exception {
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), photo);
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void cardPhotoGoesToTheOcrServerOfTheSetting() throws Exception {
        Activity profileStep = Robolectric.buildActivity(ProfileInfoUpdateActivityBase.class).create().get();
        Intent next = shadowOf(profileStep).getNextStartedActivity();
        assertEquals(NIDImageTakerActivity.class.getName(), next.getComponent().getClassName());

        NIDImageTakerActivity taker = Robolectric.buildActivity(NIDImageTakerActivity.class, next).setup().get();
        taker.findViewById(R.id.openCamera).performClick();
        // the camera delivers its photo of the card; Robolectric's bitmaps keep no pixels through
        // the app's rotation, so the stand-in finds no card code in what it is sent
        Field callback = NIDImageTakerActivity.class.getDeclaredField("pictureCallback");
        callback.setAccessible(true);
        ((Camera.PictureCallback) callback.get(taker)).onPictureTaken(cardPhoto("NID:1990123456789;DOB:12 Mar 1990;NAME:Karim Rahman"), null);
        taker.findViewById(R.id.confirm).performClick();
        TextView info = taker.findViewById(R.id.info);
        NidTestSupport.await("the OCR server's answer is shown", () -> app.getString(R.string.no_nid_card_found).equals(info.getText().toString()));
        assertEquals(View.VISIBLE, taker.findViewById(R.id.retakeButton).getVisibility());
    }

    @Test
    public void scannedCardsNumberAndBirthDateReachTheProfile() throws Exception {
        // what the OCR server read from the card opens the form
        ProfileInfoUpdateWithNidActivity.start(app, "1990123456789", "12 Mar 1990", "Karim Rahman", "f1");
        Intent form = shadowOf(app).getNextStartedActivity();
        ProfileInfoUpdateWithNidActivity update = Robolectric.buildActivity(ProfileInfoUpdateWithNidActivity.class, form).setup().get();
        TextView name = update.findViewById(R.id.tvFullName);
        NidTestSupport.await("the stored profile is loaded", () -> name.getText().toString().equals("Test User One"));
        // the user confirms what the card says over what the stored profile holds
        for (int[] field : new int[][]{{R.id.tvNidNo, 0}, {R.id.tvFullName, 1}, {R.id.tvDay, 2}, {R.id.tvMon, 3}, {R.id.tvYear, 4}}) {
            ((TextView) update.findViewById(field[0])).setText(new String[]{"1990123456789", "Karim Rahman", "12", "Mar", "1990"}[field[1]]);
        }

        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        update.findViewById(R.id.captureNIDfront).performClick();
        cameraAppTakes(update, cardPhoto("front"));
        update.findViewById(R.id.captureNIDback).performClick();
        cameraAppTakes(update, cardPhoto("back"));
        update.findViewById(R.id.submit_button).performClick();

        NidTestSupport.await("the profile holds the card's number", () -> {
            Map<String, String> p = servers.billing.profileOf(NidTestSupport.USER);
            return "1990123456789".equals(p.get("nationalOrPassportID"));
        });
        Map<String, String> profile = servers.billing.profileOf(NidTestSupport.USER);
        assertEquals("12-Mar-1990", profile.get("dateOfBirth"));
        assertNotNull(profile.get("picture.nid"));
        assertNotNull(profile.get("picture.nidBack"));
        NidTestSupport.await("the NID counts as verified here", UserDataManager::isNIDVerified);
    }
}
