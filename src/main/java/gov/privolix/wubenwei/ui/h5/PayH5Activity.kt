/*
 * Hosts a web page in a WebView and gives its scripts a bridge to the app's login tokens, screen
 * metrics, navigation, dialing, browser and QR scanning. start puts the address and a nav-bar flag
 * into an Intent. onCreate lays out the bar, adds the lazily built web view, loads the address and
 * registers JsBridge under the name "jsbridge". HzWebViewClient records each page address in
 * pageUrl as loading starts, and JsBridge checks it before handing out or changing tokens. Results
 * from other screens come back through onActivityResult: request code 99 brings a scanned QR
 * string into the page, and 996 brings a picked image to the stored filePathCallback.
 */
package gov.privolix.wubenwei.ui.h5

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.permissionx.guolindev.PermissionX
import gov.privolix.wubenwei.WbwApplication
import gov.privolix.wubenwei.databinding.ActivityH5Binding
import gov.privolix.wubenwei.entity.H5BaseUrl
import gov.privolix.wubenwei.ui.BaseActivity
import gov.privolix.wubenwei.ui.qrcode.QrcodeActivity
import gov.privolix.wubenwei.utils.logE
import me.jessyan.autosize.internal.CancelAdapt
import org.json.JSONObject

/**
 * 加载H5页面的Activity
 */
class PayH5Activity : BaseActivity<ActivityH5Binding>(), CancelAdapt {

    companion object {
        private const val URL = "url"
        private const val HAS_NAV = "hasNav"

        /**
         * Launches from whatever activity ActivityUtils reports on top; if there is none, nothing
         * is started. With the default hasNav of false the top bar starts hidden.
         */
        fun start(url: String, hasNav: Boolean = false) {
            ActivityUtils.getTopActivity()?.let {
                val intent = Intent(it, PayH5Activity::class.java).apply {
                    putExtra(URL, url)
                    putExtra(HAS_NAV, hasNav)
                }
                it.startActivity(intent)
            }
        }

        /**
         * Opens a path under the app's H5 site, as built by H5BaseUrl.url, using start's default,
         * so the top bar is hidden.
         */
        fun h5(path: String) {
            start(H5BaseUrl.url(path))
        }
    }

    /**
     * Holds the web view's pending file-chooser answer from onShowFileChooser until the 996 result
     * arrives in onActivityResult.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    override val viewBindingClass: Class<ActivityH5Binding> = ActivityH5Binding::class.java

    /**
     * Read on first use in onCreate; a missing extra throws, so the screen fails instead of
     * loading nothing.
     */
    private val url by lazy { intent.getStringExtra(URL) ?: throw Exception("参数错误，url is null") }
    private val hasNav by lazy { intent.getBooleanExtra(HAS_NAV, false) }

    /** The page on show, from the start of its loading. */
    @Volatile
    private var pageUrl: String? = null

    /**
     * Created on first use in onCreate with this activity as context. JavaScript, DOM storage,
     * geolocation and file and content access are turned on for the pages; zoom is off, and a wide
     * viewport with overview mode fits the page to the screen width.
     */
    private val webView by lazy {
        WebView(this).apply {
            setBackgroundColor(Color.WHITE)
            settings.apply {
                javaScriptCanOpenWindowsAutomatically = true
                javaScriptEnabled = true
                setGeolocationEnabled(true)
                setDatabaseEnabled(true)
                domStorageEnabled = true
                allowFileAccess = true
                allowFileAccessFromFileURLs = true
                allowUniversalAccessFromFileURLs = true
                allowContentAccess = true
                builtInZoomControls = false
                displayZoomControls = false
                setSupportZoom(false)
                useWideViewPort = true
                loadWithOverviewMode = true
                mediaPlaybackRequiresUserGesture = false
                defaultTextEncodingName = "UTF-8"
            }
            webChromeClient = HzWebChromeClient()
            webViewClient = HzWebViewClient()
            // Each download the page starts is handed to the system DownloadManager and saved in
            // the public Downloads folder. The file name is guessed from the URL,
            // Content-Disposition and MIME type, so a link ending in report.pdf is saved as
            // report.pdf. Any exception, such as a URI it cannot take, shows a toast instead.
            setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                runCatching {
                    LogUtils.e("DownloadListener", url, userAgent, contentDisposition, mimetype, contentLength)
                    val request = DownloadManager.Request(Uri.parse(url)).apply {
                        allowScanningByMediaScanner()
                        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        setAllowedOverMetered(true)
                        setAllowedOverRoaming(true)
                        setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                        setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
                    }
                    val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    //保存文件
                    downloadManager.enqueue(request)
                }.onFailure { ToastUtils.showLong("下载失败") }
            }
        }
    }

    /**
     * Status bar height and screen width are read once, when the activity object is built, and the
     * bridge always returns these same values.
     */
    private val jsBridge = JsBridge(BarUtils.getStatusBarHeight(), ScreenUtils.getScreenWidth())

    /**
     * Sets up the window before the web view is attached. The status bar is made transparent, and
     * a spacer of its height keeps the top bar below it. When hasNav is false, the bar and spacer
     * are both hidden, and the page can use statusBarHeight() to pad itself.
     */
    override fun onCreate() {
        //透明状态栏
        BarUtils.transparentStatusBar(this)
        //适配键盘弹出
        KeyboardUtils.fixAndroidBug5497(this)
        //开启硬件加速
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        //隐藏顶部导航栏
        hideNavigationBar(!hasNav)
        //状态栏占位增加高度
        views.statusBarPadding.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight())
        //back点击事件
        views.back.setOnClickListener {
            finish()
        }
        views.layout.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView.loadUrl(url)
        // Page scripts reach JsBridge's annotated methods as window.jsbridge. Those calls run on a
        // web view background thread, so the methods that touch views post to runOnUiThread.
        webView.addJavascriptInterface(jsBridge, "jsbridge")
    }


    /**
     * Back steps through the web view's history first and leaves the screen only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack()
        else super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Keeps the web view's timers and media in step with the activity's lifecycle.
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    /**
     * Detaches the web view and any full-screen video view, then destroys the web view before
     * super runs.
     */
    override fun onDestroy() {
        views.layout.removeView(webView)
        views.layout.findViewWithTag<View>("video")?.let {
            views.layout.removeView(it)
        }
        webView.destroy()
        super.onDestroy()
    }


    /**
     * Token getters return null and token setters do nothing when ownPage is false. The other
     * methods answer any page.
     */
    private inner class JsBridge(private val statusBarHeight: Int, private val screenWidth: Int) {
        /** The site that this screen opened and the app's H5 site are the app's own; other pages get no tokens. */
        private val ownPage get() = H5BaseUrl.isOwnPage(pageUrl ?: url, url)

        @JavascriptInterface
        fun token(): String? {
            return WbwApplication.self.tokens.token.takeIf { ownPage }
        }

        @JavascriptInterface
        fun setToken(token:String) {
            if (ownPage) WbwApplication.self.tokens.token = token
        }

        @JavascriptInterface
        fun refreshToken(): String? {
            return WbwApplication.self.tokens.refreshToken.takeIf { ownPage }
        }

        @JavascriptInterface
        fun meetingTokenInfo(): String? {
            return WbwApplication.self.tokens.meetingTokenInfo.takeIf { ownPage }
        }
        @JavascriptInterface
        fun setMeetingTokenInfo(info:String?) {
            if (ownPage) WbwApplication.self.tokens.meetingTokenInfo = info
        }

        @JavascriptInterface
        fun loginOut() {
            // Clears only the token store; the screen stays open.
            if (ownPage) WbwApplication.self.tokens.loginOut()
        }

        /**
         * Returned as a string so the script receives plain text.
         */
        @JavascriptInterface
        fun statusBarHeight(): String {
            //状态栏高度
            return statusBarHeight.toString()
        }

        @JavascriptInterface
        fun screenWidth(): String {
            //屏幕宽
            return screenWidth.toString()
        }

        @JavascriptInterface
        fun statusBarLightMode(lightMode: Boolean) {
            // Changes to the window must run on the main thread, so the call is posted there.
            this@PayH5Activity.runOnUiThread {
                BarUtils.setStatusBarLightMode(this@PayH5Activity, lightMode)
            }

        }

        @JavascriptInterface
        fun exit() {
            Log.e("debug", "exit")
            // finish is posted to the main thread rather than called from the bridge thread.
            this@PayH5Activity.runOnUiThread {
                this@PayH5Activity.finish()
            }
        }

        @JavascriptInterface
        fun backClick() {
            Log.e("debug", "backClick")
            this@PayH5Activity.runOnUiThread {
                // Goes through onBackPressed, so a web history step is taken before the screen
                // closes, just as with the hardware back key.
                this@PayH5Activity.onBackPressed()
            }
        }

        @JavascriptInterface
        fun openBrowser(url: String) {
            // Starts a VIEW intent from the top activity, which may not be this one. Any
            // exception, such as no app handling the scheme, is ignored.
            ActivityUtils.getTopActivity()?.let {
                it.runOnUiThread {
                    try {
                        Intent().apply {
                            action = "android.intent.action.VIEW"
                            data = Uri.parse(url)
                        }.also { intent -> it.startActivity(intent) }
                    } catch (e: Exception) {
                    }
                }
            }
        }

        @JavascriptInterface
        fun callPhone(phone: String) {
            // Opens the dialer with the number filled in; the user still places the call.
            PhoneUtils.dial(phone)
        }

        @JavascriptInterface
        fun qrScan() {
            // The permission request and scan launch are posted to the main thread.
            this@PayH5Activity.runOnUiThread { this@PayH5Activity.startQrScan() }
        }

        @JavascriptInterface
        fun hideNavigationBar(hide: Boolean) {
            this@PayH5Activity.runOnUiThread {
                // GONE rather than INVISIBLE, so the web view takes the freed space; the bar and
                // spacer always change together.
                views.appBar.visibility = if (hide) View.GONE else View.VISIBLE
                views.statusBarPadding.visibility = if (hide) View.GONE else View.VISIBLE
            }
        }
    }


    /**
     * Asks for the camera, showing a reason dialog first. Only when it is granted does
     * QrcodeActivity open under request code 99, whose result onActivityResult passes to the page.
     * On denial the page gets no answer.
     */
    fun startQrScan() {
        PermissionX.init(this)
            .permissions(Manifest.permission.CAMERA)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                val message = "扫描二维码需要访问摄像头，请授予相机权限"
                scope.showRequestReasonDialog(deniedList, message, "允许", "取消")
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    startActivityForResult(Intent(this, QrcodeActivity::class.java), 99)
                }
            }
    }


    /**
     * Used by onCreate with the hasNav flag; it does the same work as the bridge method of the
     * same name.
     */
    private fun hideNavigationBar(hide: Boolean) {
        runOnUiThread {
            views.appBar.visibility = if (hide) View.GONE else View.VISIBLE
            views.statusBarPadding.visibility = if (hide) View.GONE else View.VISIBLE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            logE("data=${data?.getStringExtra("data")}")
            data?.getStringExtra("data")?.let {
                // 扫码结果作为JS字符串字面量传入，避免内容破坏脚本
                webView.evaluateJavascript("h5.qrResult(${JSONObject.quote(it)})", {})
            }
        }
        if (requestCode == 996) {
            // A cancelled or empty pick answers null, so the page's file input works again.
            val result = data?.data?.takeIf { resultCode == Activity.RESULT_OK }
            // A single picked image gives an array holding just its URI.
            filePathCallback?.onReceiveValue(result?.let { arrayOf(it) })
            // Cleared so that a later 996 result cannot reach a callback that has already been
            // answered.
            filePathCallback = null
        }

    }

    /**
     * Sends console output to logcat, shows full-screen video inside the layout, offers an image
     * chooser for file inputs, and ties page geolocation to Android location permission.
     */
    private inner class HzWebChromeClient : WebChromeClient() {
        /**
         * 用户控制台打印
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Log.w("Webview", "[" + consoleMessage.messageLevel().name + "]" + consoleMessage.message())
            // Returning true marks the message as handled.
            return true
        }

        /**
         * 显示自定义视频
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
            // Any earlier video view is removed first, so at most one view carries the "video"
            // tag, which onHideCustomView and onDestroy use to find it.
            views.layout.findViewWithTag<View>("video")?.let {
                views.layout.removeView(it)
            }
            view.tag = "video"
            views.layout.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            ScreenUtils.setFullScreen(this@PayH5Activity)
            // USER lets the video turn with the device; onHideCustomView sets portrait again.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }

        /**
         * 隐藏自定义View
         */
        override fun onHideCustomView() {
            views.layout.findViewWithTag<View>("video")?.let {
                views.layout.removeView(it)
            }
            ScreenUtils.setNonFullScreen(this@PayH5Activity)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        /**
         * Ignores the page's accept types and always asks for one image. Returning true tells the
         * web view that the answer will come later through filePathCallback.
         */
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            this@PayH5Activity.filePathCallback = filePathCallback
            val contentIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "image/*"
            }
            val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
                putExtra(Intent.EXTRA_INTENT, contentIntent)
                putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            }
            startActivityForResult(chooserIntent, 996)
            return true
        }

        /**
         * 处理地理位置信息授权
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            // The origin is allowed only if both location permissions are granted and the GPS or
            // network provider is on. Retain is false each time, so the web view asks again on the
            // next request.
            PermissionX.init(this@PayH5Activity)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    val message = "当前页面需要获取您的位置信息，请授予定位权限"
                    scope.showRequestReasonDialog(deniedList, message, "允许", "取消")
                }
                .request { allGranted, grantedList, deniedList ->
                    this@PayH5Activity.runOnUiThread {
                        // The PermissionX callback is posted to the main thread before the
                        // location service is checked and the web view answered.
                        if (allGranted) {
                            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                callback?.invoke(origin, true, false)
                            } else {
                                ToastUtils.showLong("请打开定位权限后重试")
                                callback?.invoke(origin, false, false)
                            }
                        } else {
                            callback?.invoke(origin, false, false)
                        }
                    }
                }
        }

    }

    private inner class HzWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.e("debug", "shouldOverrideUrlLoading $url")
            // A link the web view cannot show (tel:, mailto:, a payment app's scheme) opens the app that handles it.
            if (!URLUtil.isValidUrl(url)) {
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                return true
            }
            // A valid URL loads in this same web view; true is returned because the load has
            // already been started by hand.
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Written on the client's callback thread and read by JsBridge on its own thread, so
            // the field is volatile.
            pageUrl = url
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Shows the page's title once loading finishes, or blank when there is none.
            views.title.text = view?.title ?: ""
        }
    }

}
