/*
 * Dialog button handler that restarts the app: it launches MainActivity in a fresh task and
 * finishes the calling activity.
 */
package pl.edu.velvaro.mobilny.preferences

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import pl.edu.velvaro.mobilny.MainActivity

class AppRestartListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // NEW_TASK together with CLEAR_TASK drops every activity in the old task, so MainActivity
        // starts alone.
        context.startActivity(
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        (context as? Activity)?.finish()
    }
}
