/*
 * Reads the device locale and SIM operator, and classifies language tags of the form
 * "language-country" as built by getLanguage. The comparisons ignore case, so "zh-CN" from
 * getLanguage matches "zh-cn".
 */
package veltevia.cmflutterplugin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class LanguageUtil {

    public static boolean isSimplifiedChinese(String strLanguage)
    {
        return "zh-cn".equalsIgnoreCase(strLanguage);
    }

    public static boolean isTraditionalChinese(String strLanguage)
    {
        return "zh-tw".equalsIgnoreCase(strLanguage) || "zh-hk".equalsIgnoreCase(strLanguage);
    }

    public static boolean isEnglish(String strLanguage)
    {
        // Null or empty input gives false. Otherwise the tag only needs to begin with "en-":
        // "EN-us" lowercases to "en-us" and matches, but a bare "en" does not.
        return !TextUtils.isEmpty(strLanguage) ? strLanguage.toLowerCase().startsWith("en-") : false;
    }

    public static String getLanguage(Context context) {
        String language = null;
        Context theContext = null;
        Resources res = null;
        Configuration cfg = null;
        if (null != context) {
            theContext = context;
        }
        if (null != theContext) {
            res = theContext.getResources();
        }
        if (null != res) {
            cfg = res.getConfiguration();
        }
        if (null != cfg && cfg.locale != null) {
            // Joins the two codes with a hyphen, so language en with country US gives "en-US". A
            // null context, resources, configuration or locale leaves the result null.
            language = cfg.locale.getLanguage() + "-" + cfg.locale.getCountry();
        }
        return language;
    }

    public static String getMCC(Context context) {
        String mcc = null;
        if (null != context) {
            try {
                TelephonyManager telManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String strMcc_Mnc = telManager.getSimOperator();
                // getSimOperator returns the MCC followed by the MNC, for example "310260".
                // Anything shorter than three characters, including an empty value when there is
                // no SIM, returns null.
                if (null == strMcc_Mnc || strMcc_Mnc.length() < 3) {
                    return null;
                }
                // The first three digits are the mobile country code, so "310260" gives "310". Any
                // exception, such as a null TelephonyManager, is swallowed and leaves null.
                mcc = strMcc_Mnc.substring(0, 3);
            } catch (Exception e) {
            } catch (Throwable e) {
            }
        }
        return mcc;
    }

}
