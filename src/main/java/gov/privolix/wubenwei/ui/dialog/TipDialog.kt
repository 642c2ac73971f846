/*
 * Shows a short message in a small dialog that closes itself after two seconds. Callers either
 * pass a FragmentManager or use the top AppCompatActivity. Each call adds a new dialog with no
 * tag, so several tips can stack.
 */
package gov.privolix.wubenwei.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import gov.privolix.wubenwei.databinding.DialogTipBinding
import gov.privolix.wubenwei.ui.BaseDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TipDialog : BaseDialogFragment() {

    companion object {
        private const val KEY_MSG = "message"
        fun show(message: String) {
            // Does nothing if the top activity is missing or is not an AppCompatActivity.
            val activity = ActivityUtils.getTopActivity() as? AppCompatActivity
            activity?.let {
                show(it.supportFragmentManager, message)
            }
        }

        fun show(fragmentManager: FragmentManager, message: String) {
            val dialog = TipDialog()
            dialog.arguments = Bundle().also { args ->
                args.putString(KEY_MSG, message)
            }
            dialog.show(fragmentManager, null)
        }
    }

    val views by lazy { DialogTipBinding.inflate(layoutInflater) }
    private val message by lazy { arguments?.getString(KEY_MSG) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return views.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.message.text = message
        // Dismiss automatically after two seconds
        lifecycleScope.launch {
            delay(2000)
            // The state-loss variant avoids an exception when the timer fires after the activity
            // has saved its state; the coroutine is cancelled if the fragment is destroyed first.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val params = dialog.window!!.attributes
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Re-applies the window's own attributes unchanged after the background and outside-touch
        // settings above.
        dialog.onWindowAttributesChanged(params)
        return dialog
    }
}
