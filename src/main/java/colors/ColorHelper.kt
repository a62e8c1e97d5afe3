/*
 * Maps a user id's hash to a hue (floorMod 360, null gives 0) at fixed saturation and value.
 */
package colors

import android.content.Context
import android.graphics.Color

object ColorHelper {
    fun colorFor(userId: String?, @Suppress("UNUSED_PARAMETER") context: Context?): Int =
            Color.HSVToColor(floatArrayOf(Math.floorMod(userId.hashCode(), 360).toFloat(), 0.5f, 0.8f))
}
