package com.cm.coinmaster

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.view.FlutterView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.StubServer
import veltevia.cmflutterplugin.kinfoc.KInfocClient
import veltevia.cmflutterplugin.kinfoc.KInfocData

/**
 * Starts the app as a new process would and acts as its Dart side.
 */
object Harness {
    /**
     * This is a getter, so each use answers the current test's application.
     */
    val app get() = RuntimeEnvironment.getApplication()

    fun setting(name: String): String =
        app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData.getString(name)!!

    /** The stub server on the settings' port, started once for the whole run. */
    val server: StubServer by lazy {
        // Both URLs come from the manifest's meta-data, so the app and the stub server agree on
        // them.
        StubServer(setting("infoc_server_url"), setting("cloud_config_url")).apply { start() }
    }

    /**
     * Clears the report client's singletons, which a new process would not have, and starts
     * MainActivity (only its onCreate when createOnly) with the stub server serving config;
     * answers the activity's Flutter view.
     */
    fun start(config: String? = null, createOnly: Boolean = false): FlutterView {
        // Each start resets the answers and the received packets, so earlier tests don't leak in.
        server.setResult(1)
        server.setConfig(config)
        server.clearReceived()
        // These are private statics; a renamed field fails here with NoSuchFieldException at run
        // time.
        setStatic(KInfocClient::class.java, "mClient", null)
        setStatic(KInfocClient::class.java, "mInited", false)
        setStatic(KInfocData::class.java, "mKInfocData", null)
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // setup runs create, start and resume; create runs only onCreate.
        return (if (createOnly) controller.create() else controller.setup()).get().flutterView
    }

    private fun setStatic(type: Class<*>, field: String, value: Any?) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, value)

    fun FlutterView.call(channel: String, method: String, arguments: Any? = null): BinaryMessenger.Reply =
        send(channel, MethodCall(method, arguments))

    /**
     * Makes a connected network of that type, e.g. ConnectivityManager.TYPE_WIFI, the active one.
     */
    fun network(type: Int) {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Idling runs pending main-looper work such as broadcasts and method-channel replies.
            shadowOf(Looper.getMainLooper()).idle()
            // The pause lets background threads, the pull executor among them, make progress.
            Thread.sleep(20)
        }
    }
}
