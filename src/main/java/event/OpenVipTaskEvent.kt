package event

import android.content.Intent

/**
 * The local broadcast that hands a VIP task push to the open surfing screen (push.VipPushReceiver).
 */
object OpenVipTaskEvent {
    const val ACTION = "vip_push_intent"
    const val EXTRA_URL = "url"
    const val EXTRA_TEXT = "text"

    fun newIntent(url: String?, text: String?): Intent =
        Intent(ACTION).putExtra(EXTRA_URL, url).putExtra(EXTRA_TEXT, text)
}
