/*
 * Opens mail to an address in the way the "mail_send_method" preference says. "native" sends a
 * mailto link to the device's mail app. "umail" opens the R.string.umail_url page with the encoded
 * address appended. Any other value, "ask" included, shows a dialog to choose.
 */
package util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import pl.umcs.mobilny.R

object MailComposer {
    fun compose(context: Context, address: String) {
        // The chooser shows only the first two labels of the array, and index 0 goes to web mail
        // while 1 goes native, so the array's order must match.
        when (PreferenceManager.getDefaultSharedPreferences(context).getString("mail_send_method", "ask")) {
            "native" -> composeNative(context, address)
            "umail" -> composeWebMail(context, address)
            else -> AlertDialog.Builder(context)
                .setItems(context.resources.getStringArray(R.array.mail_send_method).copyOf(2)) { _, which ->
                    if (which == 0) composeWebMail(context, address) else composeNative(context, address)
                }
                .show()
        }
    }

    private fun composeNative(context: Context, address: String) =
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)))

    private fun composeWebMail(context: Context, address: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.umail_url) + Uri.encode(address))))
}
