/*
 * Models a user or employee profile read from JSON, with JsonName mapping renamed keys, plus
 * timetable fields. As a data class it lets copy swap the timetable fields while keeping the rest.
 * Missing keys take defaults: empty lists, a blank User, and null for protocols and tests, so
 * there null means absent rather than empty.
 */
package model

import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.progs.ProgrammeStatus
import pl.edu.velvaro.mobilny.entities.users.User
import schedule.ScheduledEntry
import state.ModelState
import java.util.Calendar

data class EmployeeModel(
    @JsonName("id") val userId: String? = null,
    @JsonName("student_status") val kind: Int = 0,
    @JsonName("titles") val title: Title? = null,
    @JsonName("photo_urls") val avatar: Avatar? = null,
    val email: String? = null,
    @JsonName("homepage_url") val homepage: String? = null,
    @JsonName("office_hours") val officeHours: LangDict? = null,
    @JsonName("phone_numbers") val phoneNumbers: List<String> = emptyList(),
    val room: Room? = null,
    @JsonName("student_programmes") val programmes: List<StudentProgramme> = emptyList(),
    @JsonName("employment_positions") val employmentPositions: List<Position> = emptyList(),
    @JsonName("course_editions_conducted") val coordinatedCourses: List<Course> = emptyList(),
    val protocols: List<Named>? = null,
    val tests: List<Named>? = null,
    val user: User = User(),
    val timetable: List<ScheduledEntry> = emptyList(),
    val timetableState: Int = 0,
    val anotherWeekTimetable: List<ScheduledEntry>? = null,
    val anotherWeekDate: Calendar? = null
) : ModelState {
    /**
     * Name and gender come from the nested user, not from top-level fields.
     */
    fun fullName() = user.fullName()

    fun isMale() = user.isMale()

    /**
     * Gives initials: the first letter of the first and last name, skipping null or empty names. A
     * first name "Ab" with no last name gives "A".
     */
    fun badge() = listOfNotNull(user.firstName, user.lastName).mapNotNull { it.firstOrNull() }.joinToString("")

    class Title(val before: String? = null, val after: String? = null) {
        // Joins the non-null parts with a space; with only before set, the result is just that
        // part.
        fun text() = listOfNotNull(before, after).joinToString(" ")
    }

    /**
     * Only the 50x50 entry of the photo URLs is read.
     */
    class Avatar(@JsonName("50x50") val url: String? = null)
    class Room(val number: String? = null, val building: Building? = null)
    class Building(@JsonName("postal_address") val postalAddress: String? = null, val location: Location? = null)
    class Location(val latitude: Double = 0.0, val longitude: Double = 0.0)
    class StudentProgramme(
        val programme: Programme? = null, val status: ProgrammeStatus? = null, @JsonName("admission_date") val admissionDate: String? = null)
    class Programme(@JsonName("description") val name: LangDict? = null, val faculty: Faculty? = null)
    class Faculty(@JsonName("logo_urls") val logoUrls: LogoUrls? = null)
    class LogoUrls(@JsonName("50x50") val photo50x50: String? = null)
    class Position(
        val name: LangDict? = null, val description: LangDict? = null, @JsonName("logo_url") val logoUrl: String? = null,
        @JsonName("unit_id") val unitId: String? = null)
    class Course(
        @JsonName("course_id") val courseId: String? = null, @JsonName("term_id") val termId: String? = null,
        @JsonName("course_name") val name: LangDict? = null)
    class Named(val name: LangDict? = null)
}
