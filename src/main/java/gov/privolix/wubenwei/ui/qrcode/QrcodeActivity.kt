/*
 * Runs a full-screen camera scanner that decodes only QR codes and hands the first decoded text
 * back to the activity that started it. The base scan activity inflates getLayoutId, binds the
 * preview from getPreviewViewId and feeds frames to the analyzer built in createAnalyzer. initUI
 * sizes the status-bar spacer, wires the back button to RESULT_CANCELED and starts the indicator
 * sweep. onScanResultCallback stops analysis, puts the text in the "data" extra with RESULT_OK and
 * finishes. onDestroy ends the sweep.
 */
package gov.privolix.wubenwei.ui.qrcode

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.BarUtils
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.utils.logE

class QrcodeActivity: BarcodeCameraScanActivity() {

    /**
     * Looked up lazily because the view exists only after the layout is inflated; both the
     * animator listener and initUI read it.
     */
    val indicator by lazy { findViewById<View>(R.id.indicator) }

    // Sweeps the indicator top to bottom, fading it in and out at the edges
    val animator = ValueAnimator.ofFloat(0f,1f).apply {
        duration = 2500
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { a ->
            val lp = indicator.getLayoutParams() as ConstraintLayout.LayoutParams
            val value = a.animatedValue as Float
            lp.verticalBias = value
            indicator.setLayoutParams(lp)
            indicator.alpha = when {
                // Alpha ramps at the edges. At value 0.1 it is 0.5, at 0.9 it is (1 - 0.9) / 0.2 =
                // 0.5, and from 0.2 to 0.8 it stays fully opaque.
                value < 0.2f -> value / 0.2f
                value > 0.8f -> (1f - value) / 0.2f
                else -> 1f
            }
        }

    }
    override fun initUI() {
        super.initUI()
        BarUtils.transparentStatusBar(this)
        val statusBarPadding = findViewById<View>(R.id.statusBarPadding)
        // Copying the current params keeps the spacer's constraints; only the height is replaced
        // by the status bar height.
        val lp = ConstraintLayout.LayoutParams(statusBarPadding.layoutParams)
        lp.height = BarUtils.getStatusBarHeight()
        statusBarPadding.layoutParams = lp
        findViewById<View>(R.id.back).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // Starting through post defers the sweep to the indicator's message queue, so it runs
        // after initUI returns.
        indicator.post{
            animator.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the infinite repeat so the update listener stops writing to the indicator once the
        // activity is destroyed.
        animator.end()
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        cameraScan.setPlayBeep(true)
    }


    /**
     * No viewfinder view is used; the indicator sweep takes its place.
     */
    override fun getViewfinderViewId(): Int {
        return View.NO_ID
    }

    override fun createAnalyzer(): Analyzer<Result> {
        return MultiFormatAnalyzer(DecodeConfig().apply {
            setHints(DecodeFormatManager.QR_CODE_HINTS)
            setFullAreaScan(true)
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode_scan
    }

    override fun getPreviewViewId(): Int {
        return R.id.preview
    }


    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis is turned off first so later frames cannot raise another callback while the
        // activity finishes.
        cameraScan.setAnalyzeImage(false)
        logE(text = "onScanResultCallback ${result.result.text}")
        val intent = Intent()
        // "data" is the extra key under which the caller receives the decoded text.
        intent.putExtra("data",result.result.text)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
