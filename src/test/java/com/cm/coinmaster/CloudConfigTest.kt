/*
 * Runs the app under Robolectric against the stub server and checks cloud config end to end: pulls
 * store the document, cubeVal reads from it, a pull through the bound service replaces it, and a
 * broken answer leaves it. Each test starts from startPulled, with version 1 and the title Welcome
 * stored.
 */
package com.cm.coinmaster

import android.content.ComponentName
import android.os.Looper
import com.cm.coinmaster.Harness.call
import com.cm.coinmaster.Harness.waitUntil
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig
import com.drarivik.cloudconfig.ipc.CloudConfigService
import com.drarivik.cloudconfig.ipc.IPCUtils
import io.flutter.view.FlutterView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloudConfigTest {

    private fun document(version: String, title: String): String {
        // 5_000_000_000 is beyond Int range, so the coins check shows a Long survives the round
        // trip.
        val data = JSONObject().put("title", title).put("level", 3).put("coins", 5_000_000_000L).put("sound", "1")
        val item = JSONObject().put("id", "11").put("func_type", 1).put("section", "game").put("data", data)
        return JSONObject().put("version", version).put("items", JSONArray().put(item)).toString()
    }

    private fun FlutterView.cubeVal(section: String, key: String, fallback: Any, functionType: Int? = null): Any? {
        val arguments = hashMapOf("section" to section, "key" to key, "fallback" to fallback)
        // functionType is put in the arguments only when given, so the other calls exercise the
        // plug-in's default.
        functionType?.let { arguments["functionType"] = it }
        return call("cm_flutter_plugin", "cubeVal", arguments).value
    }

    /** Starts the app and waits for its first pull to reach cubeVal. */
    private fun startPulled(): FlutterView = Harness.start(document("1", "Welcome")).also { view ->
        waitUntil("the first pull") { view.cubeVal("game", "title", "") == "Welcome" }
    }

    /** Binds CloudConfigService through IPCUtils, the system handing over the service's binder. */
    private fun bindConfigService() {
        // The binder is registered for the service's component before bindService, and the looper
        // is idled so the connection reaches IPCUtils before any call.
        val binder = Robolectric.setupService(CloudConfigService::class.java).onBind(null)
        shadowOf(Harness.app).setComponentNameAndServiceForBindService(ComponentName(Harness.app, CloudConfigService::class.java), binder)
        IPCUtils.bindService(Harness.app)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cubeValAnswersTheServersValuesAndFallsBackForUnknownSections() {
        val view = startPulled()

        assertEquals(3, view.cubeVal("game", "level", 0, functionType = 1))
        assertEquals(5_000_000_000L, view.cubeVal("game", "coins", 0L))
        // The stored "1" is expected back as true because the fallback is a Boolean.
        assertEquals(true, view.cubeVal("game", "sound", false))
        assertEquals("none", view.cubeVal("shop", "title", "none"))
        // The item's func_type is 1, so type 2 finds nothing and answers the fallback.
        assertEquals("none", view.cubeVal("game", "title", "none", functionType = 2))
        val request = Harness.server.configRequests.first()
        // Each parameter is matched whole after splitting on &. The first pull sends an empty
        // version because nothing is stored yet.
        assertTrue(request, listOf("product=app", "channel=200", "pkg=${Harness.app.packageName}", "apkversion=1.0", "version=")
            .all { request.split("&").contains(it) })
    }

    @Test
    fun pullThroughTheBoundServiceBringsTheNewDocument() {
        val view = startPulled()
        Harness.server.setConfig(document("2", "Hello"))

        bindConfigService()
        IPCUtils.updateCloudConfig()

        waitUntil("the second pull") { view.cubeVal("game", "title", "") == "Hello" }
        // The second pull sends the version that the first one stored.
        assertTrue(Harness.server.configRequests.last().split("&").contains("version=1"))
    }

    @Test
    fun unparseableAnswerLeavesTheStoredConfig() {
        val view = startPulled()
        bindConfigService()
        // The truncated JSON fails to parse in the pull, which returns before writing the store.
        Harness.server.setConfig("{\"version\": \"2\", \"items\": [")

        IPCUtils.updateCloudConfig()
        // Pulls run one at a time, so the third request means the second pull is over.
        IPCUtils.updateCloudConfig()
        waitUntil("the third request") { Harness.server.configRequests.size == 3 }

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Welcome", view.cubeVal("game", "title", ""))
        // Reloading from the store shows that the store itself, not only memory, still holds the
        // first document.
        CloudConfig.getInstance().reloadData()
        assertEquals("Welcome", view.cubeVal("game", "title", ""))
    }

    @Test
    fun boundServiceAnswersFromTheStoredConfig() {
        startPulled()
        bindConfigService()

        assertEquals("Welcome", JSONObject(IPCUtils.getData(1, "game")).getString("title"))
        assertEquals(listOf(IPCUtils.getData(1, "game")), IPCUtils.getListData(1, "game").map { it.data })
        // An unknown section answers null, as CloudConfig.getData does when no item matches.
        assertNull(IPCUtils.getData(1, "shop"))
    }
}
