/*
 * Navigation helpers: fragment switching and ripple backgrounds pass straight to MessageHelper,
 * and a contact sheet offers an employee's email and phone numbers as choices.
 */
package util

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import model.EmployeeModel

object FragmentNavigator {
    fun navigate(fragment: Fragment, fragmentManager: FragmentManager) = MessageHelper.openFragment(fragment, fragmentManager)

    fun setBackgroundTintList(view: View, context: Context?, borderless: Boolean) {
        context?.let { MessageHelper.applyRippleBackground(view, it, borderless) }
    }

    fun showContactSheet(context: Context?, fragmentManager: FragmentManager, employee: EmployeeModel) {
        // The email comes first when there is one. Picking the entry equal to the email composes
        // mail through MailComposer, and any other entry is dialled. A null context shows nothing.
        val routes = listOfNotNull(employee.email) + employee.phoneNumbers
        AlertDialog.Builder(context ?: return).setTitle(employee.fullName()).setItems(routes.toTypedArray()) { _, which ->
            if (routes[which] == employee.email) MailComposer.compose(context, routes[which]) else Navigator.dial(routes[which], context)
        }.show()
    }
}
