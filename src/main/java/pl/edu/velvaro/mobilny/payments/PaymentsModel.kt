/*
 * Model state holding an optional list of payments, null by default.
 */
package pl.edu.velvaro.mobilny.payments

import pl.edu.velvaro.mobilny.entities.payments.Payment
import state.ModelState

class PaymentsModel(val payments: List<Payment>? = null) : ModelState
