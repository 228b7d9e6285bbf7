/*
 * Connects a Flutter method channel to native cloud-config lookups and to event reporting.
 * initPlugin must run before any channel call. It stores the context and config in companion
 * state, starts cloud config and reporting, and then creates the background handler that report
 * calls post to. onMethodCall answers device and locale queries directly, queues reports on that
 * handler, and reads config values through CubeConfigWrapper. A broadcast receiver reloads config
 * data whenever the data-changed action arrives.
 */
package veltevia.cmflutterplugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import veltevia.cmflutterplugin.cubeconfig.CubeConfigWrapper
import veltevia.cmflutterplugin.extension.getMcc
import veltevia.cmflutterplugin.extension.getMnc
import veltevia.cmflutterplugin.extension.getUuid
import veltevia.cmflutterplugin.kinfoc.KInfocClient
import veltevia.cmflutterplugin.kinfoc.KInfocUtil
import com.drarivik.cloudconfig.callback.InnerCallBack
import com.drarivik.cloudconfig.callback.InnerCallBackHelper
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig
import com.drarivik.cloudconfig.deepcloudconfig.PullCloudConfig
import com.drarivik.cloudconfig.init.CloudConfigEnv
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * The same string filters the registered receiver and is checked again in onReceive before
 * reloading.
 */
const val CUBE_DATA_CHANGED_ACTION = "com.drarivik.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange"

class CmFlutterPlugin : MethodCallHandler {

    companion object {
        /**
         * These lateinit fields are set only by registerWith or initPlugin, and reading one
         * earlier throws UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
        lateinit var appConfig: CmAppConfig
        lateinit var sInfocDelegate: InfocDelegate
        lateinit var registrar: Registrar
        var debug: Boolean = false

        /**
         * A single background thread runs posted reports one at a time, in the order they were
         * posted.
         */
        lateinit var reportHandler: Handler
        lateinit var reportHandlerThread: HandlerThread

        @JvmStatic
        fun registerWith(registrar: Registrar) {
            this.registrar = registrar
            // The channel name must match the one the Dart side uses, or its calls never reach
            // this handler.
            val channel = MethodChannel(registrar.messenger(), "cm_flutter_plugin")
            channel.setMethodCallHandler(CmFlutterPlugin())
        }

        fun initPlugin(debug: Boolean, context: Context, appConfig: CmAppConfig, infocDelegate: InfocDelegate) {
            this.appContext = context
            this.appConfig = appConfig
            this.sInfocDelegate = infocDelegate
            this.debug = debug
            initCubeConfig(context, appConfig)
            initInfoc(context)
            // The handler is created last, after both inits, and the report branch of onMethodCall
            // needs it to exist.
            reportHandlerThread = HandlerThread("reportHandler")
            reportHandlerThread.start()
            reportHandler = Handler(reportHandlerThread.looper)
        }

        private fun initCubeConfig(context: Context, appConfig: CmAppConfig) {
            // The receiver is registered before the first fetch, so any later data-change
            // broadcast triggers a fresh reloadData.
            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.action == CUBE_DATA_CHANGED_ACTION) {
                        CloudConfig.getInstance().reloadData()
                    }
                }
            }, IntentFilter(CUBE_DATA_CHANGED_ACTION))


            CloudConfigEnv.setApplicationContext(context)
            // 运营平台中注册的产品英文名
            CloudConfigEnv.init(appConfig.cubeChannelId, appConfig.cubeProductName, false, true)
            PullCloudConfig.getInstance().init()
            // The cloud-config library asks this callback for environment values, and a null
            // versionName becomes an empty string.
            InnerCallBackHelper.initCallBack(object : InnerCallBack {
                override fun getChannelId(): String = appConfig.cubeChannelId
                override fun getPkgName(): String = context.packageName
                override fun getApkVersion(): String = context.packageManager.getPackageInfo(context.packageName, 0)?.versionName
                        ?: ""

                override fun getLanParams(): String = ""
            })

            PullCloudConfig.getInstance().getConfig()
            CloudConfig.getInstance().reloadData()

            // The init-finished flag is set only after the initial getConfig and reloadData calls
            // have returned.
            CloudConfigEnv.setInitRcmdFinished()

        }

        private fun initInfoc(context: Context) {
            // infoc init
            KInfocClient.init()
            KInfocUtil.checkInfocFile(context)
            // init auto post
            val infocClient = KInfocClient.getInstance()
            // The expiry is set before initAutoPoster, so the poster starts with this value.
            infocClient.expireDay = 14
            infocClient.initAutoPoster()
        }
    }

    /**
     * The when expression yields Unit, and each branch replies through result exactly once.
     */
    override fun onMethodCall(call: MethodCall, result: Result): Unit = when (call.method) {
        "report" -> {
            // Because of the !!, a missing table, payload or force argument throws
            // NullPointerException instead of sending a reply.
            val table = call.argument<String>("table")!!
            val payload = call.argument<Map<String, Any>>("payload")!!
            val force = call.argument<Boolean>("force")!!

            // For example, {"a": 1, "b": "x"} becomes "a=1&b=x", with values inserted through
            // toString and not URL-encoded.
            val payLoadStrList = payload.keys.asSequence().map { "$it=${payload[it]}" }.toList()

            val payloadStr = payLoadStrList.joinToString("&")

            // The report runs on the background thread while success is sent at once, so Dart
            // never learns the report's outcome.
            reportHandler.post {
                KInfocClient.getInstance().reportData(table, payloadStr, force)
            }

            result.success(null)
        }
        "mcc" -> result.success(appContext.getMcc())
        "mnc" -> result.success(appContext.getMnc())
        "uuid" -> result.success(appContext.getUuid())
        "getLocale" -> result.success(Locale.getDefault().toString())
        "cubeVal" -> {

            val fallback = call.argument<Any>("fallback")!!
            // default -- 1
            val functionType: Int = if (call.hasArgument("functionType")) {
                call.argument<Number>("functionType")!!.toInt()
            } else {
                1
            }
            val section = call.argument<String>("section")!!
            val key = call.argument<String>("key")!!

            result.success(CubeConfigWrapper.getCubeConfig(functionType, section, key, fallback))
        }
        else -> result.notImplemented()
    }
}
