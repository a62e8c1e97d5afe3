/*
 * Loads one survey, chosen by the SURVEY_ID argument.
 */
package pl.edu.velvaro.mobilny.surveys

import android.app.Application
import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import surveydata.SurveyModel

class SurveyViewModel(application: Application) : UsosViewModel<SurveyModel>(application) {
    override suspend fun loadModel(arguments: Bundle): SurveyModel =
        api.read("surveys/survey", "survey_id" to arguments.getString("SURVEY_ID"))

    /**
     * The loaded survey is cleared only when its id matches, so a removal call for a different
     * survey does nothing.
     */
    fun removeSurvey(id: String) {
        if (modelData.value?.id == id) modelData.value = null
    }
}
