/*
 * Tests SplashActivity under Robolectric, with each test's config set as the application's
 * meta-data. The tests cover the fade, the hand-off to the game, and the three reports and their
 * order. They also cover a closed splash, a game class that can't load, a second launch into a
 * running task, refused permissions, permissions on first install only, duration bounds and the
 * scale effect. The static helpers launch, handedOn and idle are shared with the channel splash
 * tests.
 */
package com.dh.platform.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.animation.AnimationSet;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.host.GameLauncher;
import com.dh.host.GameLauncher.GameActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowProcess;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Bundle config;

    @Before
    public void setUp() {
        config = GameLauncher.gameConfig(RuntimeEnvironment.getApplication());
    }

    /**
     * A null intent is allowed, and setup() drives the activity to resumed and visible.
     */
    static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Returns the class name of the activity this one started, or null when it started none; the
     * intent is taken off Robolectric's queue, so a second call sees the next one.
     */
    public static String handedOn(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Runs the work queued on the main looper, which the hand-off tests need before they look.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchFadesReportsAndHandsOnToGame() throws Exception {
        final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back below for dh_report_url; the
        // handler records each query and answers 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            config.putString("dh_report_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
            SplashActivity activity = launch(new Intent(Intent.ACTION_MAIN));
            idle();
            assertEquals(GameActivity.class.getName(), handedOn(activity));
            assertTrue(activity.isFinishing());
            // Reports go out on BaseSpashActivity's own thread, so this waits up to 250 × 20 ms =
            // 5 s for all three.
            for (int i = 0; i < 250 && reports.size() < 3; i++) {
                Thread.sleep(20);
            }
        } finally {
            // The server is stopped in finally, so its port is freed even when an assertion fails.
            server.stop(0);
        }
        // The expected order matches a single thread sending the reports in the order they were
        // made.
        assertEquals(Arrays.asList("event=launch&package=com.dh.platform",
                "event=splash_start&package=com.dh.platform",
                "event=splash_finish&package=com.dh.platform"), reports);
    }

    @Test
    public void closedSplashGoesStraightToGame() {
        config.putBoolean("open_splash", false);
        // There is no idle() here: with the splash closed, the hand-off is expected during setup
        // itself.
        SplashActivity activity = launch(null);
        assertEquals(GameActivity.class.getName(), handedOn(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownGameActivityLeavesSplashUp() {
        config.putString("gameAcitivityName", "com.example.NoSuchGame");
        // The class name can't be loaded, so the splash is expected to stay rather than finish.
        SplashActivity activity = launch(null);
        idle();
        assertNull(handedOn(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondLaunchFinishesUnlessRestartApp() {
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class);
        // The activity is marked as not the task root, as when the app is launched again while it
        // runs; this is set before setup so the check at launch sees it.
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.setup().get().isFinishing());
        assertNull(handedOn(second.get()));

        // The restartApp extra is expected to hand on to the game even when the activity is not
        // the task root.
        ActivityController<SplashActivity> restart = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("restartApp", true));
        shadowOf(restart.get()).setIsTaskRoot(false);
        restart.setup();
        idle();
        assertEquals(GameActivity.class.getName(), handedOn(restart.get()));
    }

    @Test
    public void refusedPermissionFinishesAndKillsProcess() {
        config.putInt("dh_mode", 1);
        SplashActivity activity = launch(null);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One permission is granted and one denied; BaseSpashActivity ANDs the results, so this
        // counts as refused and goes to onFail.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void permissionsAskedOnlyOnFirstInstallInMode1() {
        assertNull(shadowOf(launch(null)).getLastRequestedPermission());

        config.putInt("dh_mode", 1);
        SplashActivity granted = launch(null);
        PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
        // Robolectric grants nothing by default, so both basic permissions are missing and
        // requested.
        assertEquals(2, request.requestedPermissions.length);
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(GameActivity.class.getName(), handedOn(granted));

        // An update moves lastUpdateTime past firstInstallTime.
        shadowOf(granted.getPackageManager())
                .getInternalMutablePackageInfo(granted.getPackageName()).lastUpdateTime = 1;
        // After the update mark, the next launch in mode 1 asks for nothing.
        assertNull(shadowOf(launch(null)).getLastRequestedPermission());
    }

    @Test
    public void durationDefaultsTo3000AndStopsAt8000() {
        // Each pair is the configured time and the expected one: 0 falls back to 3000, 9000 is cut
        // to 8000, and 500 stays 500, unlike the channel splash, which raises it to 1000.
        int[][] cases = {{0, 3000}, {9000, 8000}, {500, 500}};
        for (int[] c : cases) {
            config.putInt("splash_time", c[0]);
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).create().get();
            assertEquals(c[1], activity.splash_time);
            // fade in, then out: each half lasts half the splash
            View image = activity.findViewById(DHResourceUtils.getId("iv_splash", activity));
            // With 500, each half lasts 250 ms.
            assertEquals(c[1] / 2, image.getAnimation().getDuration());
            assertEquals(1, image.getAnimation().getRepeatCount());
        }
    }

    @Test
    public void scaleEffectAlsoEndsInGame() {
        config.putBoolean("dh_splash_scale_effect", true);
        // Only create() runs, so the animation is checked before the activity starts; the scale
        // effect replaces the single fade with an AnimationSet.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        View image = controller.get().findViewById(DHResourceUtils.getId("iv_splash", controller.get()));
        assertTrue(image.getAnimation() instanceof AnimationSet);
        // The rest of the life cycle then runs, and the hand-off must still reach the game.
        controller.start().resume().visible();
        idle();
        assertEquals(GameActivity.class.getName(), handedOn(controller.get()));
    }
}
