/*
 * Checks how calendar entries, cards and m-cards are built from JSON by JsonReader. It covers
 * calendar sort order and the day-off flag, card expiry measured against today, reading language
 * dictionaries and order lists, and a field absent from the JSON that throws only when it is read.
 */
package pl.edu.velvaro.mobilny.entities

import json.JsonReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.MCard
import util.formatDate
import java.util.Date
import java.util.Locale

class EntitiesTest {
    @Test
    fun calendarEntriesSortByTypeDatesThenName() {
        // Fixes the default locale so the sort order and texts do not depend on the machine
        // running the test.
        Locale.setDefault(Locale.ENGLISH)
        val entries = JsonReader.read<List<CalendarEntry>>("""[
            {"id": "1", "type": "break", "start_date": "2026-03-01", "name": {"en": "B"}},
            {"id": "2", "name": {"en": "untyped"}},
            {"id": "3", "type": "break", "start_date": "2026-01-01", "end_date": "2026-01-09"},
            {"id": "4", "type": "break", "start_date": "2026-01-01", "end_date": "2026-01-02", "name": {"en": "Z"}},
            {"id": "5", "type": "break", "end_date": "2026-01-02", "name": {"pl": "A"}},
            {"id": "6", "type": "public_holidays", "start_date": "2026-12-01", "is_day_off": true}]""")
        assertTrue(entries[5].isDayOff)
        // Traced: 6 comes first as the only public holiday. Among breaks, 5 has no start date and
        // sorts first. 4 and 3 share a start date, and 4's earlier end date puts it first. 1
        // starts last, and the untyped entry 2 ends the list.
        assertEquals(listOf("6", "5", "4", "3", "1", "2"), entries.sorted().map { it.id })
        // The expected 0 means compareTo treats an entry with the same id as equal, even though
        // its start date and name differ.
        assertEquals(0, entries[0].compareTo(CalendarEntry("1", entryType = "break", startDate = "2027-01-01")))
    }

    @Test
    fun cardIsValidThroughItsExpirationDay() {
        // daysFromToday times a Long millisecond count per day keeps the product a Long, so large
        // offsets cannot overflow Int. The date is written through formatDate, the same format the
        // card reads back.
        fun card(daysFromToday: Int) = JsonReader.read<Card>(
            """{"id": "7", "expiration_date": "${Date(System.currentTimeMillis() + daysFromToday * 86_400_000L).formatDate()}"}""")
        // A card expiring today still counts as valid, while one that expired yesterday does not.
        assertTrue(card(0).isNotExpired())
        assertFalse(card(-1).isNotExpired())
        assertEquals("7", card(0).id)
    }

    @Test
    fun mCardReadsReasonsAndOrders() {
        val card = JsonReader.read<MCard>("""{"why_cannot_order": {"pl": "Brak", "en": "None"},
            "why_cannot_revoke": {"en": "Active"}, "orders": [{"id": "o1"}, {"id": "o2"}]}""")
        // LangDict's first argument is the Polish text and its second the English one, matching
        // the pl and en keys.
        assertEquals(LangDict("Brak", "None"), card.whyCannotOrder)
        assertEquals(LangDict(en = "Active"), card.whyCannotRevoke)
        assertEquals(listOf("o1", "o2"), card.orders.map { it.id })
    }

    @Test
    fun missingFieldThrowsWhenRead() {
        // Reading succeeds even though barcodeNumber is absent. The failure comes only when the
        // property is accessed, and its message names the property.
        val card = JsonReader.read<Card>("""{"id": "7"}""")
        val error = assertThrows(IllegalStateException::class.java) { card.barcodeNumber }
        assertTrue(error.message!!.contains("barcodeNumber"))
    }
}
