package pl.edu.velvaro.mobilny.entities.tt

/** The kind of a timetable activity, as the API names it. */
enum class ActivityType { CLASSGROUP, EXAM, MEETING }
