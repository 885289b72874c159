package com.lanvadex.surfingapp

import android.app.Application
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import app.databinding.FragmentStartBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The manifest and the resources linked by aapt load under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun startLayoutInflatesWithTheViewsItsBindingFinds() {
        val inflater = LayoutInflater.from(context)
        val start = FragmentStartBinding.inflate(inflater, null, false)
        assertNotNull(start.cmpStartScreenContent)
        assertNotNull(start.llNoInternet)
    }

    @Test
    fun keptStringIdsAnswerTheirText() {
        assertEquals(0x7F130000, R.string.a_new_premium_task_is_available_for_you)
        assertEquals("A new premium task is available for you", context.getString(0x7F130000))
        assertEquals("com.cylalio.websurfapp", context.packageName)
    }
}
