package pl.edu.velvaro.mobilny.base

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import state.ModelState
import util.AppLog

/**
 * Loads a screen's model from the API off the main thread and publishes it in modelData; a failed
 * load is published in errorData instead.
 */
abstract class UsosViewModel<M : ModelState>(application: Application) : AndroidViewModel(application) {
    val modelData = MutableLiveData<M?>()
    val errorData = MutableLiveData<Throwable?>()
    protected val api get() = UsosApi(getApplication())
    private var loadedArguments: Map<String, String?>? = null

    /** Loads for the screen's arguments unless a model for the same arguments is already here. */
    fun load(arguments: Bundle?, force: Boolean) {
        val args = arguments ?: Bundle()
        val key = args.keySet().associateWith { args.get(it)?.toString() }
        if (!force && key == loadedArguments && modelData.value != null) return
        // A model loaded for other arguments is not shown while this one loads.
        if (key != loadedArguments) modelData.value = null
        loadedArguments = key
        viewModelScope.launch {
            try {
                modelData.value = withContext(Dispatchers.IO) { loadModel(args) }
            } catch (e: Exception) {
                AppLog.d(e.message)
                errorData.value = e
            }
        }
    }

    protected abstract suspend fun loadModel(arguments: Bundle): M
}
