/*
 * Stores and reads native-side app settings through Context extension functions that all use the
 * one SharedPreferences file named by preferenceName. Most keys carry the 'flutter.' prefix used
 * by Flutter's shared_preferences plugin, so they line up with values the Dart side reads and
 * writes. The UTM source falls back to a channel read from the bundled 'cn' asset when none is
 * stored. Background report items are kept as a prefixed Base64 string of a Java-serialized list
 * and are unpacked on read.
 */
package com.cm.coinmaster

import android.content.Context
import android.content.res.AssetManager
import android.util.Base64
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.ObjectInputStream

/**
 * Every accessor below opens this file in private mode on each call, so reads and writes through
 * any of them share one store.
 */
const val preferenceName = "FlutterSharedPreferences"

const val defaultChannelId = "10"
/**
 * Marker prefix checked by getBackgroundReportItems; only stored values that begin with it are
 * decoded.
 */
const val LIST_IDENTIFIER = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu"

const val keyUTMSource = "flutter.utm_source"
const val keyUTMContent = "flutter.utm_content"
const val keyActiveReport = "flutter.active_report_string_v180"
const val keyBackgroundReportItems = "flutter.backgroundReportItems"
const val keyAccountTxReports = "flutter.record_count_report_strings"
const val keyFirebaseUid = "flutter.firebaseuid"
const val keyGDPREnabled = "flutter.policy_gdpr_enable"
const val keyGDPRRequired = "flutter.policy_gdpr_require"


/**
 * get default channel
 */
fun Context.getDefaultChannel(): String {
    val assetManager: AssetManager
    // The assets lookup is guarded against NullPointerException, and only in that case is
    // defaultChannelId returned.
    try {
        assetManager = assets
    } catch (e: NullPointerException) {
        e.printStackTrace()
        return defaultChannelId
    }
    var inputStream: InputStream? = null
    var isr: InputStreamReader? = null
    var br: BufferedReader? = null
    var s = ""
    try {
        // The channel comes from the first line of the "cn" asset, trimmed. If the asset is
        // missing, empty or unreadable, an empty string is returned rather than defaultChannelId.
        inputStream = assetManager.open("cn")
        if (inputStream != null) {
            isr = InputStreamReader(inputStream)
            br = BufferedReader(isr, 32)
            // readLine() returns null on an empty asset, which keeps the empty channel.
            s = br.readLine()?.trim() ?: ""
        }
    } catch (e: IOException) {
        // unreadable channel file: keep the empty channel
    } finally {
        // Readers are closed outermost first, and each close is null-guarded because open or
        // construction may have failed partway.
        br?.close()
        isr?.close()
        inputStream?.close()
    }
    return s
}

/**
 * The default argument is evaluated before the lookup, so the cn asset is opened on every call,
 * even when a source is already stored.
 */
fun Context.getUtmSource(): String {
    return this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .getString(keyUTMSource, getDefaultChannel())
}

fun Context.setUtmSource(source: String) {
    this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .edit()
        .putString(keyUTMSource, source)
        .apply()
}

fun Context.getUtmContent(): String {
    return this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .getString(keyUTMContent, "")
}

fun Context.setUtmContent(content: String) {
    this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .edit()
        .putString(keyUTMContent, content)
        .apply()
}

/**
 * Unlike the keys above, this key has no 'flutter.' prefix.
 */
private const val keyInstallReferralIntentForward = "installReferralIntentForward"

fun Context.getInstallReferralIntentForward(): Boolean {

    return this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .getBoolean(keyInstallReferralIntentForward, false)
}

fun Context.setInstallReferralIntentForward(content: Boolean) {
    this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(keyInstallReferralIntentForward, content)
        .apply()
}

fun Context.getAppsflyerId(): String {
    return ""
}

fun Context.getActiveReportString(): String {
    return this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .getString(keyActiveReport, "")
}

/**
 * Reads the list stored as LIST_IDENTIFIER followed by a Base64-encoded serialized List.
 */
fun Context.getBackgroundReportItems(): List<String> {

    val reportStr = this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .getString(keyBackgroundReportItems, "")

    // A missing value and a value without the prefix both give an empty list. For example, a
    // stored "abc" yields [].
    return if (reportStr.isEmpty()) {
        arrayListOf()
    } else if (reportStr.startsWith(LIST_IDENTIFIER)) {

        val base64Str = reportStr.substring(LIST_IDENTIFIER.length)
        // A malformed Base64 string makes decode throw IllegalArgumentException, which this
        // function does not catch.
        val serialized = Base64.decode(base64Str, Base64.DEFAULT)

        val bytesIn = ByteArrayInputStream(serialized)
        var sin: ObjectInputStream? = null
        try {
            sin = ObjectInputStream(bytesIn)
            // readObject rebuilds the stored object, and the cast checks only that it is a List,
            // not the types of its elements.
            sin.readObject() as List<String>
        } catch (e: ClassNotFoundException) {
            // A missing class during deserialization is rethrown as IOException, so callers see
            // one exception type for read failures.
            throw IOException(e)
        } finally {
            // Closing the object stream also closes the byte stream beneath it.
            sin?.close()
        }
    } else {
        arrayListOf()
    }
}

/**
 * 获取 firebase uid
 */
fun Context.getFirebaseUid(): String {
    return this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .getString(keyFirebaseUid, "")
}

/**
 * Both GDPR flags read as false until they are set.
 */
fun Context.isGDPREnabled(): Boolean {
    return this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .getBoolean(keyGDPREnabled, false)
}

fun Context.setGDPREnabled(value: Boolean) {
    this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(keyGDPREnabled, value)
        .apply()
}

fun Context.isGDPRRequired(): Boolean {
    return this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .getBoolean(keyGDPRRequired, false)
}

fun Context.setGDPRRequired(value: Boolean) {
    this
        .getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        .edit()
        .putBoolean(keyGDPRRequired, value)
        .apply()
}
