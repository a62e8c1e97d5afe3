/*
 * Payment states, from installment plan choice through paid or cancelled.
 */
package pl.edu.velvaro.mobilny.entities.payments

enum class PaymentState {
    INSTALLMENT_PLAN_TO_CHOOSE, INSTALLMENT_PLAN_CHOSEN, UNPAID, PAID, CANCELLED
}
