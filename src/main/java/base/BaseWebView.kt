package base

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.google.android.material.appbar.AppBarLayout

/**
 * A WebView that knows whether a find-on-page search is running and can move an AppBarLayout
 * with its own scrolling (a plain WebView does not scroll nested in a CoordinatorLayout).
 */
open class BaseWebView : WebView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var findActive = false

    private var nestedAppBar: AppBarLayout? = null

    /** True from a non-empty findAllAsync until clearMatches. */
    fun isFindActive(): Boolean = findActive

    override fun findAllAsync(find: String) {
        findActive = find.isNotEmpty()
        super.findAllAsync(find)
    }

    override fun clearMatches() {
        findActive = false
        super.clearMatches()
    }

    /** The app bar collapses while the page scrolls down and expands again at the top. */
    fun setNestedTouchEventListener(appBar: AppBarLayout?) {
        nestedAppBar = appBar
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        nestedAppBar?.let {
            if (t <= 0) it.setExpanded(true) else if (t > oldt) it.setExpanded(false)
        }
    }
}
