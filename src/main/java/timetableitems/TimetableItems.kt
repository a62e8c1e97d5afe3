package timetableitems

import androidx.appcompat.widget.f
import schedule.ScheduledEntry

class TimetableDayHeader(val text: String)

class TimetableEntry(val entry: ScheduledEntry) {
    val courseName = entry.title()
    val classType = entry.classTypeName.f()
    val buildingName = entry.location?.buildingName.f()
    val roomName = entry.location?.roomNumber.orEmpty()
    val startTime = entry.startTime
    val endTime = entry.endTime
    val latitude = entry.location?.geoPoint?.lat ?: 0f
    val longitude = entry.location?.geoPoint?.lng ?: 0f
}
