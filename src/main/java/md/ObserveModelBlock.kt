package md

import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.base.UsosFragment

class ObserveModelBlock(private val fragment: UsosFragment<*, *>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.observeModelData()
}
