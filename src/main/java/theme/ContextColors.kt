/*
 * Resolves a theme color attribute to a color int.
 */
package theme

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.core.content.ContextCompat

object ContextColors {
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        // An unknown attribute throws instead of returning a default.
        if (!context.theme.resolveAttribute(attr, value, true)) throw Resources.NotFoundException("attr $attr")
        // A resource reference is looked up as a color. Otherwise the attribute held the color
        // value inline.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
