/*
 * Checks, under Robolectric, three preference readers: the utm source read with the test app's own
 * assets is "200", a channel asset with no bytes gives an empty string, and the background report
 * items are decoded from a serialized list stored in shared preferences.
 */
package com.cm.coinmaster

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {

    @Test
    fun utmSourceDefaultsToTheChannelAsset() {
        assertEquals("200", Harness.app.getUtmSource())
    }

    @Test
    fun anEmptyChannelAssetGivesAnEmptyChannel() {
        val apk = File(Harness.app.cacheDir, "empty_cn.apk")
        // The entry is opened but nothing is written to it, so assets/cn exists with zero length.
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("assets/cn")) }
        // A fresh AssetManager made by reflection and given only this zip as its asset path sees
        // no asset but the empty cn.
        val emptyCn = AssetManager::class.java.getConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(emptyCn, apk.path)
        // Only getAssets is overridden, so getUtmSource reads cn from the empty asset while every
        // other call goes to the app.
        val context = object : ContextWrapper(Harness.app) {
            override fun getAssets() = emptyCn
        }

        assertEquals("", context.getUtmSource())
    }

    @Test
    fun backgroundReportItemsReadTheListTheDartSideStores() {
        val bytes = ByteArrayOutputStream()
        // The list goes through Java serialization, then Base64 behind LIST_IDENTIFIER; commit
        // writes at once, so the read below sees it.
        ObjectOutputStream(bytes).use { it.writeObject(arrayListOf("a=1", "b=2")) }
        Harness.app.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit()
            .putString(keyBackgroundReportItems, LIST_IDENTIFIER + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
            .commit()

        assertEquals(listOf("a=1", "b=2"), Harness.app.getBackgroundReportItems())
    }
}
