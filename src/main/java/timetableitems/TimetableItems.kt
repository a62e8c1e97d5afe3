/*
 * Wraps schedule data as list rows: either a plain header text or an entry whose display fields
 * are read once from the ScheduledEntry when the row is built.
 */
package timetableitems

import schedule.ScheduledEntry
import util.text

class TimetableDayHeader(val text: String)

class TimetableEntry(val entry: ScheduledEntry) {
    val courseName = entry.title()
    val classType = entry.classTypeName.text()
    val buildingName = entry.location?.buildingName.text()
    val roomName = entry.location?.roomNumber.orEmpty()
    val startTime = entry.startTime
    val endTime = entry.endTime
    /**
     * An entry with no location or geo point gets coordinates of 0.
     */
    val latitude = entry.location?.geoPoint?.lat ?: 0f
    val longitude = entry.location?.geoPoint?.lng ?: 0f
}
