/*
 * Click listeners that hand a user's mail link or a phone number to Navigator, using the
 * fragment's context as it is at click time.
 */
package userinfo

import android.view.View
import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.entities.users.User
import util.Navigator

class EmailClick(private val fragment: Fragment, private val user: User) : View.OnClickListener {
    override fun onClick(view: View) {
        // If the user has no emailUrl, the click does nothing.
        user.emailUrl?.let { Navigator.openUrl(it, fragment.context) }
    }
}

class PhoneClick(private val fragment: Fragment, private val phoneNumber: String) : View.OnClickListener {
    override fun onClick(view: View) = Navigator.dial(phoneNumber, fragment.context)
}
