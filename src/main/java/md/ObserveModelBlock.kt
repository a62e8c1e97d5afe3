package md

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.base.UsosFragment
import kotlin.coroutines.Continuation

class ObserveModelBlock(private val fragment: UsosFragment<*, *>, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) :
        suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.observeModelData()
}
