/*
 * Payment holds everything any payment state needs: amounts, deadline, remittances, installment
 * plan fields and a PaymentState. The PaymentContent classes each carry the subset for one state.
 * Payment itself is not Serializable, while its part classes are.
 */
package pl.edu.velvaro.mobilny.entities.payments

import java.io.Serializable

class Payment(
    val id: String? = null,
    val faculty: PaymentFaculty? = null,
    val description: String? = null,
    val type: PaymentType? = null,
    val paymentDeadline: String? = null,
    val saldo: Double? = null,
    val totalAmount: Double? = null,
    val currency: String? = null,
    val remittances: List<Remittance>? = null,
    val availableInstallmentPlans: List<InstallmentPlan>? = null,
    val defaultChoiceDate: String? = null,
    val chosenInstallmentPlan: InstallmentPlan? = null,
    val dateOfPlanChoice: String? = null,
    val interest: Double? = null,
    val accountNumber: String? = null,
    val state: PaymentState? = null
)

data class PaymentFaculty(val id: String? = null, val name: String? = null) : Serializable

class PaymentType(val description: String? = null) : Serializable

class Remittance(val date: String? = null, val amount: Double? = null) : Serializable

class InstallmentPlan(val name: String? = null) : Serializable
