/*
 * Starts MainActivity through the harness and sends one call on each of three channels, showing
 * that each registration in onCreate answers.
 */
package com.cm.coinmaster

import android.os.Build
import com.cm.coinmaster.Harness.call
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithEachChannelAnswering() {
        val view = Harness.start()

        assertEquals("Android ${Build.VERSION.RELEASE}", view.call("cmtp_crashreport", "getPlatformVersion").value)
        assertEquals(Locale.getDefault().toString(), view.call("cm_flutter_plugin", "getLocale").value)
        // The app's own package is installed, so this answers true.
        assertEquals(true, view.call("coinmaster/util", "isAppInstalled", Harness.app.packageName).value)
    }
}
