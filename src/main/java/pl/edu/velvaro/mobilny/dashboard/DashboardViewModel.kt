package pl.edu.velvaro.mobilny.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import pl.edu.velvaro.mobilny.surveys.SurveysListViewModel
import pl.edu.velvaro.mobilny.surveys.SurveysModel

/** The dashboard's surveys to fill. */
class DashboardViewModel(application: Application) : SurveysListViewModel(application) {
    val model get() = modelData

    /** Loads again when loaded before, so that it shows the server's state. */
    fun reload(model: LiveData<SurveysModel?>) {
        if (model.value != null) load(null, true)
    }
}
