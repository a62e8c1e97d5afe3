/*
 * Single row showing a person's name line, which takes all width left over, next to a mail icon
 * button. Callers attach separate click handlers for the name and the button.
 */
package pl.edu.velvaro.mobilny.base.components

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.entities.users.User
import pl.umcs.mobilny.R

class PersonView(context: Context) : LinearLayout(context) {
    private val nameView = TextView(context).apply { id = R.id.textViewPersonName }
    private val mailButton = ImageButton(context).apply {
        id = R.id.imageButtonPersonMail
        setImageResource(R.drawable.ic_mail)
        contentDescription = context.getString(R.string.person_send_mail)
    }

    init {
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(mailButton)
    }

    fun setPerson(person: User, description: String?) {
        // Null parts are skipped and empty strings filtered out. For example, before = "dr", after
        // = null and description "" give "dr" followed by the full name, single-spaced.
        nameView.text = listOfNotNull(person.titles?.before, person.fullName(), person.titles?.after, description)
            .filter { it.isNotEmpty() }.joinToString(" ")
    }

    fun setOnMailClickListener(listener: View.OnClickListener) = mailButton.setOnClickListener(listener)

    fun setOnPersonClickListener(listener: View.OnClickListener) = nameView.setOnClickListener(listener)
}
