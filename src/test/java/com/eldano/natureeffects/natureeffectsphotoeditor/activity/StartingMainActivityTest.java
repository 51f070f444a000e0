/*
 * Tests the start screen against a local HTTPS backend reached through the JVM's https proxy
 * settings. setUp resets the activity's static app list and fetch flag, grants permissions and
 * starts a BackendServer answering from stubs/host/apps.json; tearDown stops it and clears the
 * proxy. Tests launch the activity and then poll with await, which keeps running the main looper
 * so network callbacks posted there are delivered. The checks cover the install report and its
 * firstRun preference, the app grid fed from the backend and kept across screens, the error toast,
 * and the intents the home buttons start.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
// The JDK's own TLS, which the backend stand-in speaks, fails with Robolectric's Conscrypt first.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartingMainActivityTest {

    private static final String STORE = "https://play.google.com/store/apps/";
    private BackendServer backend;

    @Before
    public void setUp() {
        // Both permissions are granted before any launch, so the activity's permission checks pass
        // in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // allApps and needsFetch are static and outlive a single test's activity, so each test
        // starts with an empty list and a fetch still to do; a list kept by an earlier test would
        // otherwise hide the request.
        StartingMainActivity.allApps.clear();
        StartingMainActivity.needsFetch = true;
        backend = BackendServer.start(new File("stubs/host/apps.json"));
        useProxy(backend.getPort());
    }

    @After
    public void tearDown() {
        backend.stop();
        // Without this, tests run later in the same JVM would still send HTTPS through a proxy
        // port that is now closed.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static void useProxy(int port) {
        // HTTPS connections in this JVM then go through the CONNECT proxy on this port, which
        // BackendServer tunnels to its own HTTPS server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    private static StartingMainActivity launch() {
        return Robolectric.buildActivity(StartingMainActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, so about 5 seconds; on timeout it returns quietly
        // and the assertion after each call reports the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean firstRun() {
        // firstRun defaults to true; it stays true until the backend accepts the install report.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getBoolean("firstRun", true);
    }

    @Test
    public void installIsReportedOnEveryLaunchUntilTheBackendAnswersSuccess() throws Exception {
        AtomicInteger reports = new AtomicInteger();
        // Counts install reports and answers every request with success 0, an answer that must
        // leave firstRun set.
        BackendServer failing = BackendServer.start(ex -> {
            if (new String(ex.getRequestBody().readAllBytes()).contains("update_install")) {
                reports.incrementAndGet();
            }
            byte[] answer = "{\"success\":0}".getBytes();
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        useProxy(failing.getPort());
        launch();
        // Waits for two answers logged under Response::, of which exactly one request may be an
        // install report.
        await(() -> ShadowLog.getLogsForTag("Response::").size() == 2);
        failing.stop();
        assertEquals(2, ShadowLog.getLogsForTag("Response::").size());
        assertEquals(1, reports.get());
        assertTrue(firstRun());

        // With the data-file backend the report succeeds, so firstRun turns false and the package
        // is counted once.
        useProxy(backend.getPort());
        String pkg = launch().getPackageName();
        await(() -> !firstRun());
        assertFalse(firstRun());
        assertEquals(1, backend.installCount(pkg));

        launch();
        // A third launch is given 300 ms; the count staying at 1 shows that no report is sent once
        // firstRun is false.
        Thread.sleep(300);
        assertEquals(1, backend.installCount(pkg));
    }

    @Test
    public void gridShowsTheBackendAppsAndOpensTheirStorePage() throws Exception {
        StartingMainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.rectrenapps);
        // The data file lists five apps; the adapter may be missing or still empty before they
        // arrive, so the wait checks both.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        assertEquals(5, grid.getAdapter().getItemCount());

        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(1);
        assertEquals("River Blur", ((TextView) row.itemView.findViewById(R.id.txt_app_title)).getText());
        // Tapping a row opens the store's details page for that row's package through ACTION_VIEW.
        row.itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "details?id=com.example.riverblur", store.getDataString());

        // A re-created screen shows the kept apps without asking again.
        backend.stop();
        // With the backend stopped and no wait, five items can only come from the static list kept
        // after the first screen.
        RecyclerView again = launch().findViewById(R.id.rectrenapps);
        assertEquals(5, again.getAdapter().getItemCount());
    }

    @Test
    public void aScreenRecreatedWhileTheAppsAreFetchedShowsThem() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // Holds each request until the latch opens, then answers as the data-file backend does, so
        // the fetch is still open while the screen is recreated.
        BackendServer held = BackendServer.start(ex -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            backend.handle(ex);
        });
        useProxy(held.getPort());
        ActivityController<StartingMainActivity> controller =
                Robolectric.buildActivity(StartingMainActivity.class).setup();
        // recreate destroys the first activity while its request is held; the apps must still
        // reach the new instance's grid.
        controller.recreate();
        answer.countDown();
        RecyclerView grid = controller.get().findViewById(R.id.rectrenapps);
        // Position 4 is the fifth and last app; its holder exists only once the grid has been
        // filled and laid out.
        await(() -> grid.findViewHolderForAdapterPosition(4) != null);
        held.stop();
        RecyclerView.ViewHolder last = grid.findViewHolderForAdapterPosition(4);
        assertNotNull(last);
        assertEquals("Sunset Lab", ((TextView) last.itemView.findViewById(R.id.txt_app_title)).getText());
    }

    @Test
    public void unreachableBackendShowsTheErrorToast() throws Exception {
        // Binds a free loopback port and then closes it, so the proxy address refuses connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        useProxy(closed.getLocalPort());
        closed.close();
        launch();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the network error's name, and firstRun stays true because no install
        // was recorded.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
        assertTrue(firstRun());
    }

    @Test
    public void homeButtonsAndBackOpenTheirScreens() {
        StartingMainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        String pkg = activity.getPackageName();

        // Each click is followed at once by getNextStartedActivity, so each check reads only that
        // button's intent.
        activity.findViewById(R.id.gallerybutton).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.camerabutton).performClick();
        assertEquals(CustomizedCameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_mycreationCS).performClick();
        assertEquals(CreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Share puts an ACTION_SEND, with the app name as subject and text ending in this
        // package's store link, inside a chooser.
        activity.findViewById(R.id.shareappbuton).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "details?id=" + pkg));

        // Rate puts a view of this package's store page inside a chooser.
        activity.findViewById(R.id.btnrateus).performClick();
        chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent rate = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE + "details?id=" + pkg, rate.getDataString());

        // More apps opens the developer page named by FrameResources.developerId.
        activity.findViewById(R.id.moreappsbutton).performClick();
        assertEquals(STORE + "developer?id=" + FrameResources.developerId,
                shadow.getNextStartedActivity().getDataString());

        // Back starts ExitActivity and finishes the start screen.
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
