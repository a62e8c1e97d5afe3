/*
 * Generic RecyclerView adapter over a fixed list of ListItem. create builds each row view from the
 * parent, and bind fills it with the item at that position. All rows share one view type.
 */
package pl.edu.velvaro.mobilny.base

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import listitems.ListItem

class RowsAdapter(
    private val items: List<ListItem>, private val create: (ViewGroup) -> View, private val bind: (View, ListItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(create(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, items[position])
}
