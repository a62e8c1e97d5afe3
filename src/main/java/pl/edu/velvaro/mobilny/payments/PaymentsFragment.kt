/*
 * Payments screen with two buttons that swap a child list fragment between unsettled and settled
 * payments. The chosen flag reaches the child in its arguments under SETTLED.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.umcs.mobilny.R

class PaymentsFragment : UsosFragment<PaymentsModel, PaymentsViewModel>(PaymentsViewModel::class) {
    override val titleRes = R.string.fragment_payments_title
    override val navigationItemId = R.id.nav_payments

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_payments, container, false)

    /**
     * Does not call super, so UsosFragment's observation and loading are skipped for this screen,
     * and bindModel receives nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.buttonUnsettledPayments).setOnClickListener { show(false) }
        view.findViewById<View>(R.id.buttonSettledPayments).setOnClickListener { show(true) }
        // Unsettled payments show on a fresh start; after recreation the child manager restores
        // the last list.
        if (savedInstanceState == null) show(false)
    }

    override fun bindModel(model: PaymentsModel) {}

    private fun show(settled: Boolean) {
        val list = if (settled) SettledPaymentsFragment() else UnsettledPaymentsFragment()
        list.arguments = bundleOf(PaymentsViewModel.SETTLED to settled)
        childFragmentManager.beginTransaction().replace(R.id.paymentsList, list).commit()
    }
}
