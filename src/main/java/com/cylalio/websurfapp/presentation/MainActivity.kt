/*
 * Activity that only sets the main layout as its content when created.
 */
package com.cylalio.websurfapp.presentation

import android.os.Bundle
import com.cylalio.websurfapp.R

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
