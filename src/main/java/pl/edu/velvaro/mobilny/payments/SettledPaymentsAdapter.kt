/*
 * Renders settled payment rows with a single layout and three texts: the deadline, the saldo
 * against the total, and each remittance on its own line.
 */
package pl.edu.velvaro.mobilny.payments

import android.content.res.Resources
import pl.umcs.mobilny.R

class SettledPaymentsAdapter(elements: List<Any>) : PaymentsAdapter(elements) {
    override fun layoutOf(content: PaymentContent) = R.layout.item_payment_settled

    /**
     * The cast requires that only settled content reaches this adapter. A null deadline or a null
     * remittance date prints as empty text.
     */
    override fun texts(content: PaymentContent, res: Resources) = with(content as SettledPaymentContent) {
        listOf(
            res.getString(R.string.payments_deadline, paymentDeadline.orEmpty()),
            res.getString(R.string.payments_amounts, money(saldo, currency), money(totalAmount, currency)),
            remittances.orEmpty().joinToString("\n") {
                res.getString(R.string.payments_remittance, it.date.orEmpty(), money(it.amount, currency))
            }
        )
    }
}
