/*
 * Calls the "coinmaster/util" channel handlers through the stub FlutterView, whose send answers on
 * the calling thread, so each reply can be checked at once. It checks whether a package is
 * installed, launching apps and URLs, the Twitter fallback and the share chooser. The intent each
 * call starts is taken from Robolectric's record of started activities.
 */
package com.cm.coinmaster

import android.content.Intent
import android.net.Uri
import com.cm.coinmaster.Harness.call
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilChannelTest {
    private val channel = "coinmaster/util"

    /**
     * Each call takes the oldest recorded start off the record, so this pairs with exactly one
     * launch.
     */
    private fun nextStarted(): Intent = shadowOf(Harness.app).nextStartedActivity

    @Test
    fun isAppInstalledKnowsTheAppsOwnPackageOnly() {
        val view = Harness.start()

        // The Robolectric package manager knows the app's own package but not com.example.absent,
        // so the answers are true and then false.
        assertEquals(true, view.call(channel, "isAppInstalled", Harness.app.packageName).value)
        assertEquals(false, view.call(channel, "isAppInstalled", "com.example.absent").value)
    }

    @Test
    fun launchAppStartsThePackagesLauncherActivity() {
        val view = Harness.start()

        assertEquals(true, view.call(channel, "launchApp", hashMapOf("package" to Harness.app.packageName)).value)
        // The app's launcher activity is MainActivity, so launching its own package starts that
        // class.
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun launchAppByUrlStartsAViewIntentAndFailsForAnEmptyUrl() {
        val view = Harness.start()

        assertEquals(true, view.call(channel, "launchAppByUrl", "https://example.com/page").value)
        val started = nextStarted()
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://example.com/page"), started.data)
        // An empty URL gets the error code "FAILED" instead of a success value.
        assertEquals("FAILED", view.call(channel, "launchAppByUrl", "").errorCode)
    }

    @Test
    fun launchTwitterWithoutTheTwitterAppStartsTheWebProfile() {
        val view = Harness.start()

        // No Twitter app is installed here, so the handler opens the web profile built from
        // screenName; userId does not appear in the URL.
        val reply = view.call(channel, "launchTwitter", hashMapOf("userId" to "42", "screenName" to "someone"))

        assertEquals(true, reply.value)
        assertEquals(Uri.parse("https://twitter.com/someone"), nextStarted().data)
    }

    @Test
    fun shareStartsAChooserWithTitleMessageAndImage() {
        val view = Harness.start()
        // One byte is enough, because only the file's path goes into the share.
        val image = File(Harness.app.filesDir, "shot.png").apply { writeBytes(byteArrayOf(1)) }

        val reply = view.call(channel, "share", hashMapOf("title" to "Look", "message" to "My score", "imgPath" to image.path))

        assertEquals(true, reply.value)
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT; the checks below read
        // subject, text and stream from it.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }
}
