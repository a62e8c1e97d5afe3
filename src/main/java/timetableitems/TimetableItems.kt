package timetableitems

import androidx.appcompat.widget.f
import schedule.ScheduledEntry

class TimetableDayHeader(val text: String)

class TimetableEntry(entry: ScheduledEntry) {
    val courseName = entry.courseName.f()
    val classType = entry.classType.f()
    val buildingName = entry.buildingName.f()
    val roomName = entry.roomNumber.orEmpty()
    val startTime = entry.start
    val endTime = entry.end
    val latitude = entry.latitude
    val longitude = entry.longitude
}
