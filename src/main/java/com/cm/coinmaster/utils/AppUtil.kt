/*
 * Checks for, launches and links to other installed apps for the Flutter method channel. Each
 * helper returns a Boolean success flag. launchApp and launchAppByUrl also show a short "Unable to
 * open app" toast on failure. launchTwitter tries the Twitter app first and otherwise opens the
 * web profile.
 */
package com.cm.coinmaster.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast

class AppUtil {

    companion object {

        /**
         * 判断相应的App是否安装
         */
        fun isAppInstalled(context: Context, pkg_name: String): Boolean {
            val pm = context.packageManager
            try {
                // GET_ACTIVITIES requests activity details, but only whether a PackageInfo comes
                // back is used. An unknown package throws NameNotFoundException and gives false,
                // as does any other exception.
                val info = pm.getPackageInfo(pkg_name, PackageManager.GET_ACTIVITIES)

                return info != null
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            } catch (e: Exception) {
                return false
            }

        }

        fun launchApp(context: Context, packageName: String): Boolean {

            // Success needs a non-empty name, a launch intent and at least one resolving activity.
            // Every other path falls through to the toast and returns false.
            if (!TextUtils.isEmpty(packageName)) {
                val packageManager = context.packageManager
                val intent = packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    // Assigning flags replaces any flags the launch intent already had, leaving
                    // only NEW_TASK, which allows starting from a non-Activity context.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val list = packageManager.queryIntentActivities(intent, 0)
                    if (list.size != 0) {
                        try {
                            context.startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            //ignore
                        }

                    }
                }
            }
            Toast.makeText(context, "Unable to open app", Toast.LENGTH_SHORT).show()
            return false
        }

        fun launchAppByUrl(context: Context, url: String): Boolean {

            if (!TextUtils.isEmpty(url)) {
                val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse(url))
                // Exceptions from startActivity, such as ActivityNotFoundException when nothing
                // handles the URL, go to the caller. False is returned only for an empty url.
                context.startActivity(intent)
                return true
            }
            Toast.makeText(context, "Unable to open app", Toast.LENGTH_SHORT).show()
            return false
        }

        fun launchTwitter(context: Context, userId: String, screenName: String): Boolean {
            try {
                // The package lookup only checks that the app exists. Its NameNotFoundException,
                // or a failure starting the app link, moves control to the web fallback.
                context.packageManager.getPackageInfo("com.twitter.android", 0)
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=$userId"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                // Without the Twitter app the web profile opens; false means it could not start.
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/$screenName"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                return try {
                    context.startActivity(intent)
                    true
                } catch (ex: Exception) {
                    false
                }
            }
        }
    }
}
