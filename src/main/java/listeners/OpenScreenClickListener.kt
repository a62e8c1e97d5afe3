/*
 * Base click handler that builds a fresh screen per click, gives it string arguments and opens it,
 * dismissing the source first when it is a dialog.
 */
package listeners

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import util.MessageHelper

open class OpenScreenClickListener(
        private val from: Fragment,
        private val screen: () -> Fragment,
        private vararg val arguments: Pair<String, String?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Read before dismissing so the new screen goes to the source's own manager.
        val fragmentManager = from.parentFragmentManager
        (from as? DialogFragment)?.dismiss()
        MessageHelper.openFragment(screen().apply {
            arguments = Bundle().apply { this@OpenScreenClickListener.arguments.forEach { putString(it.first, it.second) } }
        }, fragmentManager)
    }
}
