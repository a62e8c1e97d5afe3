/*
 * Reuses the surveys list loading for the dashboard. reload forces a fresh load without arguments,
 * but only when the given LiveData already holds a model.
 */
package pl.edu.velvaro.mobilny.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import pl.edu.velvaro.mobilny.surveys.SurveysListViewModel
import pl.edu.velvaro.mobilny.surveys.SurveysModel

class DashboardViewModel(application: Application) : SurveysListViewModel(application) {
    val model get() = modelData

    fun reload(model: LiveData<SurveysModel?>) {
        if (model.value != null) load(null, true)
    }
}
