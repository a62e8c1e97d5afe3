/*
 * Vertical lists of plain name rows, shared by the protocol and examinee test lists. The list
 * hides itself when there is nothing to show.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import model.EmployeeModel.Named
import util.text

open class NamedListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    protected fun show(items: List<Named>) {
        // Rows are rebuilt from scratch on every call.
        removeAllViews()
        items.forEach { addView(TextView(context).apply { text = it.name.text() }) }
        // An empty list sets GONE, so the view takes no space.
        visibility = if (items.isEmpty()) GONE else VISIBLE
    }
}

class ProtocolListView(c: Context, a: AttributeSet?) : NamedListView(c, a) {
    fun setProtocols(protocols: List<Named>, userId: String, fm: FragmentManager) = show(protocols)
}

class ExamineeTestsListView(c: Context, a: AttributeSet?) : NamedListView(c, a) {
    fun setTests(tests: List<Named>, userId: String, fm: FragmentManager) = show(tests)
}
