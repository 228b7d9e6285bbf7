package com.cm.coinmaster

import android.content.Context
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {

    @Test
    fun utmSourceDefaultsToTheChannelAsset() {
        assertEquals("200", Harness.app.getUtmSource())
    }

    @Test
    fun backgroundReportItemsReadTheListTheDartSideStores() {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(arrayListOf("a=1", "b=2")) }
        Harness.app.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit()
            .putString(keyBackgroundReportItems, LIST_IDENTIFIER + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
            .commit()

        assertEquals(listOf("a=1", "b=2"), Harness.app.getBackgroundReportItems())
    }
}
