/*
 * Builds an indefinite error Snackbar whose action runs the given callback; the caller must still
 * call show(), because the bar is only created here.
 */
package com.lanvadex.surfingapp.presentation.common

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

fun makeErrorSnackBar(
    view: View,
    actionName: String,
    message: String,
    canSwipeDismiss: Boolean = true,
    onAction: () -> Unit,
): Snackbar {
    fun onActionClicked(view: View) {
        onAction()
    }

    val snackBar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
        .setBehavior(object : BaseTransientBottomBar.Behavior() {
            // With canSwipeDismiss false the bar cannot be swiped away and stays until its action
            // is tapped or it is dismissed in code.
            override fun canSwipeDismissView(child: View) = canSwipeDismiss
        })
        .setAction(actionName, ::onActionClicked)
    return snackBar
}
