package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import core.ViewModelLocator
import pl.umcs.mobilny.R
import state.ModelState
import util.MessageHelper
import kotlin.reflect.KClass

/**
 * A screen that shows one model loaded by its view model from the fragment's arguments.
 */
abstract class UsosFragment<M : ModelState, VM : UsosViewModel<M>>(
    private val viewModelClass: KClass<VM>
) : Fragment() {
    /** The toolbar title while the screen is shown. */
    abstract val titleRes: Int
    /** The menu item checked while the screen is shown; R.id.nav_none checks none. */
    abstract val navigationItemId: Int
    /** Whether the toolbar shows the Up arrow for this screen. */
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

    /** Hands each model to bindModel while the view exists, and shows a failed load. */
    fun observeModelData() {
        val viewModel = requireViewModel()
        viewModel.modelData.observe(viewLifecycleOwner) { it?.let(::bindModel) }
        viewModel.errorData.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                viewModel.errorData.value = null
                MessageHelper.showErrorMessage(view, R.string.error_loading)
            }
        }
    }
}
