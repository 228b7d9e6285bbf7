/*
 * On each broadcast, starts ReportService with an explicit intent; a null context makes the
 * receiver do nothing.
 */
package veltevia.cmflutterplugin.cmsinfoc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ReportTimerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            val service = Intent(it, ReportService::class.java)
            it.startService(service)
        }
    }
}
