/*
 * Builds the unsettled-payments list from the same payments model, grouped by faculty. Each
 * payment's state picks which content object its row carries. Within every faculty, payments are
 * sorted with PaymentDateComparatorDescending and turned into InstallmentChoiceContent,
 * InstallmentPlanChosenContent or UnpaidPaymentContent, stored under the PAYMENT_LIST_CONTENT
 * extra. createAdapter later reads that extra back as UnsettledPaymentContent for the adapter.
 * Refresh and auto-load are off.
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
import pl.edu.velvaro.mobilny.entities.payments.Payment
import pl.edu.velvaro.mobilny.entities.payments.PaymentState
import pl.umcs.mobilny.R
import java.text.SimpleDateFormat
import java.util.Locale

class UnsettledPaymentsFragment : UsosListFragment<PaymentsModel>(PaymentsViewModel::class) {

    @LayoutRes
    override val extraLayoutRes = 0
    @IdRes
    override val navigationItemId = R.id.nav_payments
    override val titleRes = R.string.fragment_payments_title
    override val emptyMessageRes = R.string.payments_no_unsettled_payments
    override val isRefreshEnabled = false
    override val isAutoLoadEnabled = false

    // Payment rows carry their content in the extras bundle; other items are passed through as they are
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> = UnsettledPaymentsAdapter(
        elements.mapNotNull {
            if (it is PaymentListItem) {
                // Only extras that are UnsettledPaymentContent are kept. Each of the three content
                // classes built below has to be of that type, or its row is dropped here.
                it.extras.getSerializable("PAYMENT_LIST_CONTENT") as? UnsettledPaymentContent
            } else {
                it
            }
        }
    )

    override fun buildListItems(
        model: PaymentsModel
    ): List<ListItem> {
        val items = mutableListOf<ListItem>()

        // The order in which faculties first appear sets the section order. A null faculty becomes
        // a section with an empty title.
        val facultiesList = model.payments?.map { it.faculty }?.distinct() ?: emptyList()

        // A single formatter for this call, shared by the comparator of every section. The English
        // locale keeps the pattern independent of the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        for (faculty in facultiesList) {
            val sectionHeader = SectionHeader(
                text = faculty?.name.orEmpty()
            )

            // Payments are matched to a section by faculty equality, so the list is scanned once
            // per faculty.
            val sortedPayments =
                model.payments?.filter { it.faculty == faculty }
                    ?.sortedWith(PaymentDateComparatorDescending(
                        dateFormat
                    )) ?: emptyList<Payment>()

            for (payment in sortedPayments) {
                // Stays null for any state not handled below, and a null item gets no row.
                var item: Any? = null

                // A null state, or any state other than the three below, falls to else and is
                // skipped. If every payment of a faculty is skipped, that faculty adds no rows,
                // and because headers travel only inside items, its header is absent too.
                when (payment.state) {
                    // Waiting for a plan choice: the content carries the payment id, the offered
                    // plans and the default choice date, but no balance or deadline.
                    PaymentState.INSTALLMENT_PLAN_TO_CHOOSE -> {
                        item = InstallmentChoiceContent(
                            paymentId = payment.id,
                            availableInstallmentPlans = payment.availableInstallmentPlans,
                            type = payment.type,
                            description = payment.description,
                            currency = payment.currency,
                            faculty = payment.faculty,
                            defaultChoiceDate = payment.defaultChoiceDate,
                            header = sectionHeader
                        )
                    }
                    // A plan has already been chosen: the content carries that plan and the date
                    // it was chosen, with no offered plans or payment id.
                    PaymentState.INSTALLMENT_PLAN_CHOSEN -> {
                        item = InstallmentPlanChosenContent(
                            chosenInstallmentPlan = payment.chosenInstallmentPlan,
                            type = payment.type,
                            description = payment.description,
                            currency = payment.currency,
                            dateOfPlanChoice = payment.dateOfPlanChoice,
                            faculty = payment.faculty,
                            header = sectionHeader
                        )
                    }
                    // A plain unpaid payment: the content carries balance, deadline, interest,
                    // total and the account number to pay into.
                    PaymentState.UNPAID -> {
                        item = UnpaidPaymentContent(
                            saldo = payment.saldo,
                            type = payment.type,
                            description = payment.description,
                            paymentDeadline = payment.paymentDeadline,
                            interest = payment.interest,
                            totalAmount = payment.totalAmount,
                            currency = payment.currency,
                            faculty = payment.faculty,
                            accountNumber = payment.accountNumber,
                            header = sectionHeader
                        )
                    }
                    else -> {}
                }

                // Every row that is added shows the payment description and the type description,
                // whatever its content class.
                if (item != null) {
                    items.add(
                        PaymentListItem(
                            text1 = payment.description.orEmpty(),
                            text2 = payment.type?.description.orEmpty(),
                            header = sectionHeader,
                            extras = bundleOf(
                                "PAYMENT_LIST_CONTENT" to item
                            )
                        )
                    )
                }
            }
        }

        return items
    }
}
