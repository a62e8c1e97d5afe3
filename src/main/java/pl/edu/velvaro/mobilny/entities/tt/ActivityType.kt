/*
 * Kinds of timetable activity: class group, exam or meeting.
 */
package pl.edu.velvaro.mobilny.entities.tt

enum class ActivityType { CLASSGROUP, EXAM, MEETING }
