/*
 * Builds an indefinite Snackbar whose one action runs the caller's callback and whose
 * swipe-to-dismiss follows a flag. It is returned unshown, so the caller must call show().
 */
package com.cylalio.websurfapp.presentation.common

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

fun showSnackBar(
    view: View,
    actionName: String,
    message: String,
    canSwipeDismiss: Boolean = true,
    onAction: () -> Unit
): Snackbar {

    // The view argument is ignored, and only the callback is invoked.
    fun performAction(onAction: () -> Unit, view: View) {
        onAction.invoke()
    }
    return Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
        .setBehavior(object :
            BaseTransientBottomBar.Behavior() {
            // Returning false means the bar cannot be swiped away, so it stays until the action or
            // code dismisses it.
            override fun canSwipeDismissView(child: View): Boolean {
                return canSwipeDismiss
            }
        })
        .setAction(actionName) { performAction(onAction, it) }
}
