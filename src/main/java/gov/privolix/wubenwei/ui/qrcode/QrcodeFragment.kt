/*
 * Shows a QR code screen with two modes, payment and entry/exit, switched by buttons. The nested
 * view model fetches the code content for the chosen mode into state flows, and for payment it
 * also fetches the wallet balance. The fragment collects those flows and renders the content off
 * the main thread to a cropped black-and-white bitmap. It also sets the title and whether the
 * balance is visible. initType picks the first mode at view creation, and each resume or tap on
 * the image requests the current mode again.
 */
package gov.privolix.wubenwei.ui.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.databinding.FragmentQrcodeBinding
import gov.privolix.wubenwei.ui.BaseFragment
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.home.MainActivity
import gov.privolix.wubenwei.utils.logE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

class QrcodeFragment : BaseFragment<FragmentQrcodeBinding>() {
    override val viewBindingClass: Class<FragmentQrcodeBinding> = FragmentQrcodeBinding::class.java

    /**
     * Called from onDetach once the fragment leaves its host, for example after the back or scan
     * buttons remove it.
     */
    var onDetach: (() -> Unit)? = null
    enum class Type {
        PAY, INOUT
    }

    class QrcodeViewModel : BaseViewModel() {
        /**
         * Null until the first showCode runs; collectors skip null, so nothing is drawn before a
         * mode is chosen.
         */
        val type = MutableStateFlow<Type?>(null)
        val qrContent = MutableStateFlow<String?>(null)
        val balance = MutableStateFlow<String>("余额:--")
        private fun pay() {
            useApi {
                // The mode is emitted before the request, so the title and balance visibility
                // switch before the new code arrives.
                type.emit(Type.PAY)
                val codeRes = data(Apis.codeApi.payCode())
                qrContent.emit(codeRes.qrcode)

                val balanceRes = data(Apis.mineApi.getWalletBalance())
                // The balance is a Float, so "12" is shown as "12.0".
                balance.emit("余额:$balanceRes")
            }
        }
        private fun inout() {
            useApi {
                type.emit(Type.INOUT)
                val codeRes = data(Apis.codeApi.inoutCode())
                qrContent.emit(codeRes.qrcode)
            }
        }
        fun showCode(type: Type) {
            when(type) {
                Type.INOUT -> inout()
                Type.PAY -> pay()
            }
        }
    }

    private val viewModel by viewModels<QrcodeViewModel>()
    /**
     * Must be set before the view is created, because onViewCreated reads it once to request the
     * first code.
     */
    var initType: Type = Type.PAY

    private var viewCreated = false
    override fun onViewCreated() {
        // Sizes the spacer view to the status bar height so the content starts below the status
        // bar.
        views.statusBarPadding.layoutParams = ConstraintLayout.LayoutParams(views.statusBarPadding.layoutParams).apply {
            height = BarUtils.getStatusBarHeight()
        }

        views.back.setOnClickListener {
            parentFragmentManager.beginTransaction().apply {
                remove(this@QrcodeFragment)
            }.commit()
        }
        views.scan.setOnClickListener {
            (requireActivity() as? MainActivity)?.let {
                it.startQrScan()
                parentFragmentManager.beginTransaction().apply {
                    remove(this@QrcodeFragment)
                }.commit()
            }
        }
        views.pay.setOnClickListener {
            viewModel.showCode(Type.PAY)
        }
        views.inout.setOnClickListener {
            viewModel.showCode(Type.INOUT)
        }
        views.qrcode.setOnClickListener {
            refresh()
        }
        lifecycleScope.launch {
            viewModel.type.collectLatest {
                val type = it?:return@collectLatest
                withContext(Dispatchers.Main) {
                    views.title.text = when(type) {
                        Type.PAY -> "付款码"
                        Type.INOUT -> "出入码"
                    }
                    views.balance.isVisible = when(type) {
                        Type.PAY -> true
                        Type.INOUT -> false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.balance.collectLatest {
                views.balance.text = it
            }
        }
        lifecycleScope.launch {
            // collectLatest cancels a render still in progress when newer content arrives, so an
            // older code cannot replace a newer one.
            viewModel.qrContent.collectLatest {
                val content = it?:return@collectLatest
                val bm = withContext(Dispatchers.IO) {
                    genQr(content)
                }
                logE("bm.w=${bm.width} bm.h=${bm.height}")
                withContext(Dispatchers.Main) {
                    views.qrcode.setImageBitmap(bm)
                }
            }
        }
        viewCreated = true
        viewModel.showCode(initType)
    }

    fun genQr(content: String): Bitmap {
        val hints = mutableMapOf<EncodeHintType, Any?>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        // A zero margin drops the quiet zone, but the output can still carry blank padding to fill
        // 300 pixels, which the crop below removes.
        hints[EncodeHintType.MARGIN] = 0
        val encoder = QRCodeWriter()
        // For a 33-module code, whole-pixel scaling gives 9 pixels per module, 297 in all, so 3 of
        // the 300 columns are blank.
        val matrix = encoder.encode(content, BarcodeFormat.QR_CODE, 300, 300, hints)
        // Crop the matrix to the enclosing rectangle of the code
        val rec = matrix.enclosingRectangle
        // enclosingRectangle is left, top, width, height: the last two are counts already
        val width = rec[2]
        val height = rec[3]
        val tempBit = BitMatrix(width, height)
        tempBit.clear()
        for (x in 0 until width) {
            for (y in 0 until height) {
                // rec[0] and rec[1] offset each read so that the copy starts at the first dark
                // column and row.
                if (matrix[rec[0] + x, rec[1] + y]) {
                    tempBit.set(x, y)
                }
            }
        }
        // The pixel list is row-major: with width 297, index 298 maps to x = 1, y = 1.
        val data = IntArray(tempBit.width * tempBit.height) { i ->
            val x = i%tempBit.width
            val y = i/tempBit.width
            if (tempBit[x, y]) {
                Color.BLACK
            } else {
                Color.WHITE
            }
        }
        val bm = Bitmap.createBitmap(tempBit.width, tempBit.height, Bitmap.Config.ARGB_8888)
        // The stride equals the width because the rows are packed with no gaps.
        bm.setPixels(data, 0, tempBit.width, 0, 0, tempBit.width, tempBit.height)
        return bm
    }

    /**
     * Requests the last emitted mode again; does nothing while no mode has been emitted.
     */
    private fun refresh() {
        viewModel.type.value?.let {
            viewModel.showCode(it)
        }
    }
    override fun onResume() {
        super.onResume()
        // Turns off light status-bar mode on every resume.
        BarUtils.setStatusBarLightMode(requireActivity(), false)
        // Each resume reloads the code, so a code shown before the screen was left is replaced.
        refresh()
    }

    override fun onDetach() {
        super.onDetach()
        onDetach?.invoke()
    }
}
