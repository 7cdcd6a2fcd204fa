/*
 * Entry point of the framework. getConf reads the channel config, which a game gives as its
 * application's <meta-data>, afresh on each call.
 */
package com.dh.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dh.framework.exception.DHException;

public class DHFramework {

    private static final DHFramework INSTANCE = new DHFramework();

    public static DHFramework getInstance() {
        return INSTANCE;
    }

    /**
     * The channel config; DATA is empty when the application has no meta-data.
     */
    public DHConfig getConf(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            new DHException(e).log();
        }
        return new DHConfig(data != null ? data : new Bundle());
    }

    public static class DHConfig {
        public final Bundle DATA;

        DHConfig(Bundle data) {
            DATA = data;
        }
    }
}
