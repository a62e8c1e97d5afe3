package scopes

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object LifecycleScopes {
    fun of(fragment: Fragment) = Scope(fragment)

    fun scopeOf(fragment: Fragment) = of(fragment)

    class Scope(private val fragment: Fragment) {
        fun launchWhenStarted(block: suspend CoroutineScope.() -> Unit): Job =
            fragment.lifecycleScope.launchWhenStarted(block)

        fun launchTask(block: suspend CoroutineScope.() -> Unit): Job =
            fragment.lifecycleScope.launch(block = block)
    }
}
