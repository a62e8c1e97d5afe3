package json

/**
 * The JSON key that a constructor parameter is read from; without it the parameter's own name is.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonName(val value: String)
