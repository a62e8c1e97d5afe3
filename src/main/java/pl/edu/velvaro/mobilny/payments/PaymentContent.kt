/*
 * Per-state views of a payment for the payments lists, each tagged with the section header it sits
 * under. Settled content carries deadline, balance, totals and remittances. Unsettled content
 * splits into plan still to choose, plan chosen and unpaid, each keeping only the fields that
 * state shows.
 */
package pl.edu.velvaro.mobilny.payments

import listitems.SectionHeader
import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan
import pl.edu.velvaro.mobilny.entities.payments.PaymentFaculty
import pl.edu.velvaro.mobilny.entities.payments.PaymentType
import pl.edu.velvaro.mobilny.entities.payments.Remittance
import java.io.Serializable

/**
 * Every variant exposes type, description and header. This lets PaymentsAdapter fill the first two
 * child views and group rows by header without knowing the variant.
 */
interface PaymentContent : Serializable {
    val type: PaymentType?
    val description: String?
    val header: SectionHeader
}

class SettledPaymentContent(
    override val type: PaymentType?,
    override val description: String?,
    val paymentDeadline: String?,
    val saldo: Double?,
    val totalAmount: Double?,
    val currency: String?,
    val faculty: PaymentFaculty?,
    val remittances: List<Remittance>?,
    override val header: SectionHeader
) : PaymentContent

/**
 * Common abstract base shared by the three unsettled variants, so they can be handled as one kind.
 */
abstract class UnsettledPaymentContent : PaymentContent

class InstallmentChoiceContent(
    val paymentId: String?,
    val availableInstallmentPlans: List<InstallmentPlan>?,
    override val type: PaymentType?,
    override val description: String?,
    val currency: String?,
    val faculty: PaymentFaculty?,
    val defaultChoiceDate: String?,
    override val header: SectionHeader
) : UnsettledPaymentContent()

class InstallmentPlanChosenContent(
    val chosenInstallmentPlan: InstallmentPlan?,
    override val type: PaymentType?,
    override val description: String?,
    val currency: String?,
    val dateOfPlanChoice: String?,
    val faculty: PaymentFaculty?,
    override val header: SectionHeader
) : UnsettledPaymentContent()

class UnpaidPaymentContent(
    val saldo: Double?,
    override val type: PaymentType?,
    override val description: String?,
    val paymentDeadline: String?,
    val interest: Double?,
    val totalAmount: Double?,
    val currency: String?,
    val faculty: PaymentFaculty?,
    val accountNumber: String?,
    override val header: SectionHeader
) : UnsettledPaymentContent()
