/*
 * Clears the view's running animation, attaches the listener and keeps the final state; the caller
 * still starts it.
 */
package gradesview

import android.view.View
import android.view.animation.Animation

object AnimationHelper {
    fun prepare(animation: Animation, listener: Animation.AnimationListener?, view: View) {
        view.clearAnimation()
        animation.setAnimationListener(listener)
        animation.fillAfter = true
    }
}
