/*
 * Keeps one screen's model and last error as LiveData and loads it on the view model's coroutine
 * scope, calling the subclass's loadModel on the IO dispatcher. load reuses, clears or refetches,
 * and only the newest request can publish.
 */
package pl.edu.velvaro.mobilny.base

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import state.ModelState
import util.AppLog

abstract class UsosViewModel<M : ModelState>(application: Application) : AndroidViewModel(application) {
    val modelData = MutableLiveData<M?>()
    val errorData = MutableLiveData<Throwable?>()
    protected val api get() = UsosApi(getApplication())
    private var loadedArguments: Map<String, String?>? = null
    private var job: Job? = null

    fun load(arguments: Bundle?, force: Boolean) {
        val args = arguments ?: Bundle()
        val key = args.keySet().associateWith { args.get(it)?.toString() }
        if (!force && key == loadedArguments && modelData.value != null) return
        // New arguments drop the old model at once. A forced reload with unchanged arguments keeps
        // the old model shown until the new one arrives.
        if (key != loadedArguments) modelData.value = null
        loadedArguments = key
        job?.cancel()
        job = viewModelScope.launch {
            try {
                modelData.value = withContext(Dispatchers.IO) { loadModel(args) }
            } catch (e: Exception) {
                // A cancelled job rethrows here, so a superseded load reports no error.
                ensureActive()
                AppLog.d(e.message)
                errorData.value = e
            }
        }
    }

    protected abstract suspend fun loadModel(arguments: Bundle): M
}
