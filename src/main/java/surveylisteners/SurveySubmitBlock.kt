/*
 * Suspendable submit action for a survey. It collects the answered steps into a JSON object keyed
 * by step title, takes the first non-null comment, and posts both with the survey id. On success
 * it notifies the fragment. On failure it re-enables submit and shows an error.
 */
package surveylisteners

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.umcs.mobilny.R
import surveysteps.CommentStep
import surveysteps.SurveyStep
import util.MessageHelper

class SurveySubmitBlock(private val fragment: SurveyFragment, private val steps: List<SurveyStep>) :
        suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val answers = JSONObject()
        // Unanswered or blank steps are left out. A repeated title overwrites the earlier answer,
        // because JSONObject.put replaces an existing key.
        steps.filter { it !is CommentStep && it.isAnswered() }.forEach { answers.put(it.title, it.answer) }
        // A null comment is left out of the form, because the API encoder drops pairs with null
        // values.
        val comment = steps.filterIsInstance<CommentStep>().firstNotNullOfOrNull { it.comment }
        val api = UsosApi(fragment.requireContext())
        val survey = fragment.requireArguments().getString("SURVEY_ID")
        runCatching {
            withContext(Dispatchers.IO) {
                api.post("surveys/fill_out", "survey_id" to survey, "answers" to answers.toString(), "comment" to comment)
            }
        }.onSuccess { fragment.onSurveySent() }
            .onFailure {
                // Re-enabling submit lets the user retry after a failed send.
                fragment.submitEnabled = true
                MessageHelper.showErrorMessage(fragment.view, R.string.fragment_survey_send_error)
            }
    }
}
