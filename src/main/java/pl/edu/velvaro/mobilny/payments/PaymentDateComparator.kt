/*
 * Orders payments by deadline, parsed with the given DateFormat. The order is ascending by default
 * and descending in the subclass.
 */
package pl.edu.velvaro.mobilny.payments

import pl.edu.velvaro.mobilny.entities.payments.Payment
import java.text.DateFormat
import java.text.ParseException
import java.util.Date

open class PaymentDateComparator(
    private val format: DateFormat,
    private val order: Comparator<Date> = naturalOrder()
) : Comparator<Payment> {
    /**
     * nullsLast wraps the order, so a missing or unparseable deadline sorts last in both
     * directions.
     */
    override fun compare(a: Payment, b: Payment) = nullsLast(order).compare(deadline(a), deadline(b))

    private fun deadline(payment: Payment) =
        try { payment.paymentDeadline?.let { format.parse(it) } } catch (e: ParseException) { null }
}

class PaymentDateComparatorDescending(format: DateFormat) : PaymentDateComparator(format, reverseOrder())
