/*
 * Small Android helpers: theme colors turned into hex strings, view visibility toggles, opening a
 * URI in an external viewer, and the keep-screen-on window flag.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object AppUtils {

    /**
     * Drops the alpha byte and pads to six hex digits, so 0xFF00FF80 becomes "#00FF80".
     */
    fun toHexColorString(color: Int): String = String.format("#%06X", color and 0xFFFFFF)

    fun View.hide() {
        visibility = View.GONE
    }

    fun View.setVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun View.show() {
        visibility = View.VISIBLE
    }

    fun Context.openFile(uri: Uri, mimeType: String): Result<Unit> {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            setDataAndType(uri, mimeType)
        }

        // If the activity can't be started, for example because no app handles the MIME type, the
        // exception comes back as a failed Result instead of being thrown.
        return runCatching {
            startActivity(intent)
        }
    }

    fun resolveColorAttr(attr: Int, context: Context): Int {
        val typedValue = TypedValue()
        val theme = context.theme
        // Only the resolved resourceId is read, so the attribute has to reference a color resource
        // that ContextCompat can load.
        theme.resolveAttribute(attr, typedValue, true)
        return ContextCompat.getColor(context, typedValue.resourceId)
    }

    fun resolveColorHex(attr: Int, context: Context): String {
        return toHexColorString(resolveColorAttr(attr, context))
    }

    /**
     * If the activity or its window is null, nothing changes.
     */
    fun setKeepScreenOn(activity: FragmentActivity?, keepOn: Boolean) {
        if (keepOn) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

}
