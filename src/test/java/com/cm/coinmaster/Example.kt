package com.cm.coinmaster

import com.cm.coinmaster.Harness.call
import com.cm.coinmaster.Harness.waitUntil
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Starts the stub server with stubs/cloudconfig.json and the app under Robolectric, then, as the
 * Dart side, sends one call on each channel and prints each reply:
 * mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val view = Harness.start(File("stubs/cloudconfig.json").readText())
        // This waits on the loaded config itself, without relying on any value in the stub file.
        waitUntil("the first pull") { CloudConfig.getInstance().getData(1, "game") != null }

        println("cmtp_crashreport getPlatformVersion -> " + view.call("cmtp_crashreport", "getPlatformVersion"))
        println("cm_flutter_plugin cubeVal game/title -> " +
            view.call("cm_flutter_plugin", "cubeVal", hashMapOf("section" to "game", "key" to "title", "fallback" to "")))
        println("cm_flutter_plugin report -> " + view.call("cm_flutter_plugin", "report",
            hashMapOf("table" to infocActiveTable, "payload" to hashMapOf("action" to 1), "force" to true)))
        // The report reaches the collector off the main thread, so wait for it.
        waitUntil("the collector") { Harness.server.received.isNotEmpty() }
        // start cleared the received packets, so exactly one is expected.
        println("collector received a packet of ${Harness.server.received.single().size} bytes")
        // The argument is the package name as a bare string.
        println("coinmaster/util isAppInstalled -> " + view.call("coinmaster/util", "isAppInstalled", Harness.app.packageName))
    }
}
