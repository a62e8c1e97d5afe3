/*
 * Holds a user's card as parsed from JSON. It covers chip identifiers, barcode number, type and
 * issue and expiration dates. Each public property is delegated to a private ApiField that
 * receives the JSON value. What happens when a property is read from a field still set to
 * ApiField.EMPTY depends on ApiField.
 */
package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable
import java.util.Date

import json.JsonName

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.users.User

import util.formatDate

class Card(
        @JsonName("id") private val apiId: ApiField<String> = ApiField.EMPTY,
        @JsonName("user") private val apiUser: ApiField<User> = ApiField.EMPTY,
        @JsonName("contact_chip_uid") private val apiContactChipUid: ApiField<String> = ApiField.EMPTY,
        @JsonName("contactless_chip_uid") private val apiContactlessChipUid: ApiField<String> = ApiField.EMPTY,
        @JsonName("barcode_number") private val apiBarcodeNumber: ApiField<String> = ApiField.EMPTY,
        @JsonName("type") private val apiType: ApiField<CardType> = ApiField.EMPTY,
        @JsonName("expiration_date") private val apiExpirationDate: ApiField<String> = ApiField.EMPTY,
        @JsonName("date_of_issue") private val apiIssueDate: ApiField<String> = ApiField.EMPTY
) : Serializable {

        /**
         * Property delegation means each read goes through the matching ApiField every time.
         */
        val id by apiId
        val user by apiUser
        val contactChipUid by apiContactChipUid
        val contactlessChipUid by apiContactlessChipUid
        val barcodeNumber by apiBarcodeNumber
        val type by apiType
        val expirationDate by apiExpirationDate
        val issueDate by apiIssueDate

        /**
         * Compares strings, not dates, so character order must match date order in both formats. A
         * card whose expiration date equals today's formatted date counts as not expired.
         */
        fun isNotExpired() = expirationDate >= Date().formatDate()
}
