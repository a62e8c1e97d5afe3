package stubs.api

/** The API methods of the unit screens. */
val unitRoutes: Map<String, Route> = mapOf()
