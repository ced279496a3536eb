package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.STUNProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServers;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the stand-in servers of stubs/ on
 * loopback, points the app's provisioning setting at them, boots the app from the manifest's
 * launcher and follows the screens it opens by itself, writing each screen's visible texts and a
 * PNG into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        File out = new File("target/screens");
        out.mkdirs();
        StandInServers servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        STUNProvider.setProvisioningServer(RuntimeEnvironment.getApplication(), servers.signalling.provisioningAddress());
        Activity activity = AppStartTest.startLauncher();
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            write(activity, new File(out, screen + "-" + activity.getClass().getSimpleName()));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().visible().get();
        }
        servers.stop();
    }

    private static void write(Activity activity, File base) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(base + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter texts = new PrintWriter(base + ".txt")) {
            texts.println(activity.getClass().getName());
            collectTexts(root, texts);
        }
        System.out.println("screen: " + base + ".png");
    }

    private static void collectTexts(View view, PrintWriter texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
