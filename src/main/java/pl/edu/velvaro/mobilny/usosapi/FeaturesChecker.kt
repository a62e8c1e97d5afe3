/*
 * Holds the enabled feature keys read from a string array resource.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import pl.umcs.mobilny.R

object FeaturesChecker {
    val enabledFeatures = mutableSetOf<String>()

    fun load(context: Context) {
        // Clearing first makes load replace the set rather than add to it.
        enabledFeatures.clear()
        enabledFeatures.addAll(context.resources.getStringArray(R.array.features))
    }

    /**
     * Called with no arguments, all() returns true.
     */
    fun isEnabled(vararg features: Feature) = features.all { it.key in enabledFeatures }
}
