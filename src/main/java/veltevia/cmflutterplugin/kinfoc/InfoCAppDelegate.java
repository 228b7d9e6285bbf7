/*
 * Resolves the host app's package name from the plugin's stored context, falling back to a fixed
 * name, and exposes a default channel id and an empty report hook.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.text.TextUtils;

import veltevia.cmflutterplugin.CmFlutterPlugin;

public class InfoCAppDelegate {

    public static final String DEFAULT_CHANNEL_ID = "10"; //uid

    public static void setReportAcToday() {
    }

    public static String getCurPkgName() {
        String strPkgName = null;
        Context context = CmFlutterPlugin.appContext;
        if (context != null) {
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                strPkgName = appContext.getPackageName();
            }
        }
        // Covers a null plugin context, a null application context, or an empty package name.
        if (TextUtils.isEmpty(strPkgName))
            strPkgName = "cms.lock";
        return strPkgName;
    }
}
