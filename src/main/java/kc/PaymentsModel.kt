package kc

import pl.edu.velvaro.mobilny.entities.payments.Payment
import state.ModelState

/** The student's settled or unsettled payments. */
class PaymentsModel(val payments: List<Payment>? = null) : ModelState
