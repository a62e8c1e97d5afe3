package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable

/** One order of a mobile card. */
data class MCardOrder(val id: String? = null) : Serializable
