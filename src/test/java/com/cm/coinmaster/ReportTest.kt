/*
 * Drives the analytics reporting path from end to end: a report call on the "cm_flutter_plugin"
 * channel goes through the stub FlutterView, the app builds a packet, and Harness's StubServer
 * records what is posted. Each test compares the bytes received or cached against packet(), which
 * builds the same report again with the same public data. The tests cover forced and unforced
 * reports, the cache folders infoc and infoc_force, expiry, reports queued before init, refused
 * packets, and the scheduled run through the ActivityTimer broadcast and ReportService. The
 * network type is set through Harness.network before the run that depends on it.
 */
package com.cm.coinmaster

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.cm.coinmaster.Harness.call
import com.cm.coinmaster.Harness.waitUntil
import io.flutter.view.FlutterView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import veltevia.cmflutterplugin.CmFlutterPlugin
import veltevia.cmflutterplugin.cmsinfoc.InfocLib
import veltevia.cmflutterplugin.cmsinfoc.ReportService
import veltevia.cmflutterplugin.kinfoc.KInfocClient
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    /**
     * A getter, so each use reads Harness.server as it is at that moment.
     */
    private val server get() = Harness.server

    /**
     * Waits until the client is inited, because a report made earlier goes to the queue instead;
     * reportBeforeInitIsQueuedAndSentAfterIt covers that case.
     */
    private fun startInited(): FlutterView = Harness.start().also {
        waitUntil("the report client's init") { KInfocClient.isInited() }
    }

    /**
     * The handler reads table, a payload map holding the action, and force from this map.
     */
    private fun FlutterView.report(table: String, action: Int, force: Boolean) =
        call("cm_flutter_plugin", "report", hashMapOf("table" to table, "payload" to hashMapOf("action" to action), "force" to force))

    /** The packet the app builds for an active report; the collector must receive it unchanged. */
    private fun packet(action: Int): ByteArray =
        InfocLib.getInstance().getData(infocActiveTable, "action=$action", CmFlutterPlugin.sInfocDelegate.getPublicData())

    /**
     * listFiles gives null for a folder that does not exist, and orEmpty turns that into an empty
     * list.
     */
    private fun cached(dir: String) = File(Harness.app.cacheDir, dir).listFiles().orEmpty().toList()

    /**
     * Runs every task already queued on the report thread's looper, so the call has been handled
     * there by the time this returns.
     */
    private fun awaitReportThread() = shadowOf(CmFlutterPlugin.reportHandlerThread.looper).idle()

    /** The periodic alarm's broadcast, then the service the timer receiver starts. */
    private fun scheduledReport() {
        // Robolectric does not run a started service itself: the test idles the main looper so the
        // receiver runs, checks that ReportService was started, then creates it and runs
        // startCommand by hand.
        Harness.app.sendBroadcast(Intent("com.drarivik.common.kinfoc.ActivityTimer"))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(Harness.app).nextStartedService
        assertEquals(ReportService::class.java.name, started.component!!.className)
        Robolectric.buildService(ReportService::class.java, started).create().startCommand(0, 1)
    }

    @Test
    fun forcedReportReachesTheCollector() {
        val view = startInited()

        assertTrue(view.report(infocActiveTable, 1, true).answered)

        waitUntil("the packet") { server.received.isNotEmpty() }
        // single() also fails if more than one packet arrived.
        assertArrayEquals(packet(1), server.received.single())
    }

    @Test
    fun reportWithAStringBeyondTripleTheBufferStillReachesTheCollector() {
        val view = startInited()
        // This is set before both the report and packet(9), so both are built from the same state.
        Harness.app.setUtmSource("s".repeat(4000))

        view.report(infocActiveTable, 9, true)

        waitUntil("the packet") { server.received.isNotEmpty() }
        assertArrayEquals(packet(9), server.received.single())
    }

    @Test
    fun unforcedReportOnMobileIsCachedAndSentOnWifiBySchedule() {
        val view = startInited()
        // On mobile, an unforced report is written to the infoc cache and is not posted.
        Harness.network(ConnectivityManager.TYPE_MOBILE)

        view.report(infocActiveTable, 2, false)
        waitUntil("the cache file") { cached("infoc").isNotEmpty() }
        // The cached file is named after the table, then digits, with the .ich extension.
        assertTrue(cached("infoc").single().name.matches(Regex("${infocActiveTable}_\\d+\\.ich")))
        assertTrue(server.received.isEmpty())

        Harness.network(ConnectivityManager.TYPE_WIFI)
        // Once the network is Wi-Fi, the scheduled run posts the cached packet and then deletes
        // its file.
        scheduledReport()
        waitUntil("the sent file's removal") { cached("infoc").isEmpty() }
        assertArrayEquals(packet(2), server.received.single())
    }

    @Test
    fun scheduledReportDeletesFilesPastTheExpiryUnsent() {
        startInited()
        Harness.network(ConnectivityManager.TYPE_WIFI)
        val dir = File(Harness.app.cacheDir, "infoc").apply { mkdirs() }
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        // Against an expiry of 14 days, 13.6 days rounds to 14 and 13.4 days to 13.
        File(dir, "${infocActiveTable}_${now - 136 * day / 10}.ich").writeBytes(packet(3))
        File(dir, "${infocActiveTable}_${now - 134 * day / 10}.ich").writeBytes(packet(4))

        scheduledReport()
        waitUntil("both files' removal") { cached("infoc").isEmpty() }
        // single() shows that packet(3), the file about 13.6 days old, was deleted without being
        // posted.
        assertArrayEquals(packet(4), server.received.single())
    }

    @Test
    fun reportBeforeInitIsQueuedAndSentAfterIt() {
        // createOnly leaves the client uninited, and the assert below confirms this.
        val view = Harness.start(createOnly = true)
        assertFalse(KInfocClient.isInited())
        // The queue keeps no force flag: its reports go out as unforced ones, on Wi-Fi.
        Harness.network(ConnectivityManager.TYPE_WIFI)

        view.report(infocActiveTable, 5, true)
        awaitReportThread()
        // Nothing is sent while the client is not inited. The wait below lasts until the queue is
        // flushed.
        assertTrue(server.received.isEmpty())

        waitUntil("the queued packet") { server.received.isNotEmpty() }
        assertArrayEquals(packet(5), server.received.single())
    }

    @Test
    fun forcedReportRefusedByTheCollectorIsCached() {
        val view = startInited()
        // With 0, the collector refuses even a sound packet.
        server.setResult(0)

        view.report(infocActiveTable, 6, true)

        waitUntil("the cache file") { cached("infoc_force").isNotEmpty() }
        // The refused forced packet is cached byte for byte in infoc_force, and the single post
        // shows it was not retried while the test waited.
        assertArrayEquals(packet(6), cached("infoc_force").single().readBytes())
        assertEquals(1, server.received.size)
    }

    @Test
    fun unknownTableIsNeitherSentNorCached() {
        val view = startInited()

        view.report("no_such_table", 7, true)
        awaitReportThread()
        // There is no event to wait for when nothing should happen, so a fixed pause gives other
        // threads time to post or cache anything.
        Thread.sleep(300)

        assertTrue(server.received.isEmpty())
        assertTrue(cached("infoc_force").isEmpty() && cached("infoc").isEmpty())
    }

    @Test
    fun scheduledReportSendsTheStoredActiveReport() {
        startInited()
        Harness.network(ConnectivityManager.TYPE_WIFI)
        // The scheduled run builds its packet for infocActiveTable from the string stored under
        // keyActiveReport.
        Harness.app.getSharedPreferences(preferenceName, 0).edit().putString(keyActiveReport, "action=8").commit()

        scheduledReport()

        waitUntil("the active packet") { server.received.isNotEmpty() }
        assertArrayEquals(packet(8), server.received.single())
    }
}
