/*
 * Property delegate for one API field. Reading it returns the stored value, or throws naming the
 * property when the field is marked absent. EMPTY is the shared absent marker.
 */
package pl.edu.velvaro.mobilny.entities

import java.io.Serializable
import kotlin.reflect.KProperty

class ApiField<out T>(private val value: T?, private val present: Boolean = true) : Serializable {
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!present) throw IllegalStateException("The API response has no field '${property.name}'")
        return value as T
    }

    companion object {
        val EMPTY: ApiField<Nothing> = ApiField(null, false)
    }
}
