/*
 * Shows one survey and collects its answers. bindModel either blocks a closed survey with a dialog
 * or fills the course, group and lecturer header by survey state and then rebuilds the stepper
 * from the model's questions. The stepper calls onSubmit, which checks the answers and the comment
 * before launching SurveySubmitBlock; onSurveySent locks the inputs, drops the survey from the
 * view models and navigates back. submitEnabled is shared by these two methods, and binding and
 * surveyId are set in onCreateView, so that must run before bindModel or onSurveySent.
 */
package pl.edu.velvaro.mobilny.surveys

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import core.ViewModelLocator
import databinding.FragmentSurveyBinding
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import pl.umcs.mobilny.R
import surveydata.SurveyModel
import surveylisteners.AlertDismissClickListener
import surveylisteners.CourseIdClickListener
import surveylisteners.CourseNameClickListener
import surveylisteners.PersonClickListener
import surveylisteners.PersonMailClickListener
import surveylisteners.SurveySubmitBlock
import surveysteps.CommentStep
import surveysteps.RadioQuestionStep
import surveysteps.SurveyStep
import surveysteps.SurveyStepperListener
import surveysteps.TextQuestionStep
import util.LangDicts
import util.MessageHelper
import util.NavigationListener
import java.util.LinkedList

/**
 * Acts as the stepper's listener, as a touch listener for answer text scrolling and as a
 * navigation listener so that back presses go through the leave dialog.
 */
class SurveyFragment : UsosFragment<SurveyModel, SurveyViewModel>(SurveyViewModel::class), SurveyStepperListener,
        View.OnTouchListener, NavigationListener {

    private lateinit var binding: FragmentSurveyBinding
    private lateinit var surveyId: String

    override val titleRes = R.string.fragment_survey_title
    override val navigationItemId = R.id.nav_none
    override fun onStopRequested() {
    }

    /**
     * Checked first in onSubmit, so while it is false the stepper's submit does nothing;
     * onSurveySent leaves it false for good.
     */
    var submitEnabled = true

    /**
     * Used for the COURSE_ONLY and GENERAL states: hides the course ID row and the whole lecturer
     * section, shows the general icon and moves accessibility focus to the course name.
     */
    private fun showCourseOnlyDetails(model: SurveyModel) {
        binding.textViewCourseName.text = LangDicts.text(model.courseName)
        binding.layoutCourseId.visibility = View.GONE
        binding.textViewClasstype.text = LangDicts.text(model.classType)
        binding.viewSeparator3.visibility = View.GONE
        binding.textViewLecturersText.visibility = View.GONE
        binding.layoutLecturersContainer.visibility = View.GONE
        setSurveyTypeIcon(false)
        binding.layoutCourseName.requestFocus()
        binding.layoutCourseName.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
    }

    /**
     * Sets both the icon and its spoken description, so the two always match the survey type.
     */
    private fun setSurveyTypeIcon(isGroupSurvey: Boolean) {
        if (isGroupSurvey) {
            binding.imageViewSurveyType.setImageResource(R.drawable.ic_group_grey600_48dp)
            binding.imageViewSurveyType.contentDescription = requireContext()
                    .getString(R.string.fragment_survey_type_group_access)
        } else {
            binding.imageViewSurveyType.setImageResource(R.drawable.ic_message_alert_grey600_24dp)
            binding.imageViewSurveyType.contentDescription = requireContext()
                    .getString(R.string.fragment_survey_type_general_access)
        }
    }

    override fun bindModel(model: SurveyModel) {
        // A closed survey gets a non-cancelable dialog whose only button is handled by
        // AlertDismissClickListener; the header and stepper are not filled in this case.
        if (model.isClosed) {
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.fragment_survey_dialog_alert)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.findViewById<View>(R.id.buttonLeave)
                .setOnClickListener(AlertDismissClickListener(this, dialog))
            dialog.show()
        } else {
            when (model.state) {
                SurveyModel.SurveyState.COURSE_ONLY, SurveyModel.SurveyState.GENERAL -> {
                    showCourseOnlyDetails(model)
                }

                SurveyModel.SurveyState.GROUP_CODE -> {
                    // With a course object, the header is filled from the course, and the course
                    // name and ID rows get ripples and click listeners.
                    if (model.course != null) {
                        val course = model.course!!
                        binding.textViewCourseName.text = LangDicts.text(course.courseName)
                        binding.textViewClasstype.text = LangDicts.text(course.classType)
                        // A missing course ID is shown as empty text rather than as "null".
                        binding.textViewCourseId.text = course.courseId ?: ""
                        binding.textViewGroupNumber.text = getString(
                            R.string.fragment_course_group_nr,
                            course.groupNumber
                        )
                        binding.textViewTermId.text = course.termId

                        setSurveyTypeIcon(true)
                        MessageHelper.applyRippleBackground(
                            binding.layoutCourseName,
                            requireContext(),
                            true
                        )

                        binding.layoutCourseName.setOnClickListener(
                            CourseNameClickListener(this, model)
                        )
                        binding.layoutCourseId.visibility = View.VISIBLE
                        MessageHelper.applyRippleBackground(
                            binding.layoutCourseId,
                            requireContext(),
                            true
                        )
                        binding.layoutCourseId.setOnClickListener(
                            CourseIdClickListener(this, model)
                        )
                        binding.layoutCourseName.requestFocus()
                        binding.layoutCourseName.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                    } else {
                        // Without a course object it falls back to the model's own name and class
                        // type, with no click handling and the general icon.
                        binding.textViewCourseName.text = LangDicts.text(model.courseName)
                        binding.textViewClasstype.text = LangDicts.text(model.classType)
                        setSurveyTypeIcon(false)
                        binding.layoutCourseId.visibility = View.GONE
                    }
                    val lecturer = model.lecturer
                    if (lecturer != null) {
                        // Clearing first keeps a second bind from adding a second lecturer view.
                        binding.layoutLecturersContainer.removeAllViews()
                        binding.layoutLecturersContainer.addView(PersonView(requireContext()).apply {
                            setPerson(lecturer, null)
                            setOnPersonClickListener(PersonClickListener(this@SurveyFragment, model))
                            setOnMailClickListener(PersonMailClickListener(this, this@SurveyFragment, model))
                        })
                    } else {
                        // With no lecturer, the separator, label and container are all hidden
                        // together.
                        binding.viewSeparator3.visibility = View.GONE
                        binding.textViewLecturersText.visibility = View.GONE
                        binding.layoutLecturersContainer.visibility = View.GONE
                    }
                }

                else -> {}
            }
            val stepper = binding.surveyStepperLayout
            stepper.setScrollView(binding.scrollView)
            // Clears steps, their views and the current position, so rebinding the model starts
            // from an empty stepper.
            stepper.apply {
                stepViews.clear()
                steps.clear()
                removeAllViews()
                currentStep = -1
            }
            // The headline and its separator are shown only for a non-empty headline, parsed as
            // HTML.
            if (model.headline.isNullOrEmpty().not()) {
                binding.headlineHtml.text = MessageHelper.parseHtml(model.headline)
                binding.headlineHtml.visibility = View.VISIBLE
                binding.viewSeparator4.visibility = View.VISIBLE
            } else {
                binding.headlineHtml.visibility = View.GONE
                binding.viewSeparator4.visibility = View.GONE
            }
            val steps = mutableListOf<SurveyStep>()
            val previousQuestions = LinkedList<String>()
            // Throws if the model has no question list; an empty list gives no question steps.
            model.questions!!.forEach { question ->
                val questionTitle = question.title
                val questionDescription = LangDicts.text(question.description)
                val questionAnswers = question.answers!!
                val keepCount = question.keepCount
                val showTextField = question.allowsText

                // Answers sharing a title collapse into one option that keeps the first one's
                // description; groupBy keeps the order in which titles first appear, and a null
                // title throws.
                val stepAnswers = questionAnswers.groupBy { it.title!! }
                    .mapValues { entry ->
                        LangDicts.text(entry.value.firstOrNull()?.description)
                    }

                // Trims from the newest end until at most keepCount remain, so the oldest are
                // kept: [A, B, C] with keepCount 1 becomes [A], and keepCount 0 empties it.
                while (previousQuestions.size > keepCount) {
                    previousQuestions.removeLast()
                }

                // Answer options take priority over a text field; a question with neither yields
                // no step.
                val step: SurveyStep? = when {
                    stepAnswers.isNotEmpty() -> {
                        RadioQuestionStep(
                            questionTitle!!,
                            questionDescription,
                            stepAnswers,
                            previousQuestions.toList()
                        )
                    }

                    showTextField -> {
                        TextQuestionStep(
                            questionTitle!!,
                            questionDescription,
                            previousQuestions.toList()
                        )
                    }

                    else -> null
                }

                if (step != null) {
                    steps.add(step)
                }
                // Every question counts as a preceding one, even when it produced no step
                previousQuestions.add(questionDescription)
            }
            // The comment step, when present, is always added after every question step.
            if (model.hasComment) {
                steps.add(CommentStep(resources.getString(R.string.fragment_survey_stepper_comment_title)))
            }
            stepper.steps.addAll(steps)
            stepper.removeAllViews()
            stepper.currentStep = -1
            // Step position: 0 = first, 1 = middle, 2 = last, 3 = only step
            for (i in 0 until stepper.steps.size) {
                if (stepper.steps.size == 1) {
                    stepper.addStepView(stepper.steps[i], i, 3)
                    break
                }
                if (i == 0) {
                    stepper.addStepView(stepper.steps[i], i, 0)
                } else {
                    if (i == stepper.steps.size - 1) {
                        stepper.addStepView(stepper.steps[i], i, 2)
                        break
                    }
                    stepper.addStepView(stepper.steps[i], i, 1)
                }
            }
            // The first step opens only if at least one step exists.
            if (stepper.steps.isNotEmpty()) {
                stepper.openStep(0, false, false)
            }
        }
    }

    override fun onSubmit(steps: List<SurveyStep>) {
        if (submitEnabled.not()) return
        // Only question steps count here, so a survey with just a comment filled in is treated as
        // unanswered.
        val answered = steps.filter { it !is CommentStep }.any { it.isAnswered() }
        val comments = steps.filterIsInstance<CommentStep>().mapNotNull { it.comment }
        // Only the first comment step's text is checked.
        val comment = comments.firstOrNull()
        if (steps.isNotEmpty() && answered) {
            if (comment != null) {
                for (i in 0 until comment.codePointCount(0, comment.length)) {
                    val string = StringBuilder().appendCodePoint(comment.codePointAt(i)).toString()
                    // Characters taking four bytes in UTF-8 are rejected
                    if (string.toByteArray(Charsets.UTF_8).size > 3) {
                        // The offending character is shown in the message and the submit stops,
                        // leaving submitEnabled true.
                        MessageHelper.showMessageWithStyle(
                            binding.root,
                            getString(R.string.fragment_survey_invalid_char, string)
                        )
                        return
                    }
                }
            }
            // Cleared before the task launches so that repeated taps cannot submit twice. A failed
            // submission sets it back to true.
            submitEnabled = false
            // lifecycleScope ties the submit coroutine to the fragment's lifecycle and cancels it
            // once that lifecycle is destroyed.
            lifecycleScope.launch(block = SurveySubmitBlock(this, steps))
        } else {
            // Covers both an empty stepper and one in which no question is answered.
            MessageHelper.showErrorMessage(binding.root, R.string.fragment_survey_error_message)
        }
    }

    /**
     * Called once the survey is accepted: every step's input is locked, then the survey is removed
     * and the screen closes.
     */
    fun onSurveySent() {
        val stepper = binding.surveyStepperLayout
        for (i in 0 until stepper.steps.size) {
            if (stepper.steps[i] is RadioQuestionStep) {
                // Expects the first child of the step's content to be the RadioGroup; a null child
                // is skipped, but a view of another type would throw here.
                val radioGroup = stepper.stepViews[i].content.getChildAt(0) as RadioGroup?
                if (radioGroup != null) {
                    for (j in 0 until radioGroup.childCount) {
                        radioGroup.getChildAt(j).isClickable = false
                    }
                }
            } else if (stepper.steps[i] is TextQuestionStep) {
                // Making the field unfocusable stops further typing; as above, a null child is
                // skipped.
                val editText = stepper.stepViews[i].content.getChildAt(0) as EditText?
                editText?.isFocusable = false
            }
        }
        submitEnabled = false
        MessageHelper.showMessage(
            binding.root,
            requireContext().getString(R.string.fragment_survey_sent),
            -1
        )
        viewModel.removeSurvey(surveyId)
        // Any exception while updating the list and dashboard view models is swallowed, so
        // navigation back still happens.
        runCatching {
            val surveysListViewModel =
                ViewModelLocator.viewModelOf(this, SurveysListViewModel::class)
            surveysListViewModel.removeSurvey(surveyId)
            val dashboardViewModel =
                ViewModelLocator.viewModelOf(this, DashboardViewModel::class)
            // Reloads the dashboard with its current model so that it reflects the removed survey.
            dashboardViewModel.reload(dashboardViewModel.model)
        }
        MessageHelper.navigateBack(this)
    }

    /**
     * Leaving from the stepper and the back key both go through the same confirmation dialog.
     */
    override fun onLeave() {
        showLeaveDialog()
    }

    override fun onBackPressed(): Boolean {
        showLeaveDialog()
        // Always reports the press as handled; the screen closes only through the dialog's leave
        // button.
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // While a gesture on the answer text field is in progress, the parent is asked not to
        // intercept it, so the field can scroll itself; ACTION_UP hands interception back.
        if (view.id == R.id.surveyAnswerText) {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            } else {
                view.parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        // Returning false lets the view's own touch handling run as well.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSurveyBinding.inflate(inflater, container, false)
        // Registers this fragment's onTouch for the scroll view.
        binding.scrollView.setOnTouchListener(this)
        binding.surveyStepperLayout.setSurveyStepperListener(this)
        // Throws if the fragment was opened without a SURVEY_ID argument.
        surveyId = arguments?.getString("SURVEY_ID")!!
        return binding.root
    }

    /**
     * The dialog can still be dismissed by the back key or an outside tap, which only closes it;
     * the leave button dismisses it before navigating back.
     */
    private fun showLeaveDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.fragment_survey_dialog_leave)
        dialog.findViewById<View>(R.id.buttonLeave).setOnClickListener {
            dialog.dismiss()
            MessageHelper.navigateBack(this)
        }
        dialog.findViewById<View>(R.id.buttonCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
