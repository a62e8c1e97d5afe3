package surveysteps

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import pl.umcs.mobilny.R

/** A question answered with typed text. */
open class TextQuestionStep(title: String, description: String, previousQuestions: List<String>) :
        SurveyStep(title, description, previousQuestions) {
    override fun createView(context: Context): View = EditText(context).apply {
        id = R.id.surveyAnswerText
        minLines = 3
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                answer = s.toString().ifEmpty { null }
            }
        })
    }
}

/** The survey's closing free comment. */
class CommentStep(title: String) : TextQuestionStep(title, "", emptyList()) {
    val comment get() = answer
}
