/*
 * Adapts a fragment's observeModelData into a suspend block over a CoroutineScope; the scope
 * itself is unused.
 */
package pl.edu.velvaro.mobilny.base

import kotlinx.coroutines.CoroutineScope

class ObserveModelBlock(private val fragment: UsosFragment<*, *>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.observeModelData()
}
