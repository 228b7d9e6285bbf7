/*
 * Reads the Android ID using the context stored in CmFlutterPlugin.appContext. It returns the
 * empty string when that context is null or the lookup throws.
 */
package veltevia.cmflutterplugin.util;

import android.content.Context;
import android.provider.Settings;

import veltevia.cmflutterplugin.CmFlutterPlugin;

public class PhoneInfoUtil {

    public static String GetAndroidID()
    {
        String strAndroidID = "";
        try{
            Context ctx = CmFlutterPlugin.appContext;
            if(ctx != null)
            {
                strAndroidID = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        catch(Exception exp)
        {
            return strAndroidID;
        }
        return strAndroidID;
    }
}
