/*
 * Base for screens backed by a UsosViewModel. Once the view exists, it subscribes to the model's
 * data and errors, then asks the view model to load using the fragment arguments. Subclasses
 * supply bindModel plus the toolbar title and menu item, which MainActivity reads on resume.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import core.ViewModelLocator
import pl.umcs.mobilny.R
import state.ModelState
import util.MessageHelper
import kotlin.reflect.KClass

abstract class UsosFragment<M : ModelState, VM : UsosViewModel<M>>(
    private val viewModelClass: KClass<VM>
) : Fragment() {
    abstract val titleRes: Int
    abstract val navigationItemId: Int
    open val usesNavigation = false
    open val viewModel: VM
        get() = requireViewModel()

    fun requireViewModel(): VM = ViewModelLocator.viewModelOf(this, viewModelClass)

    abstract fun bindModel(model: M)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeModel()
        loadModel(false)
    }

    open fun loadModel(force: Boolean) {
        requireViewModel().load(arguments, force)
    }

    open fun reload() {
        loadModel(true)
    }

    open fun observeModel() {
        observeModelData()
    }

    fun observeModelData() {
        val viewModel = requireViewModel()
        viewModel.modelData.observe(viewLifecycleOwner) { model -> model?.let { bindModel(it) } }
        viewModel.errorData.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                // The error is cleared before the message shows, so a later view observing the
                // same LiveData does not show the same error again.
                viewModel.errorData.value = null
                MessageHelper.showErrorMessage(view, R.string.error_loading)
            }
        }
    }
}
