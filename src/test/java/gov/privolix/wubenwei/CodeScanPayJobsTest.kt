package gov.privolix.wubenwei

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import backend.Backend
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.analyze.Analyzer
import gov.privolix.wubenwei.MainJobsTest.Companion.codePage
import gov.privolix.wubenwei.MainJobsTest.Companion.openMain
import gov.privolix.wubenwei.MainJobsTest.Companion.secure
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.ui.home.HomeFragment
import gov.privolix.wubenwei.ui.home.MainActivity
import gov.privolix.wubenwei.ui.pay.PayInfoActivity
import gov.privolix.wubenwei.ui.qrcode.QrcodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class CodeScanPayJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The text of a QR bitmap as a reader sees it, with a white margin around it. */
    private fun decode(bm: Bitmap): String {
        val m = 16
        val w = bm.width + 2 * m
        val h = bm.height + 2 * m
        val px = IntArray(w * h) { -1 }
        for (y in 0 until bm.height) bm.getPixels(px, (y + m) * w + m, w, 0, y, bm.width, 1)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, px)))).text
    }

    private fun shownCode(main: MainActivity): String? =
        (main.codePage()?.views?.qrcode?.drawable as? BitmapDrawable)?.bitmap?.let { decode(it) }

    /** A camera frame (YUV_420_888, as CameraX hands to the analyzer) showing a QR code of [text]. */
    private fun frameOf(text: String): ImageProxy {
        val size = 240
        val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val y = ByteArray(size * size) { i -> if (bits[i % size, i / size]) 0 else -1 }
        fun plane(bytes: ByteArray, row: Int) = proxy<ImageProxy.PlaneProxy> { name ->
            when (name) { "getBuffer" -> ByteBuffer.wrap(bytes); "getRowStride" -> row; else -> 1 }
        }
        val chroma = ByteArray(size * size / 4) { -128 }
        val planes = arrayOf(plane(y, size), plane(chroma, size / 2), plane(chroma.clone(), size / 2))
        val info = proxy<ImageInfo> { if (it == "getRotationDegrees") 0 else null }
        return proxy { name ->
            when (name) {
                "getWidth", "getHeight" -> size; "getFormat" -> 35; "getPlanes" -> planes
                "getImageInfo" -> info; else -> null
            }
        }
    }

    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    /**
     * Runs the scan that [tap] starts: the camera permission as the user grants it, QrcodeActivity
     * as started for its result, its own analyzer on a frame of [text] with the result handed on
     * through camera-scan's listener, and the result back to [main].
     */
    private fun scan(main: MainActivity, text: String, tap: () -> Unit) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap()
        Support.idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(QrcodeActivity::class.java.name, started.intent.component!!.className)
        val scanner = Robolectric.buildActivity(QrcodeActivity::class.java, started.intent).setup().get()
        val listener = BaseCameraScan::class.java.getDeclaredField("mOnAnalyzeListener")
            .apply { isAccessible = true }.get(scanner.cameraScan) as Analyzer.OnAnalyzeListener<com.google.zxing.Result>
        scanner.createAnalyzer().analyze(frameOf(text), listener)
        Support.idleUntil { scanner.isFinishing }
        val result = shadowOf(scanner)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(text, result.resultIntent.getStringExtra("data"))
        shadowOf(main).receiveResult(started.intent, result.resultCode, result.resultIntent)
    }

    private fun followPay(): PayInfoActivity {
        Support.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == PayInfoActivity::class.java.name }
        return Support.follow()
    }

    @Test
    fun j10_codePageShowsSwitchesRefreshesAndCloses() {
        val main = openMain()
        val member = Backend.lastMember!!
        main.views.funcPay.performClick()
        val page = { main.codePage()!!.views }
        Support.idleUntil { page().title.text == "付款码" && page().balance.text == "余额:${member.balance.toFloat()}" }
        Support.idleUntil { shownCode(main)?.startsWith("wbwpaycode:${member.cardNo}:") == true }
        assertEquals(View.VISIBLE, page().balance.visibility)

        page().inout.performClick()
        Support.idleUntil { page().title.text == "出入码" && shownCode(main)?.startsWith("wbwinout:${member.cardNo}:") == true }
        assertEquals(View.GONE, page().balance.visibility)
        val first = shownCode(main)
        page().qrcode.performClick()
        Support.idleUntil { shownCode(main) != first }
        assertTrue(shownCode(main)!!.startsWith("wbwinout:"))
        page().pay.performClick()
        Support.idleUntil { page().title.text == "付款码" && shownCode(main)!!.startsWith("wbwpaycode:") }

        page().back.performClick()
        Support.idleUntil { main.codePage() == null }
        assertFalse(main.secure())
        assertEquals(R.mipmap.ic_main_func_pay, shadowOf(main.views.funcPay.drawable).createdFromResId)
    }

    @Test
    fun j11_scanOpensDomainPagesAndPayeeCodes() {
        val main = openMain()
        Support.idleUntil { Event.appInfo.value != null }
        main.views.funcPay.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = "${Backend.baseUrl}/h5/#/order?id=7"
        scan(main, page) { main.codePage()!!.views.scan.performClick() }
        assertNull(main.codePage())
        val h5 = shadowOf(app).nextStartedActivity
        assertEquals(H5Activity::class.java.name, h5.component!!.className)
        assertEquals(page, h5.getStringExtra("url"))

        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        scan(main, "wbwpay:merchant:1:15.00") { home.views.scan.performClick() }
        val pay = followPay()
        assertFalse(pay.views.input.isEnabled)
        assertEquals("15.00", pay.views.input.text.toString())
        assertEquals("搭伙费6%", pay.views.boardingExpensesLable.text)
        assertEquals("￥15.90", pay.views.total.text)
    }

    @Test
    fun j12_payByQrFiltersComputesRefusesAndPays() {
        val main = openMain()
        val member = Backend.lastMember!!
        member.balance = BigDecimal("100.00")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.startQrScan()
        Support.idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, android.content.Intent().putExtra("data", "wbwpay:merchant:1"))
        val pay = followPay()
        val v = pay.views
        assertTrue(v.input.isEnabled)
        v.pay.performClick()
        assertTrue("输入金额无效" in Support.dialogTexts(pay))

        v.input.setText("99")
        assertEquals(listOf("￥5.94", "￥104.94"), listOf(v.boardingExpenses.text, v.total.text))
        v.pay.performClick()
        assertFalse(v.pay.isEnabled)
        Support.idleUntil { "余额不足，请先充值" in Support.dialogTexts(pay) && v.pay.isEnabled }
        assertEquals("确认支付", v.pay.text)

        v.input.setText("50")
        v.pay.performClick()
        Support.idleUntil { "收款商户：一号食堂·自选快餐\n付款成功：53.00元" in Support.dialogTexts(pay) }
        assertEquals(BigDecimal("47.00"), member.balance)
        pay.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.ok) != null }
            .view!!.findViewById<View>(R.id.ok).performClick()
        assertTrue(pay.isFinishing)
    }
}
