/*
 * Shows a web page in a WebView and links it to native features such as tokens, QR scanning, file
 * picking, location, downloads and full-screen video. The start intent supplies the URL and
 * whether the app bar is shown; onCreate loads that URL and registers JsBridge under the name
 * "jsbridge". The page calls the bridge on a WebView thread, so any bridge method that touches
 * views or the activity posts its work to the UI thread. HzWebViewClient keeps web navigation
 * inside the view and records pageUrl, which the bridge checks before it hands out or changes
 * tokens. File picking and QR scanning go out through startActivityForResult and come back in
 * onActivityResult under request codes 996 and 99; the pending callback and camera fields carry
 * state between those two steps.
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
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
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
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileIOUtils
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
import java.io.File
import java.util.UUID

/**
 * h5页面展示
 */
class H5Activity : BaseActivity<ActivityH5Binding>(), CancelAdapt {
    override val viewBindingClass = ActivityH5Binding::class.java

    /**
     * If the URL extra is missing, the first read throws. That read is loadUrl in onCreate, so the
     * screen fails as it opens. ownPage also falls back to this value until the first page starts
     * loading.
     */
    private val url by lazy { intent.getStringExtra(URL) ?: throw Exception("参数错误，url is null") }
    /**
     * Defaults to false when the extra is absent. start() always puts the extra and defaults it to
     * true, so only intents built elsewhere without it hide the bar.
     */
    private val hasNav by lazy { intent.getBooleanExtra(HAS_NAV, false) }
    /** The page on show, from the start of its loading. */
    @Volatile
    private var pageUrl: String? = null
    /**
     * Holds the WebView's pending file-chooser callback from onShowFileChooser until
     * onActivityResult. Each callback must get exactly one value, so it is set to null once it has
     * been answered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * After the chooser returns, a length above zero on this file shows that the camera wrote a
     * photo into it. The matching cameraPhotoUri is what goes back to the page.
     */
    private var cameraPhotoFile: File? = null
    private var cameraVideoFile: File? = null
    private var cameraPhotoUri: Uri? = null
    private var cameraVideoUri: Uri? = null

    /**
     * Built lazily, so the WebView is created on first use in onCreate, once the activity can
     * serve as its context.
     */
    private val webView: WebView by lazy {
        WebView(this).apply {
            setBackgroundColor(Color.WHITE)
            val webSettings = settings
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.javaScriptEnabled = true
            webSettings.setGeolocationEnabled(true)
            webSettings.databaseEnabled = true
            webSettings.domStorageEnabled = true //启用 DOM storage

//跟安全相关的设置
            webSettings.allowFileAccess = true
            //允许或禁止从文件系统加载数据
            webSettings.allowFileAccessFromFileURLs = true
            //允许或禁止从文件系统加载的脚本访问其他源(包括文件和http、https等源)
            webSettings.allowUniversalAccessFromFileURLs = true
            webSettings.allowContentAccess = true

//缩放设置
            webSettings.builtInZoomControls = false //support zoom
            webSettings.displayZoomControls = false //display zoom control on screen
            webSettings.setSupportZoom(false)
            webSettings.useWideViewPort = true //Enable the support of viewport html tag, as well as the double-tap zoom and pinch zoom functionality.
            webSettings.loadWithOverviewMode = true //Let the WebView to load pages zoomed in the content out (such as the 'fit to page' option of PC browser)

            webSettings.mediaPlaybackRequiresUserGesture = false //Set whether playback of an HTML5 media element requires a user gesture. If false, it does not require a user gesture and can auto play multimedia files.
            webSettings.defaultTextEncodingName = "UTF-8"

            // Both clients are inner classes, so they reach the activity's views and its chooser
            // fields directly.
            webChromeClient = HzWebChromeClient()
            webViewClient = HzWebViewClient()
            // 关键代码：设置 DownloadListener
            setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                runCatching {
                    // Downloads bypass the page and go to the system DownloadManager. The file
                    // lands in the public Downloads folder under a name guessed from the URL,
                    // content disposition and MIME type. Any exception is turned into a toast,
                    // such as the one DownloadManager.Request throws for a scheme other than http
                    // or https.
                    LogUtils.e("DownloadListener", url, userAgent, contentDisposition, mimetype, contentLength)
                    val request = DownloadManager.Request(url.toUri())

                    // 允许扫描
                    request.allowScanningByMediaScanner()

                    // 设置通知栏显示
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                    // 设置允许的下载网络 (WIFI | 移动网络)
                    request.setAllowedOverMetered(true)
                    request.setAllowedOverRoaming(true)
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)

                    // 指定保存路径
                    val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

                    // 获取系统下载服务并加入队列
                    val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                    downloadManager.enqueue(request)
                }.onFailure { ToastUtils.showLong("下载失败") }
            }
        }
    }

    /**
     * The status bar height and screen width are read once, when the activity object is built, so
     * the page gets the same numbers for the whole life of this screen.
     */
    private val jsBridge = JsBridge(BarUtils.getStatusBarHeight(), ScreenUtils.getScreenWidth())

    override fun onCreate() {
        // The status bar is made transparent and statusBarPadding, sized to the bar's height,
        // takes its place. When hasNav is false both are hidden, and the page draws under the bar
        // using statusBarHeight() from the bridge.
        BarUtils.transparentStatusBar(this)
        KeyboardUtils.fixAndroidBug5497(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        )
        hideNavigationBar(!hasNav)
        views.statusBarPadding.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            BarUtils.getStatusBarHeight(),
        )
        views.back.setOnClickListener {
            onBackPressed()
        }

        views.layout.addView(
            webView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        webView.loadUrl(url)
        webView.addJavascriptInterface(jsBridge, "jsbridge")
    }

    /**
     * Back steps through the WebView history first and leaves only when there is no history left.
     * The app-bar button and JsBridge.backClick both come through here.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes the activity lifecycle on to the WebView, which pauses and resumes its page
        // processing to match.
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onDestroy() {
        // The WebView and any full-screen video view tagged "video" are taken out of the layout
        // before destroy(), because the WebView should be detached when it is destroyed.
        views.layout.removeView(webView)
        val child = views.layout.findViewWithTag<View>("video")
        child?.run { views.layout.removeView(this) }
        webView.destroy()
        super.onDestroy()
    }

    /**
     * 扫码
     */
    fun startQrScan() {
        // Asks for the camera permission, showing an explanation first. Only when it is granted
        // does QrcodeActivity start under request 99. On denial nothing happens, and the page
        // never gets h5.qrResult.
        PermissionX.init(this)
            .permissions(Manifest.permission.CAMERA)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(deniedList, "扫描二维码需要访问摄像头，请授予相机权限", "允许", "取消")
            }.request { allGranted, _, _ ->
                if (allGranted) {
                    startActivityForResult(Intent(this, QrcodeActivity::class.java), 99)
                }
            }
    }

    /**
     * 隐藏导航栏
     */
    private fun hideNavigationBar(hide: Boolean) {
        // Wrapped in runOnUiThread so it can be called from any thread. When called from onCreate,
        // on the UI thread, it runs at once.
        runOnUiThread {
            views.appBar.visibility = if (hide) View.GONE else View.VISIBLE
            views.statusBarPadding.visibility = if (hide) View.GONE else View.VISIBLE
        }
    }

    //  处理 param 回调
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The "data" extra goes back to the page through JSONObject.quote, so a scan of ab"c
        // reaches JavaScript as "ab\"c" and cannot break the call. A cancelled scan or a missing
        // extra sends nothing.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            logE("data=${data?.getStringExtra("data")}")
            data?.getStringExtra("data")?.run {
                // 以 JS 字符串字面量传入扫码结果
                webView.evaluateJavascript("h5.qrResult(${JSONObject.quote(this)})") {
                }
            }
        }

        // Handled whatever resultCode is. The picks are tried in this order: several files in
        // clipData, a single data Uri, a non-empty photo file, then a non-empty video file. A
        // cancel gives null.
        if (requestCode == 996) {
            val results: Array<Uri>? = when {
                RESULT_OK == resultCode -> {
                    when {
                        // Picking three files, for example, gives a clipData with itemCount 3 and
                        // an array of three URIs.
                        data?.clipData != null -> Array(data.clipData!!.itemCount) { i -> data.clipData!!.getItemAt(i).uri }
                        data?.data != null -> arrayOf(data.data!!)
                        (cameraPhotoFile?.length() ?: 0L) > 0L -> cameraPhotoUri?.run { arrayOf(this) }
                        (cameraVideoFile?.length() ?: 0L) > 0L -> cameraVideoUri?.run { arrayOf(this) }
                        else -> null
                    }
                }

                else -> null
            }
            // Null is delivered too, so the page's file input can be used again after a cancel.
            // All chooser state is then cleared for the next request.
            filePathCallback?.onReceiveValue(results) // 最终的数据在这里
            filePathCallback = null
            cameraPhotoFile = null
            cameraVideoFile = null
            cameraPhotoUri = null
            cameraVideoUri = null
        }
    }

    /**
     * Builds a system chooser around a GET_CONTENT picker. It adds camera and video-capture
     * intents as extra choices when the accept types allow them. The capture targets are cache
     * files shared through the "$packageName.fileprovider" authority.
     */
    private fun launchFileChooser(acceptStr: String, isImageAccepted: Boolean, isVideoAccepted: Boolean) {
        // Clears any leftovers from an earlier chooser, so an old file can't be taken for a new
        // capture.
        cameraPhotoFile = null
        cameraVideoFile = null
        cameraPhotoUri = null
        cameraVideoUri = null

        val extraIntents = mutableListOf<Intent>()

        // --- 拍照相关代码 ---
        if (isImageAccepted) {
            try {
                // The file is only named here, not created; the camera app writes it through the
                // URI. If getUriForFile throws, the photo option is dropped and both fields stay
                // null.
                val photoFile = File(cacheDir, "capture_photo_${System.currentTimeMillis()}.jpg")
                val photoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
                cameraPhotoFile = photoFile // 记录照片文件
                cameraPhotoUri = photoUri   // 记录照片 Uri
                extraIntents.add(Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                })
            } catch (ex: Exception) {
                LogUtils.e("FileChooser", "创建拍照 Intent 失败: ${ex.message}")
            }
        }

        // --- 录视频相关代码 ---
        if (isVideoAccepted) {
            try {
                val videoFile = File(cacheDir, "capture_video_${System.currentTimeMillis()}.mp4")
                val videoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", videoFile)
                cameraVideoFile = videoFile
                cameraVideoUri = videoUri
                extraIntents.add(Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
                    putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
                })
            } catch (ex: Exception) {
                LogUtils.e("FileChooser", "创建录视频 Intent 失败: ${ex.message}")
            }
        }

        // --- 本地选择相关代码 ---
        val mimeType = when {
            acceptStr.contains("image") && !acceptStr.contains("video") -> "image/*"
            acceptStr.contains("video") && !acceptStr.contains("image") -> "video/*"
            else -> "*/*"
        }

        val pickIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimeType
        }

        val chooser = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, pickIntent)
            putExtra(Intent.EXTRA_TITLE, "选择文件")
            // Initial intents are added only when a capture intent was built, so the chooser can
            // be a plain file picker.
            if (extraIntents.isNotEmpty()) {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toTypedArray())
            }
        }
        // Request code 996 is the one onActivityResult matches to deliver the files.
        startActivityForResult(chooser, 996)
    }

    /**
     * webview优化类
     */
    private inner class HzWebChromeClient : WebChromeClient() {
        /**
         * Returning true marks the message as handled. The log line joins the level and text, as
         * in "[ERROR]message".
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Log.w("Webview", "[${consoleMessage.messageLevel().name}]" + consoleMessage.message())
            return true
        }

        /**
         * Any earlier video view is removed first, so only one full-screen view tagged "video"
         * exists. onHideCustomView and onDestroy find it by that tag. The screen goes full-screen
         * and follows the user's rotation.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
            val exists = views.layout.findViewWithTag<View>("video")
            exists?.let { views.layout.removeView(it) }
            view.tag = "video"
            views.layout.addView(
                view,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
            )
            ScreenUtils.setFullScreen(this@H5Activity)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }

        /**
         * Removes the tagged video view, leaves full-screen and locks the screen to portrait
         * again.
         */
        override fun onHideCustomView() {
            val exists = views.layout.findViewWithTag<View>("video")
            exists?.let { views.layout.removeView(it) }
            ScreenUtils.setNonFullScreen(this@H5Activity)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams,
        ): Boolean {
            // A callback still pending from an earlier chooser is answered with null before it is
            // replaced, since each callback expects one answer.
            this@H5Activity.filePathCallback?.onReceiveValue(null)
            this@H5Activity.filePathCallback = filePathCallback

            val acceptTypes = fileChooserParams.acceptTypes
            val modifiedAccept = acceptTypes.joinToString(",").lowercase()

            val needImage = modifiedAccept.isEmpty() || modifiedAccept.contains("image/") || modifiedAccept.contains("*/")
            val needVideo = modifiedAccept.isEmpty() || modifiedAccept.contains("video/") || modifiedAccept.contains("*/")

            // --- 动态组装权限 ---
            // 拍照需要相机权限
            val permissionsToRequest = mutableListOf(Manifest.permission.CAMERA)
            // 本地相册选择需要读取权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The camera is always requested. From Android 13 the media permissions follow the
                // needed types; on older versions READ_EXTERNAL_STORAGE covers both.
                if (needImage) permissionsToRequest.add(Manifest.permission.READ_MEDIA_IMAGES)
                if (needVideo) permissionsToRequest.add(Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            PermissionX.init(this@H5Activity)
                .permissions(*permissionsToRequest.toTypedArray())
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "上传文件/图片需要访问摄像头和相册，请授予相关权限", "允许", "取消")
                }
                .request { _, _, _ ->
                    runOnUiThread {
                        // The grant result is ignored: the chooser opens whether or not the
                        // permissions were granted.
                        launchFileChooser(modifiedAccept, needImage, needVideo)
                    }
                }
            // Returning true tells the WebView that filePathCallback will be answered later, from
            // onActivityResult.
            return true
        }

        /**
         * Location is granted to the origin only when both permissions are granted and the GPS or
         * network provider is on. The last argument, false, means the WebView does not keep the
         * decision and asks again next time.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            PermissionX.init(this@H5Activity)
                .permissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "当前页面需要获取您的位置信息，请授予定位权限", "允许", "取消")
                }.request { allGranted, _, _ ->
                    runOnUiThread {
                        if (allGranted) {
                            // 如果申请成功，判断系统的定位是否打开了（这里以GPS和Network为依据，其他的不检测）
                            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
                                    LocationManager.NETWORK_PROVIDER,
                                )
                            ) {
                                // 如果系统定位打开了，那么就触发callback，并且设置给WebView
                                callback?.invoke(origin, true, false)
                            } else {
                                // 如果系统没开，那么提示打开系统的权限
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
        /**
         * Valid URLs are loaded into this same view rather than handed to another app, and
         * returning true marks the load as handled here.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.e("debug", "shouldOverrideUrlLoading $url")
            // A link the web view cannot show (tel:, mailto:, a payment app's scheme) opens the app that handles it.
            if (!URLUtil.isValidUrl(url)) {
                // runCatching absorbs the failure when no installed app handles the scheme; the
                // link is then simply ignored.
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                return true
            }
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Set as loading begins, so bridge calls during a new page are checked against that
            // page rather than the one before it. It is @Volatile because the bridge reads it on a
            // WebView thread.
            pageUrl = url
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The app-bar title follows the finished page's title, or is blank when there is none.
            views.title.text = view?.title ?: ""
        }
    }

    private inner class JsBridge(private val statusBarHeight: Int, private val screenWidth: Int) {
        /** The site that this screen opened and the app's H5 site are the app's own; other pages get no tokens. */
        private val ownPage get() = H5BaseUrl.isOwnPage(pageUrl ?: url, url)

        /**
         * token
         */
        @JavascriptInterface
        fun token(): String? {
            // takeIf gives the page null when ownPage is false, so other pages can't tell a
            // missing token from a withheld one.
            return WbwApplication.self.tokens.token.takeIf { ownPage }
        }

        /**
         * 设置token
         */
        @JavascriptInterface
        fun setToken(token: String) {
            // On a page that is not the app's own, the call returns without any effect.
            if (ownPage) WbwApplication.self.tokens.token = token
        }

        /**
         * refreshToken
         */
        @JavascriptInterface
        fun refreshToken(): String? {
            return WbwApplication.self.tokens.refreshToken.takeIf { ownPage }
        }

        /**
         * meetingTokenInfo
         */
        @JavascriptInterface
        fun meetingTokenInfo(): String? {
            return WbwApplication.self.tokens.meetingTokenInfo.takeIf { ownPage }
        }

        /**
         * 设置meetingTokenInfo
         */
        @JavascriptInterface
        fun setMeetingTokenInfo(info: String?) {
            if (ownPage) WbwApplication.self.tokens.meetingTokenInfo = info
        }

        /**
         * 登出
         */
        @JavascriptInterface
        fun loginOut() {
            // Clears the stored login only when an own page asks.
            if (ownPage) WbwApplication.self.tokens.loginOut()
        }

        /**
         * 状态栏高度
         */
        @JavascriptInterface
        fun statusBarHeight(): String {
            // Returned as text; the page parses the number itself.
            return statusBarHeight.toString()
        }

        /**
         * 屏幕宽度
         */
        @JavascriptInterface
        fun screenWidth(): String {
            return screenWidth.toString()
        }

        /**
         * 设置状态栏明暗
         */
        @JavascriptInterface
        fun statusBarLightMode(lightMode: Boolean) {
            runOnUiThread {
                // Switches the status-bar icons between dark and light to suit the page's colours.
                BarUtils.setStatusBarLightMode(this@H5Activity, lightMode)
            }
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        fun exit() {
            Log.e("debug", "exit")
            runOnUiThread {
                finish()
            }
        }

        /**
         * 返回
         */
        @JavascriptInterface
        fun backClick() {
            Log.e("debug", "backClick")
            runOnUiThread {
                onBackPressed()
            }
        }

        /**
         * 系统浏览器打开url
         */
        @JavascriptInterface
        fun openBrowser(url: String) {
            // Uses whichever activity is on top as the context. When there is none, or no app can
            // open the URL, the call does nothing.
            ActivityUtils.getTopActivity()?.run {
                runOnUiThread {
                    try {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = url.toUri()
                        startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
            }
        }

        /**
         * 调用拨号
         */
        @JavascriptInterface
        fun callPhone(phone: String) {
            PhoneUtils.dial(phone)
        }

        /**
         * 扫码
         */
        @JavascriptInterface
        fun qrScan() {
            runOnUiThread {
                startQrScan()
            }
        }

        /**
         * 隐藏导航栏
         */
        @JavascriptInterface
        fun hideNavigationBar(hide: Boolean) {
            // Has the same effect as the activity's hideNavigationBar.
            runOnUiThread {
                views.appBar.visibility = if (hide) View.GONE else View.VISIBLE
                views.statusBarPadding.visibility = if (hide) View.GONE else View.VISIBLE
            }
        }

        /**
         * 开启新页面打开html
         */
        @JavascriptInterface
        fun openNewPageWithHtml(content: String) {
            runOnUiThread {
                Log.e("debug", "openNewPageWithHtml $content")
                // A random UUID gives each call its own cache file, such as pay<uuid>.html, so
                // pages opened one after another don't overwrite each other. If the write fails,
                // no page opens.
                val fileName = "pay${UUID.randomUUID()}.html"
                val file = File(cacheDir, fileName)
                if (FileIOUtils.writeFileFromString(file, content) && file.exists()) {
                    PayH5Activity.start(file.toUri().toString(), true)
                }
            }
        }
    }

    companion object {
        private const val URL = "url"
        private const val HAS_NAV = "hasNav"
        /**
         * Needs a top activity as the starting context; if there is none, nothing starts. The app
         * bar is shown unless hasNav is false.
         */
        fun start(url: String, hasNav: Boolean = true) {
            ActivityUtils.getTopActivity()?.let {
                val intent = Intent(it, H5Activity::class.java)
                intent.putExtra(URL, url)
                intent.putExtra(HAS_NAV, hasNav)
                it.startActivity(intent)
            }
        }

        /**
         * Builds the full URL from the relative path through H5BaseUrl.url and opens it with the
         * app bar shown.
         */
        fun h5(path: String) {
            start(H5BaseUrl.url(path))
        }
    }
}
