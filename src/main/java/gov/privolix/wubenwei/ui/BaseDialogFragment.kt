/*
 * Shows a dialog fragment by adding it through a synchronous transaction that tolerates saved
 * state, after setting the same private flags the library's own `show` sets.
 */
package gov.privolix.wubenwei.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseDialogFragment: DialogFragment() {

    // Same as DialogFragment.show, but commits immediately and allows state loss
    override fun show(manager: FragmentManager, tag: String?) {
        DialogFragment::class.java.getDeclaredField("mDismissed").run {
            isAccessible = true
            set(this@BaseDialogFragment, false)
        }
        DialogFragment::class.java.getDeclaredField("mShownByMe").run {
            isAccessible = true
            set(this@BaseDialogFragment, true)
        }
        manager.beginTransaction().run {
            setReorderingAllowed(true)
            add(this@BaseDialogFragment, tag)
            // Runs the add before returning and does not throw if the host state was already
            // saved.
            commitNowAllowingStateLoss()
        }
    }
}
