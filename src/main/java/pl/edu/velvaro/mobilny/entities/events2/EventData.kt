package pl.edu.velvaro.mobilny.entities.events2

import java.io.Serializable

/** The data of a calendar entry that the user made. */
data class EventData(val id: String? = null) : Serializable
