package pl.edu.velvaro.mobilny.entities.payments

/** A payment's state; PAID and CANCELLED are the settled ones. */
enum class PaymentState {
    INSTALLMENT_PLAN_TO_CHOOSE, INSTALLMENT_PLAN_CHOSEN, UNPAID, PAID, CANCELLED
}
