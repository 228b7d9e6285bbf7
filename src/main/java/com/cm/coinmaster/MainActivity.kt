package com.cm.coinmaster

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import cmtp.cmtpcrashreport.CmtpCrashreportPlugin
import com.cm.coinmaster.utils.MethodChannelUtil
import io.flutter.app.FlutterActivity
import veltevia.cmflutterplugin.CmAppConfig
import veltevia.cmflutterplugin.CmFlutterPlugin
import veltevia.cmflutterplugin.InfocDelegate
import veltevia.cmflutterplugin.extension.getMcc
import veltevia.cmflutterplugin.extension.getMnc
import veltevia.cmflutterplugin.extension.getUuid
import veltevia.cmflutterplugin.kinfoc.KInfocClient

/**
 * Each cloud-config request carries this name as product=app.
 */
const val cubeProductName = "app"
const val infocProductId = 1
const val infocPublicTable = "app_public"
/**
 * onReportActive posts the stored active report string to this table.
 */
const val infocActiveTable = "app_active"

/**
 * Registers the plug-ins on the Flutter view and sets up reports and cloud config.
 */
class MainActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each plug-in is registered under its own class name as the registrar key.
        CmFlutterPlugin.registerWith(registrarFor("veltevia.cmflutterplugin.CmFlutterPlugin"))
        CmtpCrashreportPlugin.registerWith(registrarFor("cmtp.cmtpcrashreport.CmtpCrashreportPlugin"))
        MethodChannelUtil.register(flutterView, this)

        // The collector's address is the manifest's meta-data infoc_server_url.
        val infocServerUrl = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData.getString("infoc_server_url")!!
        // If the manifest lacks infoc_server_url, the !! above throws and onCreate fails.
        val appConfig = CmAppConfig(cubeProductName, getDefaultChannel(), infocProductId, infocPublicTable, infocServerUrl)
        CmFlutterPlugin.initPlugin(false, applicationContext, appConfig, AppInfocDelegate(applicationContext))
    }
}

/**
 * Supplies the report client with the public fields and the active report.
 */
class AppInfocDelegate(private val context: Context) : InfocDelegate() {

    /**
     * Every field of the public table, e.g. "uuid=...&mcc=310&mnc=260&utm_source=200".
     */
    override fun getPublicData(): String =
        "uuid=${context.getUuid()}&mcc=${context.getMcc()}&mnc=${context.getMnc()}&utm_source=${context.getUtmSource()}"

    /**
     * Reports the active report string that the Dart side stores, when there is one.
     */
    override fun onReportActive() {
        val active = context.getActiveReportString()
        // An empty string means there is nothing stored, so nothing is reported.
        if (active.isNotEmpty()) {
            KInfocClient.getInstance().reportData(infocActiveTable, active)
        }
    }
}
