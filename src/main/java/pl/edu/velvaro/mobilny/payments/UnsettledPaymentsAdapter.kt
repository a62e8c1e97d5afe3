/*
 * Renders unsettled payment rows, picking a layout and a list of texts by content kind:
 * installment choice, chosen plan, or plain unpaid payment. Both methods check the kinds in the
 * same order, so each kind always gets matching layout and texts.
 */
package pl.edu.velvaro.mobilny.payments

import android.content.res.Resources
import pl.umcs.mobilny.R

class UnsettledPaymentsAdapter(elements: List<Any>) : PaymentsAdapter(elements) {
    /**
     * Any content that is neither an installment choice nor a chosen plan falls back to the unpaid
     * layout.
     */
    override fun layoutOf(content: PaymentContent) = when (content) {
        is InstallmentChoiceContent -> R.layout.item_payment_installment_choice
        is InstallmentPlanChosenContent -> R.layout.item_payment_plan_chosen
        else -> R.layout.item_payment_unpaid
    }

    /**
     * Example: plans named A and B give "A, B" in the plans text. A missing plan name or date
     * prints as empty.
     */
    override fun texts(content: PaymentContent, res: Resources) = when (content) {
        is InstallmentChoiceContent -> listOf(
            res.getString(R.string.payments_plans, content.availableInstallmentPlans.orEmpty().joinToString(", ") { it.name.orEmpty() }),
            res.getString(R.string.payments_choose_by, content.defaultChoiceDate.orEmpty())
        )
        is InstallmentPlanChosenContent -> listOf(
            res.getString(R.string.payments_chosen_plan, content.chosenInstallmentPlan?.name.orEmpty()),
            res.getString(R.string.payments_chosen_on, content.dateOfPlanChoice.orEmpty())
        )
        else -> with(content as UnpaidPaymentContent) {
            listOf(
                res.getString(R.string.payments_amounts, money(saldo, currency), money(totalAmount, currency)),
                res.getString(R.string.payments_deadline, paymentDeadline.orEmpty()),
                res.getString(R.string.payments_interest, money(interest, currency)),
                res.getString(R.string.payments_account, accountNumber.orEmpty())
            )
        }
    }
}
