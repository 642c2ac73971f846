/*
 * Shows a modal message with up to two buttons in the AppCompatActivity currently on top. Callers
 * use the public companion show, which finds that activity, optionally closes an earlier dialog
 * under the shared tag "single", then builds the fragment. The text goes into its arguments and
 * the callbacks into fields. onViewCreated turns the texts into visible or hidden buttons, and
 * onResume sizes and styles the window each time the dialog resumes.
 */
package gov.privolix.wubenwei.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import gov.privolix.wubenwei.databinding.DialogMessageBinding
import gov.privolix.wubenwei.ui.BaseDialogFragment

class MessageDialog : BaseDialogFragment() {

    companion object {
        private const val KEY_MSG = "message"
        private const val KEY_OK = "ok"
        private const val KEY_CANCEL = "cancel"
        /**
         * If the top activity is missing or is not an AppCompatActivity, nothing is shown and
         * neither callback ever runs.
         */
        fun show(
            message: String,
            okText: String? = "确　定",
            cancelText: String? = "取　消",
            okCall: (() -> Unit)? = null,
            cancelCall: (() -> Unit)? = null,
            tag: String? = null,
            single: Boolean = true
        ) {
            // The class-wide lock keeps the find, dismiss and show steps of concurrent callers
            // from interleaving.
            synchronized(MessageDialog::class.java) {
                val activity = ActivityUtils.getTopActivity() as? AppCompatActivity
                activity?.let {
                    // With single, every call reuses the tag "single" and closes the previous one
                    // at once, so at most one such dialog stays up and any caller tag is ignored.
                    if (single) {
                        val dialog = it.supportFragmentManager.findFragmentByTag("single")
                        if (dialog != null && dialog is DialogFragment) {
                            dialog.dismissNow()
                        }
                    }
                    show(
                        it.supportFragmentManager,
                        message,
                        okText,
                        cancelText,
                        okCall,
                        cancelCall,
                        if (single) "single" else tag
                    )
                }
            }
        }

        /**
         * Only dialogs shown with single are found here; ones shown under a caller tag stay open.
         */
        fun hide() {
            synchronized(MessageDialog::class.java) {
                val activity = ActivityUtils.getTopActivity() as? AppCompatActivity
                activity?.let {
                    val messageDialog = it.supportFragmentManager.findFragmentByTag("single")
                    if (messageDialog != null && messageDialog is DialogFragment) {
                        messageDialog.dismissNow()
                    }
                }
            }
        }

        private fun show(
            fragmentManager: FragmentManager,
            message: String,
            okText: String? = "确　定",
            cancelText: String? = "取　消",
            okCall: (() -> Unit)? = null,
            cancelCall: (() -> Unit)? = null,
            tag: String? = null
        ) {
            val dialog = MessageDialog()
            // Callbacks live only in fields, not in the arguments Bundle, so an instance recreated
            // by the system has both null and its buttons only dismiss.
            dialog.okCall = okCall
            dialog.cancelCall = cancelCall
            dialog.arguments = Bundle().also { args ->
                args.putString(KEY_MSG, message)
                args.putString(KEY_OK, okText)
                args.putString(KEY_CANCEL, cancelText)
            }
            dialog.show(fragmentManager, tag)
        }
    }

    private val views by lazy { DialogMessageBinding.inflate(layoutInflater) }
    /**
     * Read lazily from the arguments, so the first access must come after show has set them.
     */
    private val message by lazy { arguments?.getString(KEY_MSG) }
    private val okText by lazy { arguments?.getString(KEY_OK) }
    private val cancelText by lazy { arguments?.getString(KEY_CANCEL) }
    private var okCall: (() -> Unit)? = null
    private var cancelCall: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return views.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.message.text = message
        // A null label hides that button, and with both null the divider and bottom bar go too,
        // leaving a message-only dialog.
        if (okText == null && cancelText == null) {
            views.divider.visibility = View.GONE
            views.bottom.visibility = View.GONE
        } else {
            views.divider.visibility = View.VISIBLE
            views.bottom.visibility = View.VISIBLE
        }
        if (okText == null) {
            views.ok.visibility = View.GONE
        } else {
            views.ok.visibility = View.VISIBLE
            views.ok.text = okText
        }
        if (cancelText == null) {
            views.cancel.visibility = View.GONE
        } else {
            views.cancel.visibility = View.VISIBLE
            views.cancel.text = cancelText
        }
        // The dialog is dismissed before the callback runs, so a callback that calls show again
        // with single does not find this instance still open.
        views.ok.setOnClickListener {
            dismiss()
            okCall?.invoke()
        }
        views.cancel.setOnClickListener {
            dismiss()
            cancelCall?.invoke()
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.let {
            val params = WindowManager.LayoutParams()
            params.copyFrom(it.window!!.attributes)
            // For example, a 1080 px wide screen gives an 864 px wide dialog.
            params.width = (ScreenUtils.getScreenWidth() * 0.8).toInt()
            params.gravity = Gravity.CENTER
            it.setCanceledOnTouchOutside(false)
            it.window!!.attributes = params
            it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
