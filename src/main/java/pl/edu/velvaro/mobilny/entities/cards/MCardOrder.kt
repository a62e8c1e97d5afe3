/*
 * Card order reference holding only its optional id.
 */
package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable

data class MCardOrder(val id: String? = null) : Serializable
