/*
 * Runs an in-page search in the binding's web view on each text change; the other two callbacks do
 * nothing.
 */
package com.cylalio.websurfapp.presentation.screens.surfing

import android.text.Editable
import android.text.TextWatcher
import binding.FragmentWebSurfingBinding

class SearchTextWatcher(private val binding: FragmentWebSurfingBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // NOOP
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        with(binding) {
            // findAllAsync searches and highlights matches asynchronously, so typing does not
            // block on it.
            webview.findAllAsync(s.toString())
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // NOOP
    }
}
