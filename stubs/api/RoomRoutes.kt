package stubs.api

/** The API methods of the room screens. */
val roomRoutes: Map<String, Route> = mapOf()
