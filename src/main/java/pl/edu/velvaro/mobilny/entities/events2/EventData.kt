/*
 * Serializable event reference that holds only its optional id.
 */
package pl.edu.velvaro.mobilny.entities.events2

import java.io.Serializable

data class EventData(val id: String? = null) : Serializable
