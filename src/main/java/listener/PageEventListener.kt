package listener

import android.net.Uri
import android.net.http.SslError
import android.view.MotionEvent

/**
 * Page callbacks of AppWebView: page finish, main-frame load error, SSL error and touches.
 */
interface PageEventListener {
    fun onPageFinished(url: String) {}

    fun onReceivedError(uri: Uri, errorCode: Int) {}

    fun onReceivedSslError(e: SslError?) {}

    fun onTouchEvent(event: MotionEvent) {}
}
