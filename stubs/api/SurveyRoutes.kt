package stubs.api

/** The API methods of the survey screens. */
val surveyRoutes: Map<String, Route> = mapOf()
