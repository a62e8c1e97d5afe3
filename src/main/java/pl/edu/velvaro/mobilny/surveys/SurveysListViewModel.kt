/*
 * Loads the list of surveys to fill, and can drop one survey from the loaded list without
 * reloading.
 */
package pl.edu.velvaro.mobilny.surveys

import android.app.Application
import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import state.ModelState
import surveydata.SurveyModel

class SurveysModel(val surveys: List<SurveyModel> = emptyList()) : ModelState

open class SurveysListViewModel(application: Application) : UsosViewModel<SurveysModel>(application) {
    override suspend fun loadModel(arguments: Bundle) = SurveysModel(api.read("surveys/surveys_to_fill"))

    /**
     * Publishes a new filtered model instead of changing the list in place. Before the first load
     * the value is null, and nothing happens.
     */
    fun removeSurvey(id: String) {
        modelData.value?.let { model -> modelData.value = SurveysModel(model.surveys.filter { it.id != id }) }
    }
}
