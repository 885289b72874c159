package logging

import timber.log.Timber

/**
 * The app's log calls, written through Timber.
 */
object AppLogger {
    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun d(t: Throwable?, message: String, vararg args: Any?) = Timber.d(t, message, *args)

    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun e(message: String, vararg args: Any?) = Timber.e(message, *args)

    fun error(t: Throwable?, message: String, vararg args: Any?) = Timber.e(t, message, *args)
}
