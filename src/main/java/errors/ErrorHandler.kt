package errors

/** Turns a failure into the text shown to the user ([connectivity.ConnectivityMonitor]). */
interface ErrorHandler {
    fun toMessage(error: Throwable): String
}
