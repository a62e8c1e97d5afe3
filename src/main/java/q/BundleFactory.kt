package q

import android.os.Bundle
import java.io.Serializable

/** androidx.core.os.bundleOf (core-ktx is not at hand) for the values the screens pass: serializable ones. */
object BundleFactory {
    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle =
        Bundle().apply { pairs.forEach { (key, value) -> putSerializable(key, value as Serializable?) } }
}
