/*
 * Sealed hierarchy of feature switches. Each one is identified by a key string that is matched
 * against the list of enabled features.
 */
package pl.edu.velvaro.mobilny.usosapi

sealed class Feature(val key: String) {
    sealed class Module(key: String) : Feature(key) {
        object Attendance : Module("attendance")
        object Timetable : Module("timetable")
        object Buildings : Module("buildings")
    }

    sealed class ModuleElement(key: String) : Feature(key) {
        sealed class Map(key: String) : ModuleElement(key) {
            object BuildingId : Map("map_building_id")
        }
    }
}
