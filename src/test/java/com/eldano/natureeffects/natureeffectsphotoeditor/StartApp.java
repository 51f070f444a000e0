/*
 * Boots the launcher activity under Robolectric and saves its home screen as a PNG. Before that,
 * HTTPS traffic is routed through a local BackendServer, external storage is mounted, camera and
 * storage permissions are granted and a content provider is registered for the media authority.
 * Then the main looper runs for a while, and the window is laid out at 1080×1920 and drawn. All of
 * this setup happens before the activity is built, so it is in place by the time the activity
 * starts.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.eldano.natureeffects.natureeffectsphotoeditor.activity.StartingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;
import standin.MediaStoreProvider;

/**
 * The start: Robolectric is the host. It launches the launcher activity the way a device would,
 * with the backend and media-store stand-ins in place, and writes the home screen to
 * target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
// The JDK's own TLS, which the backend stand-in speaks, fails with Robolectric's Conscrypt first.
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server serves the given JSON file. Its port is only known after start, so the proxy
        // port below is read from it.
        BackendServer backend = BackendServer.start(new File("stubs/host/apps.json"));
        // JDK HTTPS connections follow these proxy properties, so the app's requests reach the
        // local server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.getPort()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaStoreProvider under the authority "media", so media-store queries made
        // during start-up resolve to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        StartingMainActivity activity = Robolectric.buildActivity(StartingMainActivity.class).setup().get();
        // 150 rounds of idling plus a 20 ms sleep come to about 3 s. That gives posted main-thread
        // work and background results time to arrive before drawing. With fewer rounds the picture
        // may show an unfinished screen.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // The layout is measured explicitly at 1080×1920 px, which is 360×640 dp times xxhdpi's
        // factor 3. That keeps the drawn bitmap the same size as the configured screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/home-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        backend.stop();
        System.out.println("Home screen written to " + out.getAbsolutePath());
    }
}
