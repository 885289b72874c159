/*
 * Application subclass that exposes a version string and a user agent. On startup it applies the
 * saved app locale on devices older than Android 13.
 */
package com.cylalio.websurfapp.presentation

import android.os.Build
import locale.AppLocaleUseCase
import base.BaseApplication
import javax.inject.Inject

class IpWebApplication : BaseApplication() {

    companion object {
        // Keeps only the digits and dots of the version name
        val version = "4.7.1".filter { it.isDigit() || it == '.' }
        /**
         * With version "4.7.1", this gives "IPweb Surf v4.7.1 (84)".
         */
        val userAgent = "IPweb Surf v${version} (84)"
    }

    @Inject
    lateinit var setAppLocaleFromPrefsUseCase: AppLocaleUseCase

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            setAppLocaleFromPrefsUseCase()
        }
    }
}
