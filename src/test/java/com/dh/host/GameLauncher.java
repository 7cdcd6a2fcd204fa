/*
 * The host's part: launches the splash activities under Robolectric as a game's launcher would,
 * with a game's config in the application's meta-data, and prints the SDK's log lines and each
 * hand-off. Left out of the test run; README's start command runs it with -Dtest=GameLauncher.
 * -Ddh_report_url=... points the reports at stubs/ReportServer.java.
 */
package com.dh.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.dh.platform.channel.common.BaseQuickBootActivity;
import com.dh.platform.channel.common.BaseQuickSplashActivity;
import com.dh.platform.widget.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    /** The game that the splash hands on to. */
    public static class GameActivity extends Activity {
    }

    /** A channel's splash, as channels supply it. */
    public static class ChannelSplashActivity extends BaseQuickSplashActivity {
    }

    /** Gives the application a game's config as its meta-data and returns it for more keys. */
    public static Bundle gameConfig(Context context) {
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("gameAcitivityName", GameActivity.class.getName());
        return info.metaData;
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Bundle config = gameConfig(RuntimeEnvironment.getApplication());
        config.putInt("splash_time", 2000);
        config.putString("dh_report_url", System.getProperty("dh_report_url", "http://127.0.0.1:8765/report"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        System.out.println("== SplashActivity ==");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        handedOn(splash);

        System.out.println("== " + ChannelSplashActivity.class.getSimpleName() + " ==");
        Activity channel = Robolectric.buildActivity(ChannelSplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent boot = handedOn(channel);
        handedOn(Robolectric.buildActivity(BaseQuickBootActivity.class, boot).setup().get());
        // The reports leave on the SDK's own thread: give them a moment to reach the stand-in.
        Thread.sleep(1000);
    }

    private static Intent handedOn(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println(activity.getClass().getSimpleName() + " handed on to "
                + (next == null ? "nothing" : next.getComponent().getClassName())
                + ", finished: " + activity.isFinishing());
        return next;
    }
}
