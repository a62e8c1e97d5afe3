/*
 * Binds the group screen layout, which exposes only its root and its list view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import pl.umcs.mobilny.R

/**
 * The private constructor forces creation through inflate or bind, so listView is always looked up
 * under the given root.
 */
class FragmentGroupBinding private constructor(val root: View, val listView: ListView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentGroupBinding {
            val root = inflater.inflate(R.layout.fragment_group, parent, false)
            if (attach) parent?.addView(root)
            return bind(root)
        }

        fun bind(view: View) = FragmentGroupBinding(view, view.findViewById(R.id.listView))
    }
}
