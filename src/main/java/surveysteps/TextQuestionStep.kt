/*
 * Free-text survey question backed by a multi-line field, plus a comment variant with no
 * description or previous questions.
 */
package surveysteps

import android.content.Context
import android.view.View
import android.widget.EditText
import pl.umcs.mobilny.R

open class TextQuestionStep(title: String, description: String, previousQuestions: List<String>) :
        SurveyStep(title, description, previousQuestions) {
    private var input: EditText? = null
    /**
     * Empty text, or a view not yet created, gives null, so the step counts as unanswered.
     */
    override val answer get() = input?.text?.toString()?.ifEmpty { null }

    override fun createView(context: Context): View = EditText(context).apply {
        // This id is what makes the stepper attach its touch listener to the field.
        id = R.id.surveyAnswerText
        minLines = 3
        input = this
    }
}

class CommentStep(title: String) : TextQuestionStep(title, "", emptyList()) {
    val comment get() = answer
}
