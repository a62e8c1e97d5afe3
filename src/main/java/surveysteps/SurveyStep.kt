package surveysteps

import android.content.Context
import android.view.View

/** One step of the survey stepper: a question (or the comment) and what the user gave for it. */
abstract class SurveyStep(val title: String, val description: String, val previousQuestions: List<String>) {
    /** The picked answer's title or the typed text; null while none. */
    abstract val answer: String?

    fun isAnswered() = !answer.isNullOrBlank()

    /** The step's input, the first child of its step view's content. */
    abstract fun createView(context: Context): View
}

interface SurveyStepperListener {
    fun onSubmit(steps: List<SurveyStep>)

    fun onLeave()
}
