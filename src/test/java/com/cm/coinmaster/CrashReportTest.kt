/*
 * Sends crash reports on the crash-report channel as the Dart side would. It checks what reaches
 * the crash reporter's log tag, read back through Robolectric's ShadowLog.
 */
package com.cm.coinmaster

import com.cm.coinmaster.Harness.call
import com.cm.coinmaster.Harness.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {

    /**
     * Only log entries carrying a throwable count as recorded crashes.
     */
    private fun recorded() = ShadowLog.getLogsForTag("Crashlytics").mapNotNull { it.throwable }

    @Test
    fun crashReportHandsTheDartErrorWithItsFramesToTheCrashReporter() {
        val view = Harness.start()
        // The middle entry has no frame shape; the expected stack trace below keeps only the other
        // two.
        val frames = JSONArray(listOf("Game.spin(game.dart:12)", "not a frame", "Main.main(main.dart:3)"))
        val error = JSONObject().put("message", "Bad state").put("callstack", frames).toString()

        assertEquals("", view.call("cmtp_crashreport", "crashReport", hashMapOf("error" to error)).value)

        waitUntil("the crash record") { recorded().isNotEmpty() }
        // A non-fatal record: thrown uncaught instead, it would end the app's process.
        assertEquals(listOf("Non-fatal exception"), ShadowLog.getLogsForTag("Crashlytics").map { it.msg })
        val exception = recorded().single()
        assertEquals("Bad state", exception.message)
        assertEquals(listOf(StackTraceElement("Game", "spin", "game.dart", 12), StackTraceElement("Main", "main", "main.dart", 3)),
            exception.stackTrace.toList())
    }

    @Test
    fun crashReportWithoutAnErrorFailsAndRecordsNothing() {
        val view = Harness.start()

        assertEquals("error", view.call("cmtp_crashreport", "crashReport", hashMapOf<String, Any>()).errorCode)
        // The pause gives any background recording time to show up before checking that none did.
        Thread.sleep(200)
        assertTrue(recorded().isEmpty())
    }
}
