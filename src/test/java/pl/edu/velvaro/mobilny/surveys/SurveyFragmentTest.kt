package pl.edu.velvaro.mobilny.surveys

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.*
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.umcs.mobilny.R
import surveysteps.SurveyStepperLayout

class SurveyFragmentTest : ScreenTest() {
    private val data = """{"users":[{"id":"7","first_name":"Ann","last_name":"Lee","email":"a@u.ex"}],"surveys":[
{"id":"g","state":"group_code","lecturer_id":"7","headline":"<b>Hi</b>","has_comment":true,"course":{"course_name":{"en":"Math"},
"class_type":{"en":"Lab"},"course_id":"M1","course_unit_id":"55","group_number":2,"term_id":"24Z"},"questions":[
{"title":"q1","description":{"en":"Rate"},"answers":[{"title":"a","description":{"en":"Good"}},{"title":"a"},{"title":"b","description":{"en":"Bad"}}]},
{"title":"q2","description":{"en":"Why"},"allows_text":true,"keep_count":1},{"title":"q3","description":{"en":"Skip"}}]},
{"id":"c","state":"course_only","course_name":{"en":"Art"},"class_type":{"en":"Talk"},"questions":[{"title":"q","allows_text":true}]},
{"id":"x","is_closed":true}]}"""

    private lateinit var screen: SurveyFragment

    private fun show(id: String): SurveyFragment {
        launch(data)
        screen = open(SurveyFragment().apply { arguments = Bundle().apply { putString("SURVEY_ID", id) } })
        if (id != "x") waitUntil { stepper().steps.isNotEmpty() }
        return screen
    }

    private fun stepper() = screen.requireView().findViewById<SurveyStepperLayout>(R.id.surveyStepperLayout)!!
    private fun text(id: Int) = screen.requireView().findViewById<TextView>(id)!!.text.toString()
    private fun visible(id: Int) = screen.requireView().findViewById<View>(id)!!.visibility == View.VISIBLE
    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
    private fun body(step: Int) = stepper().stepViews[step].body
    private fun buttons(step: Int) = body(step).getChildAt(body(step).childCount - 1) as LinearLayout
    private fun input(step: Int) = stepper().stepViews[step].content.getChildAt(0)

    @Test
    fun showsGroupSurvey() {
        show("g")
        assertEquals(listOf("Math", "Lab", "M1", "Group 2", "24Z", "Hi", "Ann Lee"), listOf(R.id.textViewCourseName,
            R.id.textViewClasstype, R.id.textViewCourseId, R.id.textViewGroupNumber, R.id.textViewTermId,
            R.id.headlineHtml, R.id.textViewPersonName).map(::text))
        assertEquals("Survey of a class group", screen.requireView().findViewById<View>(R.id.imageViewSurveyType)!!.contentDescription)
        assertEquals("Survey", activity.title)
    }

    @Test
    fun showsCourseOnlyAndClosedSurveys() {
        show("c")
        assertEquals(listOf("Art", "Talk"), listOf(R.id.textViewCourseName, R.id.textViewClasstype).map(::text))
        assertFalse(visible(R.id.layoutCourseId) || visible(R.id.layoutLecturersContainer) || visible(R.id.headlineHtml))
        show("x")
        val dialog = ShadowDialog.getLatestDialog()
        waitUntil { dialog.isShowing }
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.buttonLeave).performClick()
        waitUntil { shown() !is SurveyFragment }
    }

    @Test
    fun answersStepByStep() {
        show("g")
        val steps = stepper().steps
        assertEquals(listOf("RadioQuestionStep", "TextQuestionStep", "CommentStep"), steps.map { it.javaClass.simpleName })
        assertEquals(mapOf("a" to "Good", "b" to "Bad"), (steps[0] as surveysteps.RadioQuestionStep).answers)
        assertEquals(listOf("Rate"), steps[1].previousQuestions)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(body(0).visibility, body(1).visibility))
        buttons(0).getChildAt(1).performClick()
        assertEquals(listOf(1, View.GONE, View.VISIBLE), listOf(stepper().currentStep, body(0).visibility, body(1).visibility))
    }

    @Test
    fun sendsAnswers() {
        show("g")
        val dashboard = core.ViewModelLocator.viewModelOf(screen, DashboardViewModel::class).apply { load(null, false) }
        waitUntil { dashboard.model.value?.surveys?.size == 2 }
        buttons(2).getChildAt(1).performClick()
        assertEquals("Answer at least one question", ShadowToast.getTextOfLatestToast())
        val (radio, text) = (input(0) as RadioGroup).getChildAt(1) to input(1) as EditText
        radio.performClick()
        text.setText("Fine")
        (input(2) as EditText).setText("ok \uD83D\uDE00")
        buttons(2).getChildAt(1).performClick()
        assertEquals("The comment holds a character that cannot be sent: \uD83D\uDE00", ShadowToast.getTextOfLatestToast())
        (input(2) as EditText).setText("ok")
        buttons(2).getChildAt(1).performClick()
        buttons(2).getChildAt(1).performClick()
        waitUntil { shown() !is SurveyFragment }
        val stored = server.find("surveys", "id", "g")
        assertEquals("""{"q1":"b","q2":"Fine"}ok""", stored.getJSONObject("answers").toString() + stored.getString("comment"))
        assertEquals("The survey has been sent", ShadowToast.getTextOfLatestToast())
        assertFalse(radio.isClickable || text.isFocusable)
        assertNull(androidx.lifecycle.ViewModelProvider(activity)[SurveyViewModel::class.java].modelData.value)
        waitUntil { dashboard.model.value?.surveys?.size == 1 }
        assertTrue(ShadowToast.shownToastCount() == 3)
    }

    @Test
    fun backAsksBeforeLeaving() {
        show("g")
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonCancel).performClick()
        assertSame(screen, shown())
        buttons(0).getChildAt(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonLeave).performClick()
        waitUntil { shown() !is SurveyFragment }
    }

    @Test
    fun opensCourseGroupLecturerAndMail() {
        show("g")
        fun click(id: Int, type: Class<out Fragment>, key: String): String? {
            screen.requireView().findViewById<View>(id)!!.performClick()
            waitUntil { type.isInstance(shown()) }
            val value = shown()!!.requireArguments().getString(key)
            activity.supportFragmentManager.popBackStack()
            waitUntil { screen.view != null && stepper().steps.isNotEmpty() }
            return value
        }
        assertEquals(listOf("M1", "55", "7"), listOf(click(R.id.layoutCourseName, CourseFragment::class.java, "COURSE_ID"),
            click(R.id.layoutCourseId, GroupFragment::class.java, "COURSE_UNIT_ID"),
            click(R.id.textViewPersonName, UserDisplayFragment::class.java, "USER_ID")))
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("mail_send_method", "native").commit()
        screen.requireView().findViewById<View>(R.id.imageButtonPersonMail)!!.performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto:a@u.ex", mail.action to mail.dataString)
    }
}
