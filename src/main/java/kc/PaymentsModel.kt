package kc

import pl.edu.velvaro.mobilny.entities.payments.Payment
import state.ModelState

class PaymentsModel(val payments: List<Payment>? = null) : ModelState
