/*
 * Base for survey steps. Each step builds its own input view and exposes its answer. Also declares
 * the callback for leaving or submitting.
 */
package surveysteps

import android.content.Context
import android.view.View

abstract class SurveyStep(val title: String, val description: String, val previousQuestions: List<String>) {
    abstract val answer: String?

    fun isAnswered() = !answer.isNullOrBlank()

    abstract fun createView(context: Context): View
}

interface SurveyStepperListener {
    fun onSubmit(steps: List<SurveyStep>)

    fun onLeave()
}
