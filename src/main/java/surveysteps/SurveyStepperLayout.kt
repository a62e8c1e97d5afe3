/*
 * Accordion-style survey stepper. Each step becomes a header plus a hidden body holding context
 * texts, the step's input and navigation buttons. Opening a step shows only its body, updates
 * currentStep, and can scroll to the step and focus it. Steps must be added in index order,
 * because the buttons move by index plus or minus one through stepViews. steps is a public list
 * that is not filled here, so the send button submits whatever the caller has put in it.
 */
package surveysteps

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import pl.umcs.mobilny.R

class SurveyStepperLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val steps = mutableListOf<SurveyStep>()
    val stepViews = mutableListOf<StepView>()
    /**
     * -1 means no step has been opened yet.
     */
    var currentStep = -1
    private var scrollView: ScrollView? = null
    private var listener: SurveyStepperListener? = null

    init {
        orientation = VERTICAL
    }

    fun setScrollView(view: ScrollView) {
        scrollView = view
    }

    fun setSurveyStepperListener(listener: SurveyStepperListener) {
        this.listener = listener
    }

    /** position: 0 first, 1 middle, 2 last, 3 the only step; the first offers leave, the last send. */
    fun addStepView(step: SurveyStep, index: Int, position: Int) {
        val view = StepView(step, index)
        val input = step.createView(context)
        // The listener also receives touch events from text answers, but only when it implements
        // OnTouchListener. Otherwise no touch listener is set.
        if (input.id == R.id.surveyAnswerText) input.setOnTouchListener(listener as? OnTouchListener)
        view.content.addView(input)
        // Example: position 3 gives first (3%3=0) and last (3>=2), so a single step shows both
        // leave and send.
        val first = position % 3 == 0
        val last = position >= 2
        view.addButton(if (first) R.string.fragment_survey_leave else R.string.fragment_survey_previous) {
            // Previous and next rely on the index in stepViews matching the step index.
            if (first) listener?.onLeave() else openStep(index - 1, true, true)
        }
        view.addButton(if (last) R.string.fragment_survey_send else R.string.fragment_survey_next) {
            if (last) listener?.onSubmit(steps) else openStep(index + 1, true, true)
        }
        stepViews.add(view)
        addView(view)
    }

    fun openStep(index: Int, scroll: Boolean, focus: Boolean) {
        // Hides every other body, so only one step is open at a time.
        stepViews.forEachIndexed { i, view -> view.body.visibility = if (i == index) VISIBLE else GONE }
        currentStep = index
        // An index out of range throws, for example next on a step that has no following view.
        val view = stepViews[index]
        // post defers the scroll until after layout, so view.top is current. Adding top accounts
        // for this layout's offset inside the scroll view.
        if (scroll) scrollView?.post { scrollView?.smoothScrollTo(0, top + view.top) }
        if (focus) view.header.requestFocus()
    }

    inner class StepView(step: SurveyStep, index: Int) : LinearLayout(context) {
        val header = TextView(context)
        val body = LinearLayout(context)
        val content = FrameLayout(context)
        private val buttons = LinearLayout(context)

        init {
            orientation = VERTICAL
            body.orientation = VERTICAL
            body.visibility = GONE
            header.text = "${index + 1}. ${step.title}"
            header.isFocusable = true
            // Tapping a header opens that step and scrolls to it, without moving focus.
            header.setOnClickListener { openStep(index, true, false) }
            addView(header)
            addView(body)
            (step.previousQuestions + step.description).filter { it.isNotEmpty() }
                .forEach { body.addView(TextView(context).apply { text = it }) }
            body.addView(content)
            body.addView(buttons)
        }

        fun addButton(textRes: Int, action: () -> Unit) = buttons.addView(Button(context).apply {
            setText(textRes)
            setOnClickListener { action() }
        })
    }
}
