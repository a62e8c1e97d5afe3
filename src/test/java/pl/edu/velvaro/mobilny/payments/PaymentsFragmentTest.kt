/*
 * Drives the payments screen through the navigation menu and reads its list back as text. rows
 * binds every adapter position into a fresh holder and flattens its TextViews, retrying until the
 * expected first header appears, because data arrives asynchronously. The fixture mixes states,
 * faculties, currencies and missing amounts. The tests check which states fall in the unsettled
 * and settled lists, how sections and rows are ordered, how amounts are formatted, and which empty
 * message shows.
 */
package pl.edu.velvaro.mobilny.payments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.ScreenTest
import pl.umcs.mobilny.R

class PaymentsFragmentTest : ScreenTest() {
    /**
     * JSON fragments reused inside each payment of data, so several payments share a faculty and
     * end up in the same section.
     */
    private val law = """"faculty":{"id":"f1","name":"Law"}"""
    private val arts = """"faculty":{"id":"f2","name":"Arts"}"""
    private val data = """{"payments":[
        {$law,"state":"UNPAID","description":"Fee A","type":{"description":"Tuition"},"paymentDeadline":"2024-01-10",
         "saldo":50,"totalAmount":100,"currency":"PLN","interest":1.5,"accountNumber":"PL11"},
        {$arts,"state":"INSTALLMENT_PLAN_TO_CHOOSE","description":"Fee B","paymentDeadline":"2024-02-01",
         "availableInstallmentPlans":[{"name":"2 parts"},{"name":"4 parts"}],"defaultChoiceDate":"2024-03-01"},
        {$law,"state":"INSTALLMENT_PLAN_CHOSEN","description":"Fee C","paymentDeadline":"2024-03-01",
         "chosenInstallmentPlan":{"name":"10 parts"},"dateOfPlanChoice":"2024-01-05"},
        {$law,"state":"UNPAID","description":"Fee D","paymentDeadline":"soon"},
        {$law,"state":"OTHER","description":"Fee E","paymentDeadline":"2024-05-01"},
        {$arts,"state":"PAID","description":"Fee F","paymentDeadline":"2023-05-01","saldo":0,"totalAmount":100,
         "currency":"PLN","remittances":[{"date":"2023-04-30","amount":100}]},
        {$law,"state":"CANCELLED","description":"Fee G","paymentDeadline":"2023-06-01"},
        {$arts,"state":"PAID","description":"Fee H","paymentDeadline":"2023-01-01"}]}"""

    private fun openPayments(json: String): View {
        launch(json)
        shadowOf(activity).clickMenuItem(R.id.nav_payments)
        waitUntil { activity.findViewById<View>(R.id.paymentsList) != null }
        return activity.findViewById(R.id.paymentsList)
    }

    /**
     * Each pass of waitUntil rebuilds the whole row list from the current adapter, so stale rows
     * from an earlier load never survive. The loop stops only when the first row equals first. An
     * absent list or adapter yields zero rows and keeps waiting.
     */
    private fun rows(screen: View, first: String): List<String> {
        lateinit var rows: List<String>
        waitUntil {
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            @Suppress("UNCHECKED_CAST") val adapter = list?.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
            rows = (0 until (adapter?.itemCount ?: 0)).map {
                // Creating and binding holders by hand renders every position, including ones the
                // RecyclerView has not laid out on screen.
                val holder = adapter!!.createViewHolder(list, adapter.getItemViewType(it))
                adapter.bindViewHolder(holder, it)
                texts(holder.itemView)
            }
            rows.firstOrNull() == first
        }
        return rows
    }

    /**
     * Nested views are joined with "|" and non-text views give an empty string. That is why
     * expected rows contain empty segments such as "Fee C||".
     */
    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("|") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /**
     * Returns null when the empty-message view is missing or hidden, so a null result means the
     * list has rows.
     */
    private fun emptyText(screen: View) = screen.findViewById<TextView>(R.id.textViewEmpty)?.takeIf { it.isShown }?.text

    @Test
    fun menuShowsPaymentsTitleAndChecksItsItem() {
        openPayments("{}")
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Payments", toolbar.title)
        assertTrue(toolbar.menu.findItem(R.id.nav_payments).isChecked)
    }

    @Test
    fun showsUnsettledPaymentsBySectionNewestFirst() {
        val screen = openPayments(data)
        // Only UNPAID and installment-plan states appear here, and OTHER is left out. Within Law,
        // Fee C (deadline 2024-03-01) comes before Fee A (2024-01-10), and Fee D's unparseable
        // deadline sorts last. Missing amounts print as 0.00 with no currency, and an empty
        // account shows "Account: ".
        assertEquals(listOf(
            "Law",
            "Fee C||Installment plan: 10 parts|Chosen on 2024-01-05",
            "Fee A|Tuition|Balance 50.00 PLN of 100.00 PLN|Deadline: 2024-01-10|Interest: 1.50 PLN|Account: PL11",
            "Fee D||Balance 0.00 of 0.00|Deadline: soon|Interest: 0.00|Account: ",
            "Arts",
            "Fee B||Installment plans: 2 parts, 4 parts|Choose by 2024-03-01"
        ), rows(screen, "Law"))
        assertEquals(null, emptyText(screen))
    }

    @Test
    fun showsSettledPaymentsBySectionOldestFirst() {
        val screen = openPayments(data)
        // Waits for the unsettled list to load before switching, so the click does not race the
        // first load.
        rows(screen, "Law")
        screen.rootView.findViewById<View>(R.id.buttonSettledPayments).performClick()
        // Only PAID and CANCELLED payments appear, oldest deadline first. The Arts section leads
        // because Fee H (2023-01-01) is the oldest. Each remittance adds a "Paid date: amount"
        // line.
        assertEquals(listOf(
            "Arts",
            "Fee H||Deadline: 2023-01-01|Balance 0.00 of 0.00|",
            "Fee F||Deadline: 2023-05-01|Balance 0.00 PLN of 100.00 PLN|Paid 2023-04-30: 100.00 PLN",
            "Law",
            "Fee G||Deadline: 2023-06-01|Balance 0.00 of 0.00|"
        ), rows(screen, "Arts"))
    }

    @Test
    fun showsEmptyMessagesWhenNoRowIsLeft() {
        // A payment in state OTHER belongs to neither list, so both tabs show their empty message.
        val screen = openPayments("""{"payments":[{"state":"OTHER","description":"Fee E"}]}""")
        waitUntil { emptyText(screen) == "No unsettled payments" }
        screen.rootView.findViewById<View>(R.id.buttonSettledPayments).performClick()
        waitUntil { emptyText(screen) == "No settled payments" }
    }
}
