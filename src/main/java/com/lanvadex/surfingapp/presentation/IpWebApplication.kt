/*
 * Reapplies the saved locale on versions below Android 13, then applies night mode through the
 * injected LocaleSource; both injected fields are used only after the base onCreate has run.
 */
package com.lanvadex.surfingapp.presentation

import android.os.Build
import app.di.BaseApplication
import javax.inject.Inject
import app.domain.LocaleSource
import usecase.SetSavedAppLocaleUseCase

class IpWebApplication : BaseApplication() {

    @Inject
    lateinit var setSavedAppLocaleUseCase: SetSavedAppLocaleUseCase

    @Inject
    lateinit var themeService: LocaleSource

    fun initNoOp() = Unit

    fun applySavedLocaleLegacy() {
        // From Android 13 (TIRAMISU) the system keeps per-app locales, so the saved locale is set
        // by hand only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            setSavedAppLocaleUseCase()
        }
    }
    fun applyTheme() = themeService.applyNightMode()


    override fun onCreate() {
        super.onCreate()

        initNoOp()

        applySavedLocaleLegacy()
        applyTheme()
    }
}
