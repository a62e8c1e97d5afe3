package util

/**
 * A screen that wants a say when the user presses Back; MainActivity asks it first.
 */
interface NavigationListener {
    /** True when the screen handled Back itself. */
    fun onBackPressed(): Boolean

    fun onStopRequested()
}
