/*
 * Wraps an image uri or a text in an ACTION_SEND intent and shows it through the system chooser,
 * which share() starts with NEW_TASK.
 */
package com.fenvorio.applib

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands an image or a text to the system share sheet.
 */
object ShareKit {
    fun shareImage(context: Context, uri: Uri) {
        share(context, Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the chosen app read a content uri it holds no permission for.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        })
    }

    fun shareText(context: Context, text: String) {
        share(context, Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        })
    }

    private fun share(context: Context, intent: Intent) {
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
