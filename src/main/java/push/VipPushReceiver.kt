package push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import event.OpenVipTaskEvent

/**
 * Receives the VIP task push that the messaging service broadcasts locally while the surfing
 * screen is open, and hands on its text and url ("" when absent).
 */
class VipPushReceiver(private val onVipPush: (message: String, url: String) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != OpenVipTaskEvent.ACTION) return
        onVipPush(
            intent.getStringExtra(OpenVipTaskEvent.EXTRA_TEXT).orEmpty(),
            intent.getStringExtra(OpenVipTaskEvent.EXTRA_URL).orEmpty()
        )
    }
}
