/*
 * A CoordinatorLayout behavior that keeps its child below an AppBarLayout by setting the child's
 * top margin to the bar's height, and that opts out of nested scrolling.
 */
package com.lanvadex.surfingapp.presentation.webview

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

class FixedItemBehavior : CoordinatorLayout.Behavior<View?> {

    constructor() : super()

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create the behavior when
     * it is named in layout XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // Assumes the child is a direct CoordinatorLayout child. For example, an app bar 56 px
        // tall gives a top margin of 56 px, and this repeats whenever the bar changes.
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.topMargin = dependency.height
        child.requestLayout()
        // Returning true tells CoordinatorLayout that the child's layout changed.
        return true
    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // Only AppBarLayout siblings drive the margin; any other view is ignored.
        return dependency is AppBarLayout
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Declining here means the behavior gets no further nested-scroll callbacks for that
        // gesture.
        return false
    }
}
