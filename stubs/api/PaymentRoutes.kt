package stubs.api

/** The API methods of the payment screens. */
val paymentRoutes: Map<String, Route> = mapOf()
