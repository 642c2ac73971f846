package gov.privolix.wubenwei

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.ImageView
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.fragment.app.FragmentActivity
import backend.Backend
import com.google.zxing.*
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.*
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.analyze.Analyzer
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.ui.home.*
import gov.privolix.wubenwei.ui.pay.PayInfoActivity
import gov.privolix.wubenwei.ui.qrcode.QrcodeActivity
import gov.privolix.wubenwei.ui.qrcode.QrcodeFragment
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    companion object {
        /** Main as a signed-in user reaches it: the launcher with a stored token. */
        fun openMain(): MainActivity {
            // A stored token makes the launcher route to the main screen, which follow then
            // builds.
            Support.signIn()
            Robolectric.buildActivity(InitActivity::class.java).setup()
            return Support.follow()
        }

        // Infix and binds tighter than !=, so this tests the single flag bit.
        fun MainActivity.secure() = window.attributes.flags and FLAG_SECURE != 0
        // Null while the pay code page is not in its container.
        fun MainActivity.codePage() = supportFragmentManager.findFragmentById(R.id.codeContainer) as QrcodeFragment?
        fun ImageView.res() = shadowOf(drawable).createdFromResId

        // Clicks the ok view of the first fragment that has one; firstNotNullOf throws if no open
        // fragment has it.
        fun tapOk(activity: FragmentActivity) = activity.supportFragmentManager.fragments
            .firstNotNullOf { it.view?.findViewById<View>(R.id.ok) }.performClick()
    }

    @Test
    fun tabsSwitchFragmentsIconsAndColoursAndCloseTheCodePage() {
        val main = openMain()
        val v = main.views
        val tabs = listOf(v.funcHomeLayout, v.funcMerchantLayout, v.funcOrderLayout, v.funcMineLayout)
        val types = listOf(HomeFragment::class, MerchantFragment::class, OrderFragment::class, MineFragment::class)
        val icons = listOf(v.funcHomeIcon, v.funcMerchantIcon, v.funcOrderIcon, v.funcMineIcon)
        val checked = listOf(R.mipmap.ic_main_func_home_check, R.mipmap.ic_main_func_life_check,
            R.mipmap.ic_main_func_order_check, R.mipmap.ic_main_func_mine_check)
        val texts = listOf(v.funcHomeText, v.funcMerchantText, v.funcOrderText, v.funcMineText)
        val primary = main.getColor(R.color.colorPrimary)
        // Home comes last so that switching back to the first tab is covered; each round opens the
        // code page first to check that a tab tap closes it.
        for (tab in listOf(1, 2, 3, 0)) {
            v.funcPay.performClick()
            looper.idle()
            assertTrue(main.codePage() != null)
            tabs[tab].performClick()
            looper.idle()
            // Hidden fragments in the container are skipped, so exactly the chosen tab's fragment
            // must remain.
            val shown = main.supportFragmentManager.fragments.filter { it.id == R.id.fragment_container && !it.isHidden }
            assertEquals(listOf(types[tab]), shown.map { it::class })
            // Icons are mapped to their checked resource or -1, so exactly the chosen tab shows a
            // checked icon: for tab 2 the expected list is -1, -1, the order-check icon, -1.
            assertEquals(icons.indices.map { if (it == tab) checked[it] else -1 },
                icons.map { it.res().takeIf { id -> id in checked } ?: -1 })
            assertEquals(texts.indices.map { it == tab }, texts.map { it.currentTextColor == primary })
            assertNull(main.codePage())
            assertFalse(main.secure())
        }
    }

    @Test
    fun openingAdCountsDownHidesAndOpensItsLink() {
        // Two rounds: the first lets the countdown run out, the second taps skip.
        val links = (0..1).map { round ->
            val main = openMain()
            Support.idleUntil { main.views.ad.visibility == View.VISIBLE }
            val adTime = main.views.adTime
            assertEquals("5 | 跳过", adTime.text.toString())
            looper.idleFor(Duration.ofMillis(1100))
            assertEquals("4 | 跳过", adTime.text.toString())
            // Tapping the image opens H5Activity when the ad has a link; otherwise nothing starts
            // and link is null.
            main.views.adImage.performClick()
            val link = shadowOf(app).nextStartedActivity?.also {
                assertEquals(H5Activity::class.java.name, it.component!!.className)
            }?.getStringExtra("url")
            if (round == 0) looper.idleFor(Duration.ofSeconds(4)) else adTime.performClick()
            assertEquals(View.GONE, main.views.ad.visibility)
            // Five more seconds change nothing: the first round stopped at 0 after 5.1 s, the
            // second stays at 4, where skip stopped it.
            looper.idleFor(Duration.ofSeconds(5))
            assertEquals(if (round == 0) "0 | 跳过" else "4 | 跳过", adTime.text.toString())
            link
        }
        // the stand-in alternates an ad with a link and one without
        assertEquals(setOf(null, "${Backend.baseUrl}/h5/#/notice?id=1"), links.toSet())
    }

    @Test
    fun updatePromptShowsOnceAndDownloads() {
        Backend.appVersion = "9.9"
        try {
            val main = openMain()
            Support.idleUntil { "发现新版本v9.9" in Support.dialogTexts(main) }
            val served = Backend.apkDownloads
            tapOk(main)
            // the prompt's activity may be an earlier test's (Robolectric keeps them): count at the server
            Support.idleUntil { Backend.apkDownloads > served }

            // Clearing the app info makes the second main screen fetch it again, which must not
            // prompt a second time.
            Event.appInfo.value = null
            val again = openMain()
            Support.idleUntil { Event.appInfo.value != null }
            looper.idle()
            assertTrue(Support.dialogTexts(again).none { it.startsWith("发现新版本") })
        } finally {
            Backend.appVersion = "1.0"
        }
    }

    @Test
    fun payButtonTogglesTheCodePageAndFlagSecure() {
        val main = openMain()
        assertFalse(main.secure())
        main.views.funcPay.performClick()
        looper.idle()
        assertTrue(main.codePage() != null && main.secure())
        assertEquals(R.mipmap.ic_main_func_pay_close, main.views.funcPay.res())
        main.views.funcPay.performClick()
        looper.idle()
        assertTrue(main.codePage() == null && !main.secure())
        assertEquals(R.mipmap.ic_main_func_pay, main.views.funcPay.res())
    }

    /** The text of a QR bitmap as a reader sees it, with a white margin around it. */
    private fun decode(bm: Bitmap): String {
        // A 16 px white margin (-1, all bits set) goes on each side, so a 300 px square bitmap
        // becomes 332 px wide and high.
        val m = 16
        val w = bm.width + 2 * m
        val px = IntArray(w * (bm.height + 2 * m)) { -1 }
        // Each source row is copied into the padded array at its offset, with the padded width as
        // stride.
        for (y in 0 until bm.height) bm.getPixels(px, (y + m) * w + m, w, 0, y, bm.width, 1)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, px.size / w, px)))).text
    }

    /**
     * Null when the page is closed or its image is not yet a bitmap.
     */
    private fun shownCode(main: MainActivity): String? =
        (main.codePage()?.views?.qrcode?.drawable as? BitmapDrawable)?.bitmap?.let { decode(it) }

    /** A camera frame (YUV_420_888, as CameraX hands to the analyzer) showing a QR code of [text]. */
    private fun frameOf(text: String): ImageProxy {
        val size = 240
        // bits[x, y] is read with x = i % size and y = i / size, so luma is laid out row by row;
        // dark modules get 0 and light ones -1, the byte 0xFF.
        val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val luma = ByteArray(size * size) { i -> if (bits[i % size, i / size]) 0 else -1 }
        fun plane(bytes: ByteArray, row: Int) = proxy<ImageProxy.PlaneProxy> {
            when (it) { "getBuffer" -> ByteBuffer.wrap(bytes); "getRowStride" -> row; else -> 1 }
        }
        // Quarter-size chroma planes filled with 0x80, the neutral value, at half the row stride,
        // as 4:2:0 subsampling gives.
        val chroma = { plane(ByteArray(size * size / 4) { -128 }, size / 2) }
        val planes = arrayOf(plane(luma, size), chroma(), chroma())
        val info = proxy<ImageInfo> { if (it == "getRotationDegrees") 0 else null }
        // 35 is ImageFormat.YUV_420_888; any method not named answers null.
        return proxy {
            when (it) {
                "getWidth", "getHeight" -> size; "getFormat" -> 35; "getPlanes" -> planes
                "getImageInfo" -> info; else -> null
            }
        }
    }

    /**
     * Implements interface T with a dynamic proxy that answers every call by method name alone,
     * ignoring the arguments.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    /** The scan [tap] starts: permission granted, QrcodeActivity's own analyzer fed a frame of [text],
     *  its result handed on by camera-scan's own listener and returned to [main]. */
    private fun scan(main: MainActivity, text: String, tap: () -> Unit) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap()
        Support.idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(QrcodeActivity::class.java.name, started.component!!.className)
        val scanner = Robolectric.buildActivity(QrcodeActivity::class.java, started).setup().get()
        @Suppress("UNCHECKED_CAST")
        val listener = BaseCameraScan::class.java.getDeclaredField("mOnAnalyzeListener")
            .apply { isAccessible = true }.get(scanner.cameraScan) as Analyzer.OnAnalyzeListener<Result>
        scanner.createAnalyzer().analyze(frameOf(text), listener)
        Support.idleUntil { scanner.isFinishing }
        val result = shadowOf(scanner)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(text, result.resultIntent.getStringExtra("data"))
        // The scanner's result is handed to main as if Android returned it, matched to the intent
        // main started.
        shadowOf(main).receiveResult(started, result.resultCode, result.resultIntent)
    }

    private fun followPay(): PayInfoActivity {
        // The pay screen may start only after asynchronous work, so its intent is awaited before
        // follow builds it.
        Support.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == PayInfoActivity::class.java.name }
        return Support.follow()
    }

    @Test
    fun codePageShowsSwitchesRefreshesAndCloses() {
        val main = openMain()
        val member = Backend.lastMember!!
        main.views.funcPay.performClick()
        val page = { main.codePage()!!.views }
        // The page is ready when the title, the balance (printed as a float, so 100.00 reads
        // 100.0) and a pay code for the member's card are all shown.
        Support.idleUntil { page().title.text == "付款码" && page().balance.text == "余额:${member.balance.toFloat()}" &&
            page().balance.isShown && shownCode(main)?.startsWith("wbwpaycode:${member.cardNo}:") == true }

        // 8 bytes make 25 modules, which fill the 300 px at 12 px each
        val full = main.codePage()!!.genQr("wbw:1234")
        assertEquals(listOf(300, 300, "wbw:1234"), listOf(full.width, full.height, decode(full)))

        page().inout.performClick()
        Support.idleUntil { page().title.text == "出入码" && shownCode(main)?.startsWith("wbwinout:${member.cardNo}:") == true }
        assertEquals(View.GONE, page().balance.visibility)
        val first = shownCode(main)
        // Tapping the code asks for a new one; the wait ends once the decoded text changes.
        page().qrcode.performClick()
        Support.idleUntil { shownCode(main) != first }
        assertTrue(shownCode(main)!!.startsWith("wbwinout:"))

        page().back.performClick()
        Support.idleUntil { main.codePage() == null }
        assertFalse(main.secure())
        assertEquals(R.mipmap.ic_main_func_pay, main.views.funcPay.res())
    }

    @Test
    fun scanOpensDomainPagesAndPayeeCodes() {
        val main = openMain()
        // Whether a scan is a page of the app's own domain depends on the app info, so it must be
        // loaded first.
        Support.idleUntil { Event.appInfo.value != null }
        main.views.funcPay.performClick()
        looper.idle()
        val page = "${Backend.baseUrl}/h5/#/order?id=7"
        scan(main, page) { main.codePage()!!.views.scan.performClick() }
        assertNull(main.codePage())
        val h5 = shadowOf(app).nextStartedActivity
        assertEquals(H5Activity::class.java.name, h5.component!!.className)
        assertEquals(page, h5.getStringExtra("url"))

        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        // A payee code with an amount fixes it: the input is locked at 15.00, and the 6% fee gives
        // 15.00 × 1.06 = 15.90.
        scan(main, "wbwpay:merchant:1:15.00") { home.views.scan.performClick() }
        val pay = followPay()
        assertFalse(pay.views.input.isEnabled)
        assertEquals("15.00", pay.views.input.text.toString())
        assertEquals("搭伙费6%", pay.views.boardingExpensesLable.text)
        assertEquals("￥15.90", pay.views.total.text)
    }

    @Test
    fun payByQrFiltersComputesRefusesAndPays() {
        val main = openMain()
        val member = Backend.lastMember!!
        member.balance = BigDecimal("100.00")
        scan(main, "wbwpay:merchant:1") { main.startQrScan() }
        val pay = followPay()
        val v = pay.views
        assertTrue(v.input.isEnabled)
        v.pay.performClick()
        assertTrue("输入金额无效" in Support.dialogTexts(pay))

        v.input.setText("99")
        // 6% of 99 is 5.94, and 99 + 5.94 = 104.94 exceeds the 100.00 balance.
        assertEquals(listOf("￥5.94", "￥104.94"), listOf(v.boardingExpenses.text, v.total.text))
        v.pay.performClick()
        assertFalse(v.pay.isEnabled)
        Support.idleUntil { "余额不足，请先充值" in Support.dialogTexts(pay) && v.pay.isEnabled }
        assertEquals("确认支付", v.pay.text)

        v.input.setText("50")
        v.pay.performClick()
        // 50 plus its 3.00 fee is paid: 100.00 − 53.00 leaves 47.00.
        Support.idleUntil { "收款商户：一号食堂·自选快餐\n付款成功：53.00元" in Support.dialogTexts(pay) }
        assertEquals(BigDecimal("47.00"), member.balance)
        tapOk(pay)
        assertTrue(pay.isFinishing)
    }
}
