/*
 * Tests a single survey screen reached from the surveys list. show launches the app once with a
 * fixture holding a group survey, a course-only survey and a bare one, then reuses that activity
 * and its server for later calls. It opens the list row for the requested id and waits until the
 * view model holds that survey. Helpers reach into the SurveyStepperLayout: each step's body ends
 * with a row of buttons, and its content's first child is the input. The tests cover the header
 * fields, step building, sending with validation and a failed send, leaving with confirmation, and
 * navigation to related screens.
 */
package pl.edu.velvaro.mobilny.surveys

import android.view.*
import android.widget.*
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.*
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import pl.umcs.mobilny.R
import surveysteps.SurveyStepperLayout

class SurveyFragmentTest : ScreenTest() {
    private lateinit var screen: SurveyFragment

    private fun show(id: String) {
        // The isInitialized guard means only the first show call launches. Later calls keep the
        // same server data, so edits made between calls, such as closing survey x, are seen.
        if (!::screen.isInitialized) launch("""{"me":"7","users":[{"id":"7","first_name":"A","last_name":"Lee","email":"a@u.ex"}],"surveys":[
{"id":"g","state":"group_code","lecturer_id":"7","headline":"<b>Hi</b>","has_comment":true,"course":{"course_name":{"en":"Math"},
"class_type":{"en":"Lab"},"course_id":"M1","course_unit_id":"55","group_number":2,"term_id":"24Z"},"questions":[
{"title":"q1","description":{"en":"Rate"},"answers":[{"title":"a","description":{"en":"Good"}},{"title":"a"},{"title":"b","description":{"en":"Bad"}}]},
{"title":"q2","description":{"en":"Why"},"allows_text":true,"keep_count":1},{"title":"q3"}]},
{"id":"c","state":"course_only","course_name":{"en":"Art"},"class_type":{"en":"Talk"},"questions":[]},
{"id":"x"}]}""")
        shadowOf(activity).clickMenuItem(R.id.nav_surveys)
        waitUntil { shown() is SurveysListFragment && list().childCount > 0 }
        // Row positions are assumed to follow the order g, c, x, so the id's index in "gcx" picks
        // the row.
        list().getChildAt("gcx".indexOf(id)).performClick()
        waitUntil { shown() is SurveyFragment && shown()!!.view != null }
        screen = shown() as SurveyFragment
        // Waiting for the view model's id prevents assertions from running against the previously
        // shown survey.
        waitUntil { screen.requireViewModel().modelData.value?.id == id }
    }

    private fun <V : View> view(id: Int) = screen.requireView().findViewById<V>(id)!!
    private fun stepper() = view<SurveyStepperLayout>(R.id.surveyStepperLayout)
    private fun texts(vararg ids: Int) = ids.map { view<TextView>(it).text.toString() }
    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
    private fun list() = shown()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private fun body(step: Int) = stepper().stepViews[step].body
    /**
     * The last child of a step body is taken as the button row; i selects a button within it.
     */
    private fun button(step: Int, i: Int) = (body(step).getChildAt(body(step).childCount - 1) as ViewGroup).getChildAt(i)
    private fun input(step: Int) = stepper().stepViews[step].content.getChildAt(0)

    @Test
    fun showsGroupCourseOnlyAndClosedSurveys() {
        show("g")
        assertEquals(listOf("Math", "Lab", "M1", "Group 2", "24Z", "Hi", "A Lee"), texts(R.id.textViewCourseName, R.id.textViewClasstype,
            R.id.textViewCourseId, R.id.textViewGroupNumber, R.id.textViewTermId, R.id.headlineHtml, R.id.textViewPersonName))
        // The headline HTML is rendered as plain text, and the lecturer's first and last names
        // come from the user with lecturer_id 7.
        assertEquals("Survey of a class group", view<View>(R.id.imageViewSurveyType).contentDescription)
        show("c")
        assertEquals(listOf("Art", "Talk"), texts(R.id.textViewCourseName, R.id.textViewClasstype))
        // A course-only survey hides the course id, lecturers and headline rows.
        assertFalse(listOf(R.id.layoutCourseId, R.id.layoutLecturersContainer, R.id.headlineHtml).any { view<View>(it).isShown })
        server.find("surveys", "id", "x").put("is_closed", true)
        show("x")
        // A closed survey shows a dialog that cannot be cancelled, and its leave button returns to
        // the list.
        assertFalse(shadowOf(getLatestDialog()).isCancelable)
        getLatestDialog().findViewById<View>(R.id.buttonLeave).performClick()
        waitUntil { shown() is SurveysListFragment }
    }

    @Test
    fun answersStepByStep() {
        show("g")
        val steps = stepper().steps
        // q3 has no description or answers and produces no step. has_comment adds a final
        // CommentStep.
        assertEquals(listOf("RadioQuestionStep", "TextQuestionStep", "CommentStep"), steps.map { it.javaClass.simpleName })
        // Answer titles become map keys: the duplicate "a" keeps "Good", and "b" keeps "Bad".
        assertEquals(mapOf("a" to "Good", "b" to "Bad"), (steps[0] as surveysteps.RadioQuestionStep).answers)
        assertEquals(listOf("Rate"), steps[1].previousQuestions)
        assertEquals(listOf(true, false), listOf(body(0).isShown, body(1).isShown))
        // The second button of step 0 moves forward, leaving only step 1's body shown.
        button(0, 1).performClick()
        assertEquals(listOf(1, false, true), listOf(stepper().currentStep, body(0).isShown, body(1).isShown))
    }

    @Test
    fun sendsAnswers() {
        show("g")
        val dashboard = ViewModelProvider(activity)[DashboardViewModel::class.java].apply { load(null, false) }
        waitUntil { dashboard.model.value?.surveys?.size == 3 }
        // Toast count so far: sending with no answer gives the first toast.
        button(2, 1).performClick()
        assertEquals("Answer at least one question", getTextOfLatestToast())
        // Child 1 of the radio group is answer "b", since the duplicate "a" yields a single
        // option. This matches "q1":"b" in the stored answers.
        val (radio, text) = (input(0) as RadioGroup).getChildAt(1) to input(1) as EditText
        radio.performClick()
        text.setText("Fine")
        (input(2) as EditText).setText("ok 😀")
        // A comment containing an emoji is refused, and the toast ends with the offending
        // character (second toast).
        button(2, 1).performClick()
        assertTrue(getTextOfLatestToast().endsWith(": 😀"))
        (input(2) as EditText).setText("ok")
        // Changing the stored survey's id makes the server miss it, so this send fails and
        // produces the third toast.
        val stored = server.find("surveys", "id", "g").put("id", "-")
        button(2, 1).performClick()
        waitUntil { shownToastCount() == 3 }
        stored.put("id", "g")
        // After restoring the id, two quick taps still give only one more toast (four in total),
        // and the survey leaves the dashboard.
        repeat(2) { button(2, 1).performClick() }
        waitUntil { dashboard.model.value?.surveys?.size == 2 }
        assertEquals("""{"q1":"b","q2":"Fine"}ok""", stored.getJSONObject("answers").toString() + stored.getString("comment"))
        assertEquals(listOf("The survey has been sent", 4), listOf(getTextOfLatestToast(), shownToastCount()))
        // After a successful send, the inputs no longer accept clicks or focus.
        assertFalse(radio.isClickable || text.isFocusable)
        waitUntil { shown() is SurveysListFragment && list().childCount == 2 }
        assertEquals(listOf("Art", "Surveys"), listOf(list().getChildAt(0).findViewById<TextView>(R.id.textViewPrimary).text, activity.title).map { "$it" })
        // The list now holds only the other surveys, and the survey view model has been cleared.
        assertNull(ViewModelProvider(activity)[SurveyViewModel::class.java].modelData.value)
    }

    @Test
    fun backAndStepperLeaveAsk() {
        show("g")
        // Back does not leave directly: a dialog asks first, and cancel keeps the same fragment
        // instance shown.
        @Suppress("DEPRECATION") activity.onBackPressed()
        getLatestDialog().findViewById<View>(R.id.buttonCancel).performClick()
        assertSame(screen, shown())
        // The first button of step 0 also asks before leaving, and confirming removes the survey
        // screen.
        button(0, 0).performClick()
        getLatestDialog().findViewById<View>(R.id.buttonLeave).performClick()
        waitUntil { shown() !is SurveyFragment }
    }

    @Test
    fun opensCourseGroupLecturerAndMail() {
        show("g")
        // Clicks a view, waits for a new fragment, records its class name plus one argument, then
        // pops back and waits for the survey view to return before the next call.
        fun open(id: Int, key: String): String {
            view<View>(id).performClick()
            waitUntil { shown() !== screen }
            return shown()!!.run { javaClass.simpleName + requireArguments().getString(key) }.also {
                activity.supportFragmentManager.popBackStack()
                waitUntil { screen.view != null }
            }
        }
        assertEquals(listOf("CourseFragmentM1", "GroupFragment55", "UserDisplayFragment7"), listOf(open(R.id.layoutCourseName,
            "COURSE_ID"), open(R.id.layoutCourseId, "COURSE_UNIT_ID"), open(R.id.textViewPersonName, "USER_ID")))
        // With the native mail method chosen, the mail button starts a mailto intent for the
        // lecturer's e-mail.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("mail_send_method", "native").commit()
        view<View>(R.id.imageButtonPersonMail).performClick()
        assertEquals("mailto:a@u.ex", shadowOf(activity).nextStartedActivity.dataString)
    }
}
