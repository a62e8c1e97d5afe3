/*
 * Models one academic calendar entry read from JSON, with a localized name and description, and
 * gives entries an identity and a sort order. Two entries count as equal when their id and type
 * match. compareTo sorts first by the priority that entryTypeOrder assigns to the type, then by
 * start date, then by end date, and finally by name text.
 */
package pl.edu.velvaro.mobilny.entities.calendar

import java.io.Serializable

import json.JsonName

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.events2.EventData

import util.text

data class CalendarEntry(
        val id: String? = null,
        val name: LangDict? = null,
        val description: LangDict? = null,
        @JsonName("type") val entryType: String? = null,
        @JsonName("start_date") val startDate: String? = null,
        @JsonName("end_date") val endDate: String? = null,
        @JsonName("is_day_off") val isDayOff: Boolean = false,
        val displayHours: Boolean = false,
        val customEventData: EventData? = null
) : Serializable, Comparable<CalendarEntry> {
    // Sort priority of the entry type; lower values come first
    private fun entryTypeOrder(): Int {
        // A local copy lets the null check smart-cast the property to a non-null String.
        val entryType = entryType
        if (entryType == null) {
            // A missing type gets the same last-place priority as an unrecognised one.
            return 130
        }
        return when (entryType) {
            "academic_year" -> 70
            "exam_session" -> 50
            "break" -> 40
            "holidays" -> 30
            "christmas" -> 35
            "easter" -> 35
            "rector" -> 20
            "dean" -> 20
            "public_holidays" -> 10
            "registration" -> 55
            "token_registration" -> 55
            "links_edit" -> 60
            "user_event" -> 80
            else -> 130
        }
    }

    /**
     * Only id and entryType take part, so entries with different dates or names still compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is CalendarEntry) {
            return false
        }

        return other.id == this.id && other.entryType == this.entryType
    }


    /**
     * Hashes the same two fields equals uses, so equal entries share a hash code.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (entryType?.hashCode() ?: 0)
        return result
    }

    override fun compareTo(other: CalendarEntry): Int {
        val thisType = entryTypeOrder()
        val otherType = other.entryTypeOrder()

        // Entries equal by id and type return 0 at once, even if their priorities or dates differ.
        if (equals(other)) return 0

        // For example, public_holidays (10) against academic_year (70) gives -60, so the holiday
        // sorts first.
        if (thisType - otherType != 0) return thisType - otherType

        // If the start times differ, they are ordered in ascending order
        val thisStart = startDate
        val otherStart = other.startDate
        // Dates are compared as strings, character by character. If either start date is null,
        // this step counts as a tie.
        val startDateComparison = if (thisStart != null && otherStart != null) {
            thisStart.compareTo(otherStart)
        } else {
            0
        }
        if (startDateComparison != 0) return startDateComparison

        // If the start times are equal, the order is given by the end time ascending
        val thisEnd = endDate
        val otherEnd = other.endDate
        // As with start dates, a null on either side counts as a tie here.
        val endDateComparison = if (thisEnd != null && otherEnd != null) {
            thisEnd.compareTo(otherEnd)
        } else {
            0
        }

        val thisName = name.text()
        val otherName = other.name.text()

        if (endDateComparison != 0) return endDateComparison

        // Names are compared as plain strings, so the comparison is case-sensitive and ignores
        // locale.
        val nameComparison = thisName.compareTo(otherName)
        if (nameComparison != 0) return nameComparison

        return 0
    }
}
