/*
 * Reads the package name and the device's ANDROID_ID, answering "" rather than failing.
 */
package com.drarivik.cloudconfig.util;

import android.content.Context;
import android.provider.Settings;

public class UtilsHelper {

    public static String getPkgName(Context context) {
        return context != null ? context.getPackageName() : "";
    }

    /**
     * "" when there is no context or the id can't be read.
     */
    public static String getAndroidId(Context context) {
        // A null context throws here and lands in the catch, so it also answers "".
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId != null ? androidId : "";
        } catch (Exception e) {
            return "";
        }
    }
}
