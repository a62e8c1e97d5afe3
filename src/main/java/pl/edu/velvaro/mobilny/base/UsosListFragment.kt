/*
 * Base for list screens. It inflates a shared list layout with an optional extra area, and turns
 * each model update into list items, a fresh adapter and an empty-state message. Subclasses can
 * switch off automatic loading and refresh.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listitems.ListItem
import pl.umcs.mobilny.R
import state.ModelState
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
abstract class UsosListFragment<M : ModelState>(viewModelClass: KClass<out UsosViewModel<M>>) :
    UsosFragment<M, UsosViewModel<M>>(viewModelClass as KClass<UsosViewModel<M>>) {
    abstract val extraLayoutRes: Int
    abstract val emptyMessageRes: Int
    open val isRefreshEnabled = true
    open val isAutoLoadEnabled = true

    abstract fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*>
    abstract fun buildListItems(model: M): List<ListItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_usos_list, container, false)
        // An extraLayoutRes of 0 means no extra layout; otherwise it is inflated straight into the
        // listExtra container.
        if (extraLayoutRes != 0) inflater.inflate(extraLayoutRes, view.findViewById(R.id.listExtra), true)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun bindModel(model: M) {
        val items = buildListItems(model)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = createAdapter(items)
        requireView().findViewById<TextView>(R.id.textViewEmpty).apply {
            setText(emptyMessageRes)
            // The empty message shows only when buildListItems returns nothing, for example a
            // model with zero courses.
            visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * With isAutoLoadEnabled true every call is forced, so the view model refetches instead of
     * reusing a model already loaded for the same arguments.
     */
    override fun loadModel(force: Boolean) = super.loadModel(force || isAutoLoadEnabled)

    override fun reload() {
        if (isRefreshEnabled) super.reload()
    }
}
