package bb

import android.os.Bundle
import java.io.Serializable

/** An element of a list screen. */
interface ListItem

/** A section's title row; the rows under it carry the same header. */
data class SectionHeader(val text: String) : ListItem, Serializable

/** A payment row: its texts, its section and its content in extras. */
class PaymentListItem(val text1: String, val text2: String, val header: SectionHeader, val extras: Bundle) : ListItem
