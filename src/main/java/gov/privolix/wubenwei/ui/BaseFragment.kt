/*
 * Fragment counterpart of the activity base: the lazily inflated binding supplies the view from
 * `onCreateView`, and `onViewCreated` forwards to a no-argument hook. It carries the same color
 * and StateFlow helpers.
 */
package gov.privolix.wubenwei.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseFragment<T : ViewBinding> : Fragment() {

    protected abstract val viewBindingClass: Class<T>

    // Inflates the binding through its generated static inflate(LayoutInflater)
    val views: T by lazy {
        viewBindingClass.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as T
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Since `views` is inflated once per fragment instance, every call returns the same root,
        // and inflater and container go unused.
        return views.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated()
    }

    abstract fun onViewCreated()

    val @receiver:ColorRes Int.colorInt: Int
        get() = ResourcesCompat.getColor(resources, this, null)

    @JvmName("colorIntOf")
    fun getColorInt(@ColorRes id: Int) = id.colorInt

    @JvmName("bindFlow")
    fun <T> bind(
        flow: MutableStateFlow<T>,
        status: Lifecycle.State = Lifecycle.State.RESUMED,
        action: suspend (T) -> Unit
    ) = flow.bind(status, action)

    fun <T> MutableStateFlow<T>.bind(
        status: Lifecycle.State = Lifecycle.State.RESUMED,
        action: suspend (T) -> Unit
    ) {
        // Collection runs in the fragment's own `lifecycleScope`, not the view lifecycle's;
        // `repeatOnLifecycle` restarts it each time the lifecycle reaches status and cancels it
        // below, while `collectLatest` cancels an unfinished action when a newer value arrives.
        // With the default RESUMED, a paused fragment stops collecting and on resume receives the
        // current value again.
        lifecycleScope.launch {
            repeatOnLifecycle(status) {
                this@bind.collectLatest(action)
            }
        }
    }
}
