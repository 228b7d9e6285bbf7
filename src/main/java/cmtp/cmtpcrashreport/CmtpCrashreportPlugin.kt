/*
 * Bridges a Flutter method channel named "cmtp_crashreport" to Crashlytics on Android.
 * registerWith attaches a handler and initialises Fabric, clearing the shared _ENABLED flag if no
 * Crashlytics instance results. onMethodCall reads that flag on each "crashReport" call. When it
 * is set, the Dart error's frames are rebuilt into Java stack elements and logged as a non-fatal
 * exception; otherwise the error is only printed.
 */
package cmtp.cmtpcrashreport

import android.os.Build

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

import kotlin.concurrent.thread

import org.json.JSONArray
import org.json.JSONObject

/**
 * Lets a JSONArray be used in a for loop; each element is cast to String, so a non-string element
 * throws ClassCastException during iteration.
 */
operator fun JSONArray.iterator() = (0 until length()).asSequence().map { get(it) as String }.iterator()

class CmtpCrashreportPlugin: MethodCallHandler {
    companion object {
        /**
         * Shared by every handler instance; it is set in registerWith and read on each crashReport
         * call.
         */
        var _ENABLED = true

        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "cmtp_crashreport")
            channel.setMethodCallHandler(CmtpCrashreportPlugin())

            println("CmtpCrashreportPlugin injected")

            Fabric.with(registrar.context(), Crashlytics())
            if (Crashlytics.getInstance() == null) {
                _ENABLED = false
            }

            println("Crashlytics is ${_ENABLED}")
        }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "crashReport") {
            val errorJson = call.argument<String>("error") as String
            val error = JSONObject(errorJson)
            if (_ENABLED) {
                val message = error.get("message") as String
                val callstack = ArrayList<StackTraceElement>()
                for (frame in error.get("callstack") as JSONArray) {
                    val idx = frame.indexOf(".")
                    try {
                        callstack.add(StackTraceElement(
                            frame.substring(0, idx),
                            frame.substring(idx + 1, frame.lastIndexOf("(")),
                            frame.subSequence(frame.lastIndexOf("(") + 1, frame.lastIndexOf(":")).toString(),
                            frame.subSequence(frame.lastIndexOf(":") + 1, frame.lastIndexOf(")")).toString().toInt()
                        ))
                    } catch (e: Exception) {
                        print("unable to parse: $frame")
                    }
                }

                // Reported on a separate thread as a non-fatal exception, so the app keeps running
                thread {
                    var exception = RuntimeException(message)
                    // Frames keep the order in which Dart sent them.
                    exception.stackTrace = Array<StackTraceElement>(callstack.size) {
                        callstack.get(it)
                    }
                    Crashlytics.logException(exception)
                }
            } else {
                println("Dart Exception: $error")
            }

            result.success("")
        } else if (call.method == "killSelf") {
            println("kill activity...")
            System.exit(0)
        } else {
            result.notImplemented()
        }
    }
}
