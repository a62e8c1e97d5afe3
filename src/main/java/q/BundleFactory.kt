package q

import android.os.Bundle
import java.io.Serializable

object BundleFactory {
    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle =
        Bundle().apply { pairs.forEach { (key, value) -> putSerializable(key, value as Serializable?) } }
}
