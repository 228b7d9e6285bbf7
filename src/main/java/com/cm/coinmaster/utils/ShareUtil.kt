package com.cm.coinmaster.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

class ShareUtil {

    companion object {

        /**
         * Offers a chooser to send the message, with the title as subject and the local image at
         * imgPath attached.
         */
        fun share(context: Context, title: String, message: String, imgPath: String): Boolean {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, message)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(imgPath)))
            val chooser = Intent.createChooser(intent, title)
            // A context that is not an Activity can only start the chooser with NEW_TASK; without
            // it, startActivity throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Any failure to start is answered as false instead of being thrown to the caller.
            try {
                context.startActivity(chooser)
                return true
            } catch (e: Exception) {
                return false
            }
        }
    }
}
