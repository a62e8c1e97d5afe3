/*
 * Maps parsed JSON onto Kotlin types by reflection. read parses the text and captures the full
 * target type. readValue converts each value by its type's class, recursing into lists and
 * ApiField. readObject builds any other class through its primary constructor.
 */
package json

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import pl.edu.velvaro.mobilny.entities.ApiField
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.typeOf

object JsonReader {
    inline fun <reified T> read(text: String): T = readValue(JSONTokener(text).nextValue(), typeOf<T>()) as T

    fun readValue(value: Any?, type: KType): Any? {
        if (value == null || value == JSONObject.NULL) return null
        // A generic type parameter's classifier is not a KClass, so this cast works only for
        // concrete types.
        val kind = type.classifier as KClass<*>
        return when {
            kind == ApiField::class -> ApiField(readValue(value, type.arguments[0].type!!))
            kind == String::class -> value.toString()
            // Numbers may arrive as JSON numbers or as strings: "7" becomes 7, and a non-numeric
            // string throws NumberFormatException.
            kind == Int::class -> if (value is Number) value.toInt() else value.toString().toInt()
            kind == Long::class -> if (value is Number) value.toLong() else value.toString().toLong()
            kind == Double::class -> if (value is Number) value.toDouble() else value.toString().toDouble()
            kind == Float::class -> if (value is Number) value.toFloat() else value.toString().toFloat()
            // A non-boolean value is compared as text and is true only for "true" in any case.
            kind == Boolean::class -> value as? Boolean ?: value.toString().toBoolean()
            // Enum names match case-insensitively; an unknown name gives null for a nullable type
            // and throws otherwise.
            kind.java.isEnum -> kind.java.enumConstants!!.firstOrNull { (it as Enum<*>).name.equals(value.toString(), true) }
                ?: if (type.isMarkedNullable) null else throw IllegalArgumentException("Unknown ${kind.simpleName} '$value'")
            kind == List::class -> (value as JSONArray).let { array ->
                List(array.length()) { readValue(array.get(it), type.arguments[0].type!!) }
            }
            else -> readObject(value as JSONObject, kind)
        }
    }

    private fun readObject(json: JSONObject, kind: KClass<*>): Any {
        val constructor = kind.primaryConstructor ?: throw IllegalArgumentException("${kind.simpleName} has no constructor")
        val arguments = constructor.parameters.mapNotNull { parameter ->
            val key = parameter.findAnnotation<JsonName>()?.value ?: parameter.name
            val value = readValue(json.opt(key), parameter.type)
            // A null for a missing key, or for a non-nullable parameter, is left out so the
            // default applies; a present null reaches nullable parameters. A left-out parameter
            // with no default makes callBy throw.
            if (value == null && (!json.has(key) || !parameter.type.isMarkedNullable)) null else parameter to value
        }.toMap()
        return constructor.callBy(arguments)
    }
}
