/*
 * Row types for lists: a header compared by its text, and a payment row with its header and
 * extras.
 */
package listitems

import android.os.Bundle
import java.io.Serializable

interface ListItem

data class SectionHeader(val text: String) : ListItem, Serializable

class PaymentListItem(val text1: String, val text2: String, val header: SectionHeader, val extras: Bundle) : ListItem
