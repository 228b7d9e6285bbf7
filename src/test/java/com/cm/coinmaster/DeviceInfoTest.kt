/*
 * Checks the device values that the plug-in channel answers: mcc and mnc from the SIM operator,
 * and a 32-character uuid from the Android id.
 */
package com.cm.coinmaster

import android.provider.Settings
import android.telephony.TelephonyManager
import com.cm.coinmaster.Harness.call
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    private val channel = "cm_flutter_plugin"

    @Test
    fun mccAndMncSplitTheSimOperator() {
        val view = Harness.start()
        // "310260" yields mcc "310", its first three digits, and mnc "260", the rest.
        shadowOf(Harness.app.getSystemService(TelephonyManager::class.java)).setSimOperator("310260")

        assertEquals("310", view.call(channel, "mcc").value)
        assertEquals("260", view.call(channel, "mnc").value)
    }

    @Test
    fun uuidIsTheAndroidIdLeftPaddedWithZerosTo32() {
        val view = Harness.start()
        // getUuid reads the id through Settings.System, where a device forwards it to Secure.
        Settings.System.putString(Harness.app.contentResolver, Settings.Secure.ANDROID_ID, "abcdef0123456789")

        // The 16-character id gets 16 leading zeros to reach 32.
        assertEquals("0000000000000000abcdef0123456789", view.call(channel, "uuid").value)
    }
}
