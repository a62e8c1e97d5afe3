package stubs.api

/** The API methods of the profile screens. */
val profileRoutes: Map<String, Route> = mapOf()
