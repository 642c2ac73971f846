/*
 * Drives H5Activity, PayH5Activity and BusH5Activity under Robolectric by feeding their WebView
 * the calls and events a loaded page would produce. open() registers permission groups, starts
 * H5Activity from a running FragmentActivity and follows the launch. webOf() finds the one WebView
 * in the layout. js() invokes a @JavascriptInterface method of the "jsbridge" object on a separate
 * thread, then idles the main looper so that posted UI work is done before the asserts.
 * answerPermissions() taps PermissionX's reason dialog and, after allowing, grants and returns
 * whatever the system prompt asked for. The tests cover navigation, token access by page origin,
 * file choosing, geolocation, downloads and the pay and bus pages.
 */
package gov.privolix.wubenwei.ui.h5

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import gov.privolix.wubenwei.Support
import gov.privolix.wubenwei.WbwApplication
import gov.privolix.wubenwei.entity.H5BaseUrl
import gov.privolix.wubenwei.ui.home.HomeFragment
import gov.privolix.wubenwei.ui.login.LoginActivity
import gov.privolix.wubenwei.ui.qrcode.QrcodeActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread

/** The web pages, their "jsbridge" played as the page's script calls it. */
@RunWith(RobolectricTestRunner::class)
class H5PagesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val tokens get() = WbwApplication.self.tokens
    /**
     * The coupon page on the Backend; the tests treat this URL as the app's own origin, which gets
     * tokens from the bridge.
     */
    private val page get() = Support.backend().baseUrl + "/h5/#/user/coupon"

    /** Opens H5Activity at [url] from a running screen, as the app's links do. */
    private fun open(url: String = page, hasNav: Boolean = true): H5Activity {
        // The host's permission groups, which PermissionX's reason dialog lists.
        for (group in listOf("CAMERA", "LOCATION", "READ_MEDIA_VISUAL", "STORAGE")) {
            shadowOf(app.packageManager).addPermissionGroupInfo(PermissionGroupInfo().apply {
                // Each group gets a framework label and icon, which exist in any Robolectric run.
                name = "android.permission-group.$group"
                labelRes = android.R.string.ok
                icon = android.R.drawable.ic_dialog_info
            })
        }
        Support.backend()
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        H5Activity.start(url, hasNav)
        // The type given to Support.follow is inferred from the H5Activity return type.
        return Support.follow()
    }

    /**
     * single() makes the helper throw when the layout holds no WebView or more than one.
     */
    private fun webOf(activity: Activity) =
        (activity.findViewById<android.view.ViewGroup>(gov.privolix.wubenwei.R.id.layout)).let { l ->
            (0 until l.childCount).map { l.getChildAt(it) }.filterIsInstance<WebView>().single()
        }

    /** Calls the page's "jsbridge" object the way the page's script does. */
    private fun js(web: WebView, name: String, vararg args: Any?): Any? {
        val bridge = shadowOf(web).getJavascriptInterface("jsbridge")
        // single throws unless exactly one annotated method has this name, so bridge methods are
        // found by name alone and overloads are not told apart.
        val method = bridge.javaClass.declaredMethods
            .single { it.name == name && it.isAnnotationPresent(JavascriptInterface::class.java) }
        // Lets reflection call the method even when the bridge class itself is not public.
        method.isAccessible = true
        // The renderer calls the bridge on its own thread, not the main one.
        var result: Result<Any?>? = null
        // runCatching keeps any exception, which Method.invoke wraps in InvocationTargetException,
        // so getOrThrow rethrows it on the test thread; join waits for the call to finish.
        thread { result = runCatching { method.invoke(bridge, *args) } }.join()
        // Work the bridge posted to the main thread runs here, before the result is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return result!!.getOrThrow()
    }

    /**
     * A minimal FileChooserParams that varies only in its accept types, with single-file open mode
     * and capture off.
     */
    private fun params(vararg accept: String) = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf(*accept)
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }

    /** The user taps "允许" (or "取消") on the reason dialog; after "允许" the system prompt allows all. */
    private fun answerPermissions(activity: Activity, allow: Boolean = true) {
        // The reason dialog is shown asynchronously, so this waits for it before clicking.
        Support.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val button = if (allow) com.permissionx.guolindev.R.id.positiveBtn else com.permissionx.guolindev.R.id.negativeBtn
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        if (!allow) return
        // The system's permission screen answers "allow" for each permission asked.
        val prompt = shadowOf(activity).nextStartedActivityForResult.intent
        // Activity.requestPermissions launches the system prompt with this extra, so it lists
        // exactly the permissions asked.
        val asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        shadowOf(app).grantPermissions(*asked)
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(asked.size)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loadsTitlesAndGoesBackThenCloses() {
        val h5 = open()
        val web = webOf(h5)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, h5.views.appBar.visibility)
        // The successful load and the first history entry stand for the page itself; the next push
        // stands for a followed link.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
        shadowOf(web).pushEntryToHistory(page)
        val next = "$page/1"
        // A true return means the activity loads the link itself instead of the WebView, which
        // lastLoadedUrl then shows.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, next))
        shadowOf(web).pushEntryToHistory(next)
        // The toolbar title follows the WebView's title once the load callbacks have run.
        Support.idleUntil { h5.views.title.text.toString() == web.title }
        assertEquals(next, shadowOf(web).lastLoadedUrl)
        // With two history entries, the first back tap goes back inside the WebView and leaves the
        // activity open.
        h5.views.back.performClick()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(h5.isFinishing)
        // With the history back at its first entry, the second tap finishes the activity.
        h5.views.back.performClick()
        assertTrue(h5.isFinishing)
        // hasNav = false starts the page with the app bar hidden.
        assertEquals(View.GONE, open(hasNav = false).views.appBar.visibility)
    }

    @Test
    fun bridgeServesThePage() {
        Support.signIn()
        val h5 = open()
        val web = webOf(h5)
        // a page of another site, reached by a link, gets no tokens and cannot set them or log out
        val signedIn = tokens.token
        // Starting a page of another origin switches the bridge to refusing: token reads null, and
        // setToken and loginOut leave the stored token as it was.
        shadowOf(web).webViewClient.onPageStarted(web, "https://other.example/a", null)
        assertNull(js(web, "token"))
        js(web, "setToken", "page-token")
        js(web, "loginOut")
        assertEquals(signedIn, tokens.token)
        // Back on the app's own origin, token reads and writes reach the token store again.
        shadowOf(web).webViewClient.onPageStarted(web, page, null)
        assertEquals(tokens.token, js(web, "token"))
        assertEquals(tokens.refreshToken, js(web, "refreshToken"))
        js(web, "setToken", "page-token")
        assertEquals("page-token", tokens.token)
        js(web, "setMeetingTokenInfo", "{\"m\":1}")
        assertEquals("{\"m\":1}", js(web, "meetingTokenInfo"))
        // Sizes reach the page as strings, not numbers.
        assertEquals(BarUtils.getStatusBarHeight().toString(), js(web, "statusBarHeight"))
        assertEquals(ScreenUtils.getScreenWidth().toString(), js(web, "screenWidth"))
        js(web, "statusBarLightMode", true)
        assertTrue(BarUtils.isStatusBarLightMode(h5))
        js(web, "hideNavigationBar", true)
        assertEquals(View.GONE, h5.views.appBar.visibility)
        assertEquals(View.GONE, h5.views.statusBarPadding.visibility)
        js(web, "openBrowser", "https://example.org/a")
        shadowOf(app).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://example.org/a", it.dataString)
        }
        js(web, "callPhone", "10086")
        shadowOf(app).nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:10086", it.dataString)
        }
        // With the camera already granted, qrScan starts QrcodeActivity with no reason dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        js(web, "qrScan")
        val scan = shadowOf(h5).nextStartedActivityForResult
        assertEquals(QrcodeActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(h5).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("data", "a\"b"))
        // The scan text is escaped as a JavaScript string literal, so the quote in a"b reaches
        // h5.qrResult as a backslash followed by the quote.
        assertEquals("h5.qrResult(\"a\\\"b\")", shadowOf(web).lastEvaluatedJavascript)
        shadowOf(web).pushEntryToHistory(page)
        shadowOf(web).pushEntryToHistory("$page/1")
        // backClick behaves like the back button: the two history entries make it go back in the
        // WebView.
        js(web, "backClick")
        assertEquals(1, shadowOf(web).goBackInvocations)
        // The HTML is written to a file, and that file's URI is passed to PayH5Activity as the
        // "url" extra.
        js(web, "openNewPageWithHtml", "<p>pay</p>")
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(PayH5Activity::class.java.name, pay.component!!.className)
        assertEquals("<p>pay</p>", File(Uri.parse(pay.getStringExtra("url")).path!!).readText())
        // loginOut clears the token and the meeting info, starts LoginActivity and finishes the
        // page.
        js(web, "loginOut")
        assertNull(tokens.token)
        assertNull(tokens.meetingTokenInfo)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(h5.isFinishing)
        val other = open()
        // exit finishes a page without touching the tokens.
        js(webOf(other), "exit")
        assertTrue(other.isFinishing)
    }

    @Test
    fun fileChooserGeolocationAndDownload() {
        val h5 = open()
        val web = webOf(h5)
        val picked = mutableListOf<Array<Uri>?>()
        // No permissions are granted yet, so the chooser first goes through the reason dialog.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { picked += it }, params("image/*"))
        answerPermissions(h5)
        val chooser = shadowOf(h5).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val pick = Uri.parse("content://media/external/images/media/7")
        // A single pick arrives as the result's data and reaches the callback as an array of one.
        shadowOf(h5).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(pick))
        assertArrayEquals(arrayOf(pick), picked.single())

        val answers = mutableListOf<Boolean>()
        // GPS is on, so once permission is granted the geolocation prompt answers allow.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt(page) { _, allow, _ -> answers += allow }
        answerPermissions(h5)
        assertEquals(listOf(true), answers)

        val file = Support.backend().baseUrl + "/download/report"
        // The file name comes from the Content-Disposition header and the file is saved into the
        // public Download directory.
        shadowOf(web).downloadListener.onDownloadStart(file, "ua", "attachment; filename=\"bill.pdf\"", "application/pdf", 10)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(file, request.uri.toString())
        assertTrue(request.destination.toString().endsWith("/Download/bill.pdf"))
    }

    @Test
    fun payPageLoadsItsFileWithItsOwnBridgeAndBack() {
        Support.signIn()
        // Makes the backend's "/h5/#" root the app's origin, so H5BaseUrl.url below builds an
        // address of the app's own page.
        H5BaseUrl.set(Support.backend().baseUrl + "/h5/#")
        js(webOf(open()), "openNewPageWithHtml", "<p>pay</p>")
        val pay = Support.follow<PayH5Activity>()
        val web = webOf(pay)
        // The pay page loads the file written from the HTML rather than a web address.
        assertEquals("<p>pay</p>", File(Uri.parse(shadowOf(web).lastLoadedUrl).path!!).readText())
        assertEquals(View.VISIBLE, pay.views.appBar.visibility)
        assertEquals(tokens.token, js(web, "token"))
        // the payment site gets no tokens; the app's own page it returns to does
        val client = shadowOf(web).webViewClient
        // The bank's page gets no token, and the app's result page it returns to gets the token
        // again.
        client.onPageStarted(web, "https://bank.example/pay", null)
        assertNull(js(web, "token"))
        client.onPageStarted(web, H5BaseUrl.url("/pay/result"), null)
        assertEquals(tokens.token, js(web, "token"))
        // a payment app's link opens that app
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"))
        assertEquals("alipays://platformapi/startapp", shadowOf(app).nextStartedActivity.dataString)
        // a cancelled image pick answers the page with nothing
        val picked = mutableListOf<Array<Uri>?>()
        shadowOf(web).webChromeClient.onShowFileChooser(web, { picked += it }, params("image/*"))
        // A cancelled pick with no data hands null to the page's callback, so the page is not left
        // waiting.
        shadowOf(pay).receiveResult(shadowOf(pay).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null), picked)
        js(web, "hideNavigationBar", true)
        assertEquals(View.GONE, pay.views.appBar.visibility)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        js(web, "qrScan")
        val scan = shadowOf(pay).nextStartedActivityForResult
        // Text with no quotes reaches h5.qrResult unchanged.
        shadowOf(pay).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("data", "wbwpay:merchant:1"))
        assertEquals("h5.qrResult(\"wbwpay:merchant:1\")", shadowOf(web).lastEvaluatedJavascript)
        pay.views.back.performClick()
        assertTrue(pay.isFinishing)
    }

    @Test
    fun busButtonOpensTheBusPage() {
        Support.signIn()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val home = HomeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        home.views.bus.performClick()
        // The bus page starts asynchronously after the tap, so the test waits for the launch
        // before following it.
        Support.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val bus = Support.follow<BusH5Activity>()
        val web = webOf(bus)
        // The bus page is loaded with the member's card number as a query parameter.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(Support.backend().baseUrl + "/h5/bus/card?cardNo="))
        assertEquals(View.VISIBLE, bus.views.tip.visibility)
        // The tip hides after one second of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, bus.views.tip.visibility)
        bus.views.back.performClick()
        assertTrue(bus.isFinishing)
    }

    @Test
    fun acceptTypesChooseThePickTypeAndTheCaptureIntents() {
        // All three permissions are granted up front, so each chooser opens straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val h5 = open()
        val web = webOf(h5)
        // Returns the pick intent's MIME type and the actions of the chooser's extra capture
        // intents.
        fun choose(vararg accept: String): Pair<String?, List<String?>> {
            web.webChromeClient!!.onShowFileChooser(web, {}, params(*accept))
            shadowOf(Looper.getMainLooper()).idle()
            val chooser = shadowOf(h5).nextStartedActivityForResult.intent
            @Suppress("DEPRECATION")
            val pick = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            @Suppress("DEPRECATION")
            val extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).orEmpty().map { (it as Intent).action }
            return pick.type to extra
        }
        val photo = MediaStore.ACTION_IMAGE_CAPTURE
        val video = MediaStore.ACTION_VIDEO_CAPTURE
        assertEquals("image/*" to listOf(photo), choose("image/*"))
        assertEquals("video/*" to listOf(video), choose("video/mp4"))
        assertEquals("*/*" to listOf(photo, video), choose("image/*", "video/*"))
        assertEquals("*/*" to listOf(photo, video), choose(""))
        assertEquals("*/*" to listOf(photo, video), choose("*/*"))
        assertEquals("*/*" to emptyList<String>(), choose(".pdf"))
    }

    @Test
    fun chooserResultsReachThePageCallback() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val h5 = open()
        val web = webOf(h5)
        // Each call opens a chooser, optionally writes the photo file the camera would produce,
        // then delivers the result and returns what the page's callback got.
        fun choose(result: Int, data: Intent?, takePhoto: Boolean = false): List<Array<Uri>?> {
            val got = mutableListOf<Array<Uri>?>()
            web.webChromeClient!!.onShowFileChooser(web, { got += it }, params("image/*"))
            shadowOf(Looper.getMainLooper()).idle()
            val chooser = shadowOf(h5).nextStartedActivityForResult.intent
            @Suppress("DEPRECATION")
            val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
            @Suppress("DEPRECATION")
            val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // Writing the output file makes a data-less OK result count as a taken photo, and the
            // callback then gets that file's URI.
            if (takePhoto) File(h5.cacheDir, output.lastPathSegment!!).writeText("jpeg")
            shadowOf(h5).receiveResult(chooser, result, data)
            if (takePhoto) assertArrayEquals(arrayOf(output), got.single())
            return got
        }
        val a = Uri.parse("content://media/1")
        val b = Uri.parse("content://media/2")
        val many = Intent().apply { clipData = ClipData.newRawUri(null, a).apply { addItem(ClipData.Item(b)) } }
        // Several picks come as ClipData, and all of them reach the callback in order.
        assertArrayEquals(arrayOf(a, b), choose(Activity.RESULT_OK, many).single())
        choose(Activity.RESULT_OK, null, takePhoto = true)
        // OK with no data and no photo file gives null.
        assertEquals(listOf(null), choose(Activity.RESULT_OK, null))
        // A cancelled result gives null even when it carries data.
        assertEquals(listOf(null), choose(Activity.RESULT_CANCELED, Intent().setData(a)))
        // A second chooser opened while one is pending hands null to the first.
        val first = mutableListOf<Array<Uri>?>()
        web.webChromeClient!!.onShowFileChooser(web, { first += it }, params("image/*"))
        web.webChromeClient!!.onShowFileChooser(web, {}, params("image/*"))
        assertEquals(listOf(null), first)
    }

    @Test
    fun geolocationFollowsPermissionAndProviders() {
        val h5 = open()
        val web = webOf(h5)
        val answers = mutableListOf<Boolean>()
        val prompt = { web.webChromeClient!!.onGeolocationPermissionsShowPrompt(page) { _, allow, _ -> answers += allow } }
        prompt()
        // Refusing in the reason dialog answers the page with false.
        answerPermissions(h5, allow = false)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // Permission is granted, but with both providers off the prompt shows a toast and answers
        // false.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        prompt()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("请打开定位权限后重试"), Support.texts(ShadowToast.getLatestToast()?.view))
        // The network provider alone is enough for the prompt to answer true.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        prompt()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, false, true), answers)
    }
}
