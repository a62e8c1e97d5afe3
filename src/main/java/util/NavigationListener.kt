/*
 * Lets a screen handle back, reporting whether it consumed the press, and also handle stop
 * requests.
 */
package util

interface NavigationListener {
    fun onBackPressed(): Boolean

    fun onStopRequested()
}
