/*
 * Supplies the fragment's arguments Bundle on demand, throwing IllegalStateException naming the
 * fragment when they are null.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        return checkNotNull(fragment.arguments) {
            "Fragment $fragment has null arguments"
        }
    }
}
