/*
 * Adapter for a payments list that mixes section header rows with payment rows. Subclasses choose
 * each payment's layout and supply its extra texts. The adapter writes them into the row's child
 * views in order, after description and type.
 */
package pl.edu.velvaro.mobilny.payments

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listitems.SectionHeader
import pl.umcs.mobilny.R
import java.util.Locale

abstract class PaymentsAdapter(elements: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A header row is inserted whenever the header changes. For example, A and B under h1, then C
     * under h2, give h1, A, B, h2, C.
     */
    private val rows = mutableListOf<Any>().apply {
        var header: SectionHeader? = null
        for (element in elements) {
            val rowHeader = (element as? PaymentContent)?.header
            if (rowHeader != null && rowHeader != header) add(rowHeader)
            header = rowHeader
            add(element)
        }
    }

    abstract fun layoutOf(content: PaymentContent): Int

    abstract fun texts(content: PaymentContent, res: Resources): List<String>

    override fun getItemCount() = rows.size

    /**
     * The layout resource doubles as the view type, so onCreateViewHolder can inflate it directly.
     */
    override fun getItemViewType(position: Int) =
        (rows[position] as? PaymentContent)?.let { layoutOf(it) } ?: R.layout.item_payment_header

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView
        when (val item = rows[position]) {
            is PaymentContent -> (listOf(item.description.orEmpty(), item.type?.description.orEmpty()) + texts(item, row.resources))
                .forEachIndexed { i, text -> ((row as ViewGroup).getChildAt(i) as TextView).text = text }
            is SectionHeader -> (row as TextView).text = item.text
        }
    }

    /**
     * Formats two decimals in the default locale. A null amount prints as zero, and a null
     * currency leaves only the trimmed number.
     */
    protected fun money(amount: Double?, currency: String?) =
        String.format(Locale.getDefault(), "%.2f %s", amount ?: 0.0, currency.orEmpty()).trim()
}
