/*
 * Reports connectivity to a listener as a Boolean. register attaches a default-network callback
 * that sends true when a network becomes available and false when it is lost. notifyCurrentState
 * sends the current state on demand. The same callback object is used for both register and
 * unregister.
 */
package app.support

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

class NetworkMonitor(
    private val context: Context,
    val listener: (Boolean) -> Unit
) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            listener(true)
        }

        override fun onLost(network: Network) {
            listener(false)
        }
    }

    fun notifyCurrentState() {
        listener(connectivityManager.activeNetwork != null)
    }

    fun register() {
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    fun unregister() {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
