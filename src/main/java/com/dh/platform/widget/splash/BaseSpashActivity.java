/*
 * Base of the splash activities. It keeps the activity in mActivity, tells a first install from an
 * update, checks the basic permissions (READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE) and answers a
 * PermissionsListener, kills the process on demand, and reports the splash events to the server at
 * the config's dh_report_url.
 */
package com.dh.platform.widget.splash;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseSpashActivity extends Activity {

    private static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_BASIC_PERMISSIONS = 1001;
    /**
     * One thread sends the reports, so they leave in the order they were made.
     */
    private static final ExecutorService REPORTER = Executors.newSingleThreadExecutor();

    protected Activity mActivity = null;
    private PermissionsListener permissionsListener = null;

    public interface PermissionsListener {
        void onSuccess();

        void onFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    /**
     * True on the first install: an update moves lastUpdateTime past firstInstallTime.
     */
    protected boolean isFristInstall(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            new DHException(e).log();
            return false;
        }
    }

    /**
     * Only the formal mode (dh_mode 1) checks the permissions; any other mode goes on at once.
     */
    protected void hasBasicPermission(int dh_mode, PermissionsListener listener) {
        if (dh_mode == 1) {
            hasBasicPermission(listener);
        } else {
            listener.onSuccess();
        }
    }

    /**
     * Answers onSuccess at once when all basic permissions are held (always below API 23);
     * otherwise requests the missing ones and answers from onRequestPermissionsResult.
     */
    protected void hasBasicPermission(PermissionsListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onSuccess();
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : BASIC_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess();
        } else {
            permissionsListener = listener;
            requestPermissions(missing.toArray(new String[0]), REQUEST_BASIC_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_BASIC_PERMISSIONS || permissionsListener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionsListener.onSuccess();
        } else {
            permissionsListener.onFail();
        }
    }

    protected void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected void uploadLaunchAndSplashStart() {
        upload("launch", "splash_start");
    }

    protected void uploadSplashFinish() {
        upload("splash_finish");
    }

    /**
     * Sends one GET request per event, with the event and the package name, off the main thread.
     */
    private void upload(final String... events) {
        final String reportUrl = DHFramework.getInstance().getConf(this).DATA.getString("dh_report_url");
        if (reportUrl == null) {
            Log.d("dh_report_url未配置，不上报");
            return;
        }
        final String packageName = getPackageName();
        REPORTER.execute(new Runnable() {
            @Override
            public void run() {
                for (String event : events) {
                    try {
                        URL url = new URL(reportUrl + "?event=" + event + "&package=" + packageName);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        Log.d("上报 " + event + ": " + conn.getResponseCode());
                        conn.disconnect();
                    } catch (Exception e) {
                        new DHException(e).log();
                    }
                }
            }
        });
    }
}
