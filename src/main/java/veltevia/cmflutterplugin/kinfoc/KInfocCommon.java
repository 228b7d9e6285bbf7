/*
 * Answers whether the device has a connected active network and whether that network is Wi-Fi.
 * Both checks share one lookup that turns a null context or a missing service into "no network".
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the connectivity service's active network.
 */
public class KInfocCommon {

    public static boolean isNetworkActive(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFiActive(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A connected mobile network answers true from isNetworkActive but false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
