/*
 * Single-choice survey question shown as a radio group. It records the key of the chosen answer.
 */
package surveysteps

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

class RadioQuestionStep(title: String, description: String, val answers: Map<String, String>,
                        previousQuestions: List<String>) : SurveyStep(title, description, previousQuestions) {
    override var answer: String? = null

    override fun createView(context: Context): View = RadioGroup(context).apply {
        answers.forEach { (key, text) ->
            addView(RadioButton(context).apply {
                // An answer with empty text shows its key instead.
                this.text = text.ifEmpty { key }
                // The key is stored as the answer, not the displayed text.
                setOnClickListener { answer = key }
            })
        }
    }
}
