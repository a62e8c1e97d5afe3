package gradesview

import android.view.View
import android.view.animation.Animation

object AnimationHelper {
    /** Readies an animation for the view: stops the view's running one and keeps the end state. */
    fun prepare(animation: Animation, listener: Animation.AnimationListener?, view: View) {
        view.clearAnimation()
        animation.setAnimationListener(listener)
        animation.fillAfter = true
    }
}
