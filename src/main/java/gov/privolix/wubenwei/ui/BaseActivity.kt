/*
 * Base for activities that use a view binding: the subclass names its binding class, `views`
 * inflates it on first use, and `onCreate` makes the status bar transparent, sets the binding root
 * as content and calls the no-argument `onCreate` hook. Helpers resolve color resources and
 * collect StateFlows tied to the lifecycle.
 */
package gov.privolix.wubenwei.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import gov.privolix.wubenwei.utils.logE
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {

    protected abstract val viewBindingClass: Class<T>

    // Inflates the binding through its generated static inflate(LayoutInflater)
    val views by lazy {
        // The method is static, so the receiver is null; the cast to T is unchecked.
        viewBindingClass.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logE("onCreate")
        BarUtils.transparentStatusBar(this)
        setContentView(views.root)
        // Runs after `setContentView`, so subclasses can use `views` at once.
        onCreate()
    }

    abstract fun onCreate()

    val @receiver:ColorRes Int.colorInt: Int
        get() = ResourcesCompat.getColor(resources, this, null)

    /**
     * Renamed on the JVM because it and the `colorInt` getter would otherwise compile to one
     * signature; the two `bind` functions below clash the same way.
     */
    @JvmName("colorIntOf")
    fun getColorInt(@ColorRes id: Int) = id.colorInt

    @JvmName("bindFlow")
    fun <T> bind(
        flow: MutableStateFlow<T>,
        status: Lifecycle.State = Lifecycle.State.RESUMED,
        action: suspend (T) -> Unit
    ) = flow.bind(status, action)

    fun <T> MutableStateFlow<T>.bind(status: Lifecycle.State = Lifecycle.State.RESUMED, action: suspend (T)->Unit) {
        lifecycleScope.launch {
            repeatOnLifecycle(status) {
                this@bind.collectLatest(action)
            }
        }
    }
}
