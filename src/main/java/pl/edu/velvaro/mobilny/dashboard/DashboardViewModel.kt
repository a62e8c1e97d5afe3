package pl.edu.velvaro.mobilny.dashboard

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.surveys.SurveysModel

/** The dashboard's surveys to fill. */
class DashboardViewModel(application: Application) : UsosViewModel<SurveysModel>(application) {
    val model get() = modelData

    override suspend fun loadModel(arguments: Bundle) = SurveysModel(api.read("surveys/surveys_to_fill"))

    /** Loads again when the dashboard has been loaded, so that it shows the server's state. */
    fun reload(model: LiveData<SurveysModel>) {
        if (model.value != null) load(null, true)
    }
}
