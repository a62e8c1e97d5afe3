package stubs.api

/** The API methods of the group screens. */
val groupRoutes: Map<String, Route> = mapOf()
