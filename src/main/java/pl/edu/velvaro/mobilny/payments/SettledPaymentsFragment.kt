/*
 * Turns the shared payments model into rows grouped by faculty and hands them to a
 * settled-payments adapter. buildListItems makes one PaymentListItem per payment. Each item points
 * at its faculty's SectionHeader and carries a SettledPaymentContent in its extras. createAdapter
 * then unwraps those extras, so the adapter gets content objects rather than list items. Refresh
 * and auto-load are both off.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import listitems.ListItem
import listitems.PaymentListItem
import listitems.SectionHeader
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.umcs.mobilny.R
import java.text.SimpleDateFormat
import java.util.Locale

class SettledPaymentsFragment : UsosListFragment<PaymentsModel>(PaymentsViewModel::class) {

    @LayoutRes
    override val extraLayoutRes = 0
    @IdRes
    override val navigationItemId = R.id.nav_payments
    override val titleRes = R.string.fragment_payments_title
    override val emptyMessageRes = R.string.payments_no_settled_payments
    override val isRefreshEnabled = false
    override val isAutoLoadEnabled: Boolean = false

    // Payment rows carry their content in the extras bundle; other items are passed through as they are
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> = SettledPaymentsAdapter(
        elements.mapNotNull {
            if (it is PaymentListItem) {
                // A payment row whose extra is missing or of another type yields null here, and
                // mapNotNull drops that row.
                it.extras.getSerializable("PAYMENT_LIST_CONTENT") as? SettledPaymentContent
            } else {
                it
            }
        }
    )


    override fun buildListItems(
        model: PaymentsModel
    ): List<ListItem> {
        val items = mutableListOf<ListItem>()

        // distinct keeps first-seen order, so sections follow the order in which faculties first
        // appear. A null faculty forms its own section with an empty title. Every payment in the
        // model is listed; no state filter is applied here.
        val faculties = (model.payments?.map { it.faculty }?.distinct()) ?: emptyList()

        // One formatter is built per call and shared by each section's comparator. Locale.ENGLISH
        // keeps the pattern independent of the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        for (faculty in faculties) {
            val sectionHeader = SectionHeader(
                text = faculty?.name.orEmpty()
            )

            // Each section rescans the whole list. With payments A1, B1, A2, the rows come out as
            // A1 and A2 (in PaymentDateComparator order), then B1.
            val payments = model.payments?.filter { payment ->
                payment.faculty == faculty
            }?.sortedWith(
                PaymentDateComparator(dateFormat)

            ) ?: emptyList()

            for (payment in payments) {
                items.add(
                    PaymentListItem(
                        text1 = payment.description.orEmpty(),
                        text2 = payment.type?.description.orEmpty(),
                        header = sectionHeader,
                        extras = bundleOf(
                            "PAYMENT_LIST_CONTENT" to SettledPaymentContent(
                                type = payment.type,
                                description = payment.description,
                                paymentDeadline = payment.paymentDeadline,
                                saldo = payment.saldo,
                                totalAmount = payment.totalAmount,
                                currency = payment.currency,
                                faculty = payment.faculty,
                                remittances = payment.remittances,
                                header = sectionHeader
                            )
                        )
                    )
                )
            }
        }

        return items
    }
}
