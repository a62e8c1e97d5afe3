package core

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

object ViewModelLocator {
    /** The activity's instance, so that screens share one view model of each class; with the activity's application. */
    fun <T : ViewModel> viewModelOf(fragment: Fragment, viewModelClass: KClass<T>): T = fragment.requireActivity().let {
        ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(it.application)).get(viewModelClass.java)
    }
}
