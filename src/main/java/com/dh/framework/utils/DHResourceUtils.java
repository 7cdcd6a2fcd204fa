/*
 * Looks resources up by name in the app's package, so the SDK needs no generated R of its own.
 * Each method returns 0 when there is no resource of that name and type.
 */
package com.dh.framework.utils;

import android.content.Context;

public class DHResourceUtils {

    public static int getLayout(String name, Context context) {
        return getIdentifier(name, "layout", context);
    }

    public static int getId(String name, Context context) {
        return getIdentifier(name, "id", context);
    }

    public static int getDrawable(String name, Context context) {
        return getIdentifier(name, "drawable", context);
    }

    private static int getIdentifier(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
