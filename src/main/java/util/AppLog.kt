/*
 * Writes debug messages under one log tag and logs a null message as empty.
 */
package util

import android.util.Log

object AppLog {
    fun d(message: String?) {
        Log.d("Mobilny", message.orEmpty())
    }
}
