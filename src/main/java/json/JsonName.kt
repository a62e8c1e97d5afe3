/*
 * Overrides the JSON key for a constructor parameter and is kept at runtime for reflection.
 */
package json

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonName(val value: String)
