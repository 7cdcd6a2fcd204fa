/*
 * Tests a channel's splash handing on through BaseQuickBootActivity to the game, under
 * Robolectric, with each test's config set as the application's meta-data. The tests check the
 * two-step hand-off and that the boot activity stays when the game class can't load. They also
 * check that permissions are requested only in mode 1 and how the channel splash bounds its
 * duration.
 */
package com.dh.platform.channel.common;

import static com.dh.platform.widget.SplashActivityTest.handedOn;
import static com.dh.platform.widget.SplashActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dh.host.GameLauncher;
import com.dh.host.GameLauncher.ChannelSplashActivity;
import com.dh.host.GameLauncher.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickSplashActivityTest {

    /**
     * This is the meta-data Bundle itself, and getConf reads meta-data afresh on each call, so a
     * key put here before an activity is built reaches that activity.
     */
    private Bundle config;

    @Before
    public void setUp() {
        config = GameLauncher.gameConfig(RuntimeEnvironment.getApplication());
    }

    private static ChannelSplashActivity launch() {
        return Robolectric.buildActivity(ChannelSplashActivity.class).setup().get();
    }

    @Test
    public void channelSplashHandsOnThroughBootToGame() {
        ChannelSplashActivity splash = launch();
        idle();
        // The splash must start the boot activity, not the game, and the intent it started is then
        // used to build that boot activity.
        Intent boot = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseQuickBootActivity.class.getName(), boot.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        BaseQuickBootActivity activity = Robolectric.buildActivity(BaseQuickBootActivity.class, boot).setup().get();
        assertEquals(GameActivity.class.getName(), handedOn(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bootStaysWhenGameClassCannotLoad() {
        config.putString("gameAcitivityName", "com.example.NoSuchGame");
        BaseQuickBootActivity activity = Robolectric.buildActivity(BaseQuickBootActivity.class).setup().get();
        assertNull(handedOn(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permissionsAskedOnlyInMode1() {
        // There is no dh_mode key, so no request is expected; the second launch sets mode 1 and
        // expects one.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
        config.putInt("dh_mode", 1);
        assertNotNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void durationClampsBetween1000And8000WithOneFade() {
        // Each pair is the configured time and the expected one: 400 is raised to 1000, 0 falls
        // back to 3000, and 12000 is cut to 8000.
        int[][] cases = {{400, 1000}, {0, 3000}, {12000, 8000}};
        for (int[] c : cases) {
            config.putInt("splash_time", c[0]);
            // Only create() runs here, so the fields are read without driving the rest of the life
            // cycle.
            ChannelSplashActivity activity = Robolectric.buildActivity(ChannelSplashActivity.class).create().get();
            assertEquals(c[1], activity.splash_time);
            Animation fade = activity.image.getAnimation();
            assertTrue(fade instanceof AlphaAnimation);
            assertEquals(c[1], fade.getDuration());
            // One fade spans the whole time with no repeat, unlike SplashActivity's fade in and
            // out.
            assertEquals(0, fade.getRepeatCount());
        }
    }
}
