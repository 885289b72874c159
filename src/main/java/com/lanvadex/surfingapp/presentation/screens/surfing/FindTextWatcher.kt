/*
 * Drives in-page search: every edit to the watched text field starts an asynchronous find-all in
 * the binding's web view.
 */
package com.lanvadex.surfingapp.presentation.screens.surfing

import android.text.Editable
import android.text.TextWatcher
import app.databinding.FragmentWebSurfingBinding

internal class FindTextWatcher(
    private val binding: FragmentWebSurfingBinding,
) : TextWatcher {

    override fun afterTextChanged(p1: Editable?) {
    }

    override fun beforeTextChanged(
        from: CharSequence?,
        p2: Int,
        p3: Int,
        p4: Int,
    ) {
    }

    override fun onTextChanged(
        from: CharSequence?,
        p2: Int,
        p3: Int,
        p4: Int,
    ) {
        // The search restarts on every change with the full current text, not just the changed
        // range.
        binding.webview.findAllAsync(from.toString())
    }

}
