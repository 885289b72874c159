/*
 * Activity that installs the splash screen before super.onCreate, as the splash API requires, then
 * lets content draw behind the system bars and inflates the main layout.
 */
package com.lanvadex.surfingapp.presentation

import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import com.lanvadex.surfingapp.R

class MainActivity : BaseHiltActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_main)
    }
}
