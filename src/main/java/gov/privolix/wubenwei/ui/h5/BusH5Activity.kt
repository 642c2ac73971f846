/*
 * Shows a web page full screen inside the app, with a back button over it and a tip that hides
 * itself. The companion start() puts the address into an Intent extra and launches from the
 * current top activity. onCreate reads that extra and builds the WebView on first access, attaches
 * it to the layout and loads it. The lifecycle callbacks are passed on to the WebView, and the two
 * nested clients keep links inside this view and route page console output to Logcat.
 */
package gov.privolix.wubenwei.ui.h5

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import gov.privolix.wubenwei.databinding.ActivityBusH5Binding
import gov.privolix.wubenwei.ui.BaseActivity
import me.jessyan.autosize.internal.CancelAdapt

class BusH5Activity : BaseActivity<ActivityBusH5Binding>(), CancelAdapt {
    companion object {
        private const val URL = "url"
        /**
         * Nothing is launched when there is no top activity to start from.
         */
        fun start(url: String) {
            ActivityUtils.getTopActivity()?.apply {
                val intent = Intent(this, BusH5Activity::class.java)
                intent.putExtra(URL, url)
                startActivity(intent)
            }
        }
    }

    override val viewBindingClass: Class<ActivityBusH5Binding> = ActivityBusH5Binding::class.java

    /**
     * Evaluated on first use in onCreate, so a missing extra throws and the activity fails during
     * creation.
     */
    private val url by lazy {
        intent.getStringExtra(URL) ?: throw Exception("参数错误，url is null")
    }

    @delegate:SuppressLint("SetJavaScriptEnabled")
    private val webView by lazy {
        WebView(this).apply {
            // Passing true also clears disk files, so every new screen fetches the page afresh.
            this.clearCache(true)
            setBackgroundColor(Color.WHITE)
            //支持js
            settings.apply {
                javaScriptCanOpenWindowsAutomatically = false
                javaScriptEnabled = true
                databaseEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                // File access stays on, but pages loaded from file URLs cannot read other files or
                // other origins.
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                allowContentAccess = true
                builtInZoomControls = false
                displayZoomControls = false
                setSupportZoom(false)
                // With overview mode, the page is laid out wide and then scaled to fit the screen
                // width.
                useWideViewPort = true
                loadWithOverviewMode = true
                mediaPlaybackRequiresUserGesture = false
                defaultTextEncodingName = "UTF-8"
            }
            webChromeClient = HzWebChromeClient()
            webViewClient = HzWebViewClient()
        }
    }

    override fun onCreate() {
        BarUtils.transparentStatusBar(this)
        KeyboardUtils.fixAndroidBug5497(this)
        views.layout.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView.loadUrl(url)
        BarUtils.addMarginTopEqualStatusBarHeight(views.back)
        views.back.setOnClickListener {
            finish()
        }
        // The tip is shown for one second after creation and then removed from the layout.
        views.tip.postDelayed({
            views.tip.visibility = View.GONE
        }, 1000)
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onDestroy() {
        // The view is detached from its parent before destroy().
        views.layout.removeView(webView)
        webView.destroy()
        super.onDestroy()
    }

    private class HzWebViewClient : WebViewClient() {
        /**
         * Loading the URL here and returning true keeps each link in this WebView rather than
         * handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    private class HzWebChromeClient : WebChromeClient() {
        /**
         * Returning true marks the message as handled, so only this Log.w entry is written.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Log.w("Webview", "[${consoleMessage.messageLevel().name}]${consoleMessage.message()}")
            return true
        }
    }
}
