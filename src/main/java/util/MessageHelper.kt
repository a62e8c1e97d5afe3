/*
 * UI helpers: fragment replacement in the activity's container, back navigation, toasts, HTML
 * parsing and theme ripple backgrounds. The message helpers do nothing for a null view and take
 * their context from the view.
 */
package util

import android.content.Context
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pl.umcs.mobilny.R

object MessageHelper {
    fun openFragment(fragment: Fragment, fragmentManager: FragmentManager) {
        // Replaces whatever fills R.id.fragment_container and records the step on the back stack,
        // so back returns to the previous fragment. The commit runs later on the main thread, not
        // at once.
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun navigateBack(fragment: Fragment) {
        fragment.parentFragmentManager.popBackStack()
    }

    fun showMessage(view: View?, textRes: Int) {
        view?.let { showMessage(it, it.context.getString(textRes), Toast.LENGTH_LONG) }
    }

    fun showMessage(view: View?, text: String, duration: Int) {
        view?.let { Toast.makeText(it.context, text, duration).show() }
    }

    /**
     * Errors appear as the same long toast as any other message.
     */
    fun showErrorMessage(view: View?, textRes: Int) = showMessage(view, textRes)

    fun showMessageWithStyle(view: View?, text: String) = showMessage(view, text, Toast.LENGTH_LONG)

    fun parseHtml(html: String?): Spanned = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)

    fun applyRippleBackground(view: View, context: Context, borderless: Boolean) {
        // Resolves the theme attribute to its drawable resource id; borderless picks the unbounded
        // ripple.
        val attr = if (borderless) android.R.attr.selectableItemBackgroundBorderless else android.R.attr.selectableItemBackground
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        view.setBackgroundResource(value.resourceId)
    }

    /**
     * bounded is inverted on the way through, so bounded true gives the bordered background.
     */
    fun attachHint(view: View, context: Context, bounded: Boolean) = applyRippleBackground(view, context, !bounded)
}
