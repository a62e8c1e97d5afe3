/*
 * Loads payments from the user_payments endpoint, either settled or unsettled depending on a
 * boolean argument.
 */
package pl.edu.velvaro.mobilny.payments

import android.app.Application
import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel

class PaymentsViewModel(application: Application) : UsosViewModel<PaymentsModel>(application) {
    /**
     * If SETTLED is missing from the bundle it reads as false, so unsettled payments are
     * requested.
     */
    override suspend fun loadModel(arguments: Bundle): PaymentsModel =
        api.read("payments/user_payments", "settled" to arguments.getBoolean(SETTLED).toString())

    companion object {
        const val SETTLED = "SETTLED"
    }
}
