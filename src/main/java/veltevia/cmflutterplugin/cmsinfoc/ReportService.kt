/*
 * Handles each queued intent on a worker thread by triggering KInfocClient's scheduled report,
 * skipped until the client is initialised.
 */
package veltevia.cmflutterplugin.cmsinfoc

import android.app.IntentService
import android.content.Intent

import veltevia.cmflutterplugin.kinfoc.KInfocClient

class ReportService : IntentService("ReportService") {
    override fun onHandleIntent(intent: Intent?) {
        if (KInfocClient.isInited()) {
            KInfocClient.getInstance().onScheduledReport()
        }
    }
}
