/*
 * Bridges Dart calls on the coinmaster/util channel to the native helpers in AppUtil and
 * ShareUtil. register installs one handler on the given FlutterView. The handler dispatches by
 * method name, casts the arguments to the expected string or map shape, and replies with true on
 * success or a FAILED error otherwise. Dart calls made before register runs find no handler.
 */
package com.cm.coinmaster.utils

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import kotlin.jvm.JvmStatic

class MethodChannelUtil {

    companion object {

        /**
         * Dart code reaches these handlers by invoking methods on a MethodChannel with this same
         * name.
         */
        private var CHANNEL = "coinmaster/util"

        @JvmStatic
        fun register(view: FlutterView, context: Context) {
            // The handler keeps the passed context, so every method below checks, launches and
            // shows toasts through that same Context.
            MethodChannel(view, CHANNEL).setMethodCallHandler(object : MethodChannel.MethodCallHandler {
                override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                    if (call.method == "isAppInstalled") {
                        // Here the argument is the bare package-name string, not a map, and the
                        // reply is always success with true or false.
                        val rs = AppUtil.isAppInstalled(context, call.arguments as String)
                        result.success(rs);
                    } else if (call.method == "launchApp") {

                        // A missing "package" key or a value of the wrong type makes the cast
                        // throw here, before any result is sent.
                        val params: HashMap<*, *> = call.arguments as HashMap<*, *>
                        val pkg = params["package"] as String
                        val rs = AppUtil.launchApp(context, pkg)
                        if (rs) {
                            result.success(rs)
                        } else {
                            // Failure is sent as an error with code FAILED and false as details,
                            // so Dart receives a PlatformException rather than a false value.
                            result.error("FAILED", "Unable to open app.", rs);
                        }

                    } else if (call.method == "launchAppByUrl") {
                        // The URL comes as the bare string argument. An exception from
                        // launchAppByUrl leaves this call without a result.
                        val rs = AppUtil.launchAppByUrl(context, call.arguments as String)
                        if (rs) {
                            result.success(rs)
                        } else {
                            result.error("FAILED", "Unable to open app.", rs);
                        }
                    } else if (call.method == "launchTwitter") {
                        val params: HashMap<*, *> = call.arguments as HashMap<*, *>
                        val userId = params["userId"] as String
                        // Both keys are required even when the app is installed, because the casts
                        // run before launchTwitter picks the app or the web fallback.
                        val screenName = params["screenName"] as String
                        val rs = AppUtil.launchTwitter(context, userId, screenName)
                        if (rs) {
                            result.success(rs)
                        } else {
                            result.error("FAILED", "Unable to open twitter.", rs);
                        }
                    } else if (call.method == "share") {

                        // All of title, message and imgPath must be present as strings. The
                        // Boolean from ShareUtil.share alone decides between success and FAILED.
                        val args: HashMap<*, *> = call.arguments as HashMap<*, *>
                        val title = args["title"] as String
                        val message = args["message"] as String
                        val imgPath = args["imgPath"] as String
                        val rs = ShareUtil.share(context, title, message, imgPath)
                        if (rs) {
                            result.success(rs)
                        } else {
                            result.error("FAILED", "Unable to share.", rs);
                        }
                    } else {
                        // An unknown method name gets notImplemented, which Dart receives as
                        // MissingPluginException.
                        result.notImplemented()
                    }
                }
            })
        }
    }

}
