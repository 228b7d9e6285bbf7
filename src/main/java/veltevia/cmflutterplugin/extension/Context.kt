/*
 * Context helpers that read SIM operator codes, the package's first install time, and a
 * 32-character id built from the android_id setting.
 */
package veltevia.cmflutterplugin.extension

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

fun Context.getMnc(): String {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    var mcc_mnc: String?

    try {
        mcc_mnc = tm.simOperator
    } catch (e: Exception) {
        mcc_mnc = null
    }

    // The MNC is everything after the three-digit MCC, e.g. "310260" gives "260".
    return if (mcc_mnc != null && mcc_mnc.length >= 5) {
        mcc_mnc.substring(3)
    } else {
        ""
    }
}

/**
 * Returns the first three characters of the SIM operator, or an empty string when the operator is
 * shorter or any throwable is raised.
 */
fun Context.getMcc(): String {
    var strMcc = ""
    try {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        strMcc = tm.simOperator
        if (strMcc != null && strMcc.length >= 3) {
            strMcc = strMcc.substring(0, 3)
        } else {
            strMcc = ""
        }
    } catch (e: Exception) {
    } catch (e: Throwable) {
    }
    return strMcc
}


fun Context.getFirstInstallTime(): Long {
    return packageManager.getPackageInfo(packageName, 0).firstInstallTime
}

fun Context.getUuid(): String {
    val strAID = Settings.System.getString(contentResolver, "android_id")
    val nAIDLength = strAID?.length ?: 0
    // Left-pad the android id with zeros up to 32 characters
    val buffer = StringBuilder()
    // With a 16-character id the range 0..15 adds 16 zeros; an id of 32 or more characters adds
    // none, and a null id gives 32 zeros.
    for (i in 0..31 - nAIDLength) {
        buffer.append('0')
    }
    strAID?.let {
        buffer.append(strAID)
    }
    return buffer.toString()
}
