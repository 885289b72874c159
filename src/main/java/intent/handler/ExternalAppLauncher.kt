package intent.handler

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a link in another app: intent and non-http links through [ExternalIntents.openUri],
 * anything else (a store or messenger page) with ACTION_VIEW. False when no app took it.
 */
object ExternalAppLauncher {
    fun open(uri: Uri, context: Context?): Boolean {
        context ?: return false
        if (ExternalIntents.openUri(uri, context)) return true
        return runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.isSuccess
    }
}
