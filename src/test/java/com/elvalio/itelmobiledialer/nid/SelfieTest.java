package com.elvalio.itelmobiledialer.nid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.media.Image;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.bdNIDRegistration.ProfileActivity;
import com.elvalio.itelmobiledialer.bdNIDRegistration.selfie.SelfieCaptureActivity;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.server.StandInServers;

/**
 * The selfie of NID registration: the camera's frames show a face that shuts and opens its eyes,
 * the blink check takes the face, and the selfie is uploaded after the card's two sides.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieTest {
    private Application app;
    private StandInServers servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = NidTestSupport.startBilling();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        NidTestSupport.allowGlideTagAgain();
        servers.stop();
    }

    /** A front-camera frame (YUV_420_888, grey): a bright face on a grey ground, with dark pupils while its eyes are open. */
    static final class Frame extends Image {
        static final int W = 320, H = 240;
        private final Plane[] planes;

        /** Faces centred at the given x, 140 wide. */
        Frame(boolean eyesOpen, int... faceCentres) {
            byte[] luma = new byte[W * H], chroma = new byte[W * H / 4];
            Arrays.fill(luma, (byte) 110);
            Arrays.fill(chroma, (byte) 128);
            for (int c : faceCentres) {
                for (int x = Math.max(0, c - 70); x < Math.min(W, c + 70); x++) {
                    for (int y = 0; y < H; y++) {
                        boolean face = Math.pow((x - c) / 70.0, 2) + Math.pow((y - 120) / 90.0, 2) <= 1;
                        boolean pupil = eyesOpen && (Math.hypot(x - c + 25, y - 95) < 8 || Math.hypot(x - c - 25, y - 95) < 8);
                        if (face) luma[y * W + x] = (byte) (pupil ? 20 : 200);
                    }
                }
            }
            planes = new Plane[]{plane(luma, W), plane(chroma, W / 2), plane(chroma.clone(), W / 2)};
        }

        private static Plane plane(byte[] bytes, int rowStride) {
            return new Plane() {
                public int getRowStride() { return rowStride; }
                public int getPixelStride() { return 1; }
                public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
            };
        }

        public int getFormat() { return ImageFormat.YUV_420_888; }
        public int getWidth() { return W; }
        public int getHeight() { return H; }
        public long getTimestamp() { return 0; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        public Plane[] getPlanes() { return planes; }
        public void close() { }

        /** The frame as CameraX hands it to an analyzer. */
        ImageProxy asProxy() {
            ImageInfo info = proxy(ImageInfo.class, (name, x) -> name.equals("getRotationDegrees") ? (Object) 0 : name.equals("getTimestamp") ? (Object) 0L : null);
            ImageProxy.PlaneProxy[] proxies = new ImageProxy.PlaneProxy[3];
            for (int i = 0; i < 3; i++) {
                Plane p = planes[i];
                proxies[i] = proxy(ImageProxy.PlaneProxy.class, (name, x) -> name.equals("getBuffer") ? p.getBuffer() : name.equals("getRowStride") ? (Object) p.getRowStride() : (Object) 1);
            }
            return proxy(ImageProxy.class, (name, x) -> {
                switch (name) {
                    case "getImage": return this;
                    case "getImageInfo": return info;
                    case "getPlanes": return proxies;
                    case "getFormat": return getFormat();
                    case "getWidth": return W;
                    case "getHeight": return H;
                    default: return null;
                }
            });
        }

        @SuppressWarnings("unchecked")
        private static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object, Object> answer) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> answer.apply(m.getName(), null));
        }
    }

    /** The analyzer that the selfie screen hands CameraX for its frames. */
    private static ImageAnalysis.Analyzer analyzerOf(SelfieCaptureActivity selfie) throws Exception {
        Field analyzer = SelfieCaptureActivity.class.getDeclaredField("faceAnalyzer");
        analyzer.setAccessible(true);
        return (ImageAnalysis.Analyzer) analyzer.get(selfie);
    }

    @Test
    public void noPictureWithoutABlinkOfOneFaceAndTwoFacesStartTheCheckAgain() throws Exception {
        SelfieCaptureActivity selfie = Robolectric.buildActivity(SelfieCaptureActivity.class).setup().get();
        ImageAnalysis.Analyzer analyzer = analyzerOf(selfie);
        TextView status = selfie.findViewById(com.elvalio.material.R.id.tvStatus);
        analyzer.analyze(new Frame(true).asProxy());
        NidTestSupport.await("no face", () -> app.getString(R.string.no_face_found).equals(status.getText().toString()));
        // eyes that never shut
        for (int i = 0; i < 3; i++) {
            analyzer.analyze(new Frame(true, 160).asProxy());
            Thread.sleep(60);
        }
        // a blink of one of two faces
        for (boolean eyesOpen : new boolean[]{false, true, true}) {
            analyzer.analyze(new Frame(eyesOpen, 80, 240).asProxy());
            Thread.sleep(60);
        }
        NidTestSupport.await("two faces", () -> app.getString(R.string.multiple_face_detected).equals(status.getText().toString()));
        assertNull("no picture", selfie.getFaceBitmap());
    }

    @Test
    public void blinkTakesTheSelfieWhichIsUploadedAfterTheCard() throws Exception {
        Files.write(ProfilePicUploadDownloadHelper.getNIDFrontPictureFile(app, null).toPath(), NidRegistrationTest.cardPhoto("front"));
        Files.write(ProfilePicUploadDownloadHelper.getNIDBackPictureFile(app, null).toPath(), NidRegistrationTest.cardPhoto("back"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.selfie).performClick();
        Intent takeSelfie = shadowOf(profile).getNextStartedActivityForResult().intent;
        SelfieCaptureActivity selfie = Robolectric.buildActivity(SelfieCaptureActivity.class, takeSelfie).setup().get();
        NidTestSupport.await("the eye-blink icons show", () -> selfie.<ImageView>findViewById(com.elvalio.material.R.id.leftEye).getDrawable() != null
                && selfie.<ImageView>findViewById(com.elvalio.material.R.id.rightEye).getDrawable() != null);
        ImageAnalysis.Analyzer analyzer = analyzerOf(selfie);
        TextView status = selfie.findViewById(com.elvalio.material.R.id.tvStatus);
        analyzer.analyze(new Frame(true, 160).asProxy());
        NidTestSupport.await("a face is seen", () -> app.getString(R.string.blink_your_eye).equals(status.getText().toString()));
        for (boolean eyesOpen : new boolean[]{false, true, true}) {
            Thread.sleep(60);
            analyzer.analyze(new Frame(eyesOpen, 160).asProxy());
            ShadowLooper.idleMainLooper();
        }
        NidTestSupport.await("the blink takes the picture", () -> selfie.getFaceBitmap() != null);
        assertEquals(View.VISIBLE, selfie.findViewById(com.elvalio.material.R.id.picture).getVisibility());

        ((ViewGroup) selfie.findViewById(com.elvalio.material.R.id.retake_options)).getChildAt(1).performClick();
        NidTestSupport.await("the selfie is handed back", selfie::isFinishing);
        shadowOf(profile).receiveResult(takeSelfie, Activity.RESULT_OK, shadowOf(selfie).getResultIntent());
        profile.findViewById(R.id.next).performClick();

        NidTestSupport.await("all three pictures are uploaded", () -> servers.billing.profileOf(NidTestSupport.USER).get("picture.selfie") != null);
        assertNotNull(servers.billing.profileOf(NidTestSupport.USER).get("picture.nid"));
        assertNotNull(servers.billing.profileOf(NidTestSupport.USER).get("picture.nidBack"));
        NidTestSupport.await("registration goes on to prepare the dialer", () -> {
            Intent next = shadowOf(profile).peekNextStartedActivity();
            return next != null && PrepareDialerActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
