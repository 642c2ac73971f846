/*
 * Runs the main screen: four bottom tabs, an optional timed ad, a pay-code overlay and QR
 * scanning. A tab click emits its index into the view model's funcPos StateFlow, and one collector
 * swaps fragments, repaints the tab bar and closes the overlay. The overlay is a QrcodeFragment
 * held in qrcodeFragment, and its onDetach callback clears that field, the pay icon and the
 * screenshot block. A scan result comes back through onActivityResult and either opens a web page,
 * when it lies under the app-info domain, or goes to the view model for a pay API lookup.
 */
package gov.privolix.wubenwei.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.azhon.appupdate.manager.DownloadManager
import com.blankj.utilcode.util.AppUtils
import com.permissionx.guolindev.PermissionX
import gov.privolix.wubenwei.Event
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.WbwApplication
import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.api.AppApi
import gov.privolix.wubenwei.api.PayApi
import gov.privolix.wubenwei.databinding.ActivityMainBinding
import gov.privolix.wubenwei.entity.H5BaseUrl
import gov.privolix.wubenwei.ui.BaseActivity
import gov.privolix.wubenwei.ui.BaseFragment
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.dialog.MessageDialog
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.ui.pay.PayInfoActivity
import gov.privolix.wubenwei.ui.qrcode.QrcodeActivity
import gov.privolix.wubenwei.ui.qrcode.QrcodeFragment
import gov.privolix.wubenwei.utils.loadUrl
import gov.privolix.wubenwei.utils.logE
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>() {

    private val viewModel: MainViewModel by viewModels()
    /**
     * Order matters: a fragment's index here is the funcPos value its tab emits, and its simple
     * class name is its fragment tag.
     */
    private val fragments: List<Class<out BaseFragment<out ViewBinding>>> = listOf(
        HomeFragment::class.java,
        MerchantFragment::class.java,
        OrderFragment::class.java,
        MineFragment::class.java
    )
    /**
     * Set in showCodePage and cleared only by the fragment's onDetach callback, so it stays
     * non-null until that detach actually happens.
     */
    private var qrcodeFragment: QrcodeFragment? = null
    private var adJob: Job? = null

    override fun onCreate() = views.run {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        funcHomeLayout.setOnClickListener { lifecycleScope.launch { viewModel.funcPos.emit(0) } }
        funcMerchantLayout.setOnClickListener { lifecycleScope.launch { viewModel.funcPos.emit(1) } }
        funcOrderLayout.setOnClickListener { lifecycleScope.launch { viewModel.funcPos.emit(2) } }
        funcMineLayout.setOnClickListener { lifecycleScope.launch { viewModel.funcPos.emit(3) } }
        lifecycleScope.launch {
            // collectLatest drops unfinished handling of an older index when a new one arrives; -1
            // means no tab, and the initial 0 shows Home at creation.
            viewModel.funcPos.collectLatest {
                if (it == -1) return@collectLatest
                supportFragmentManager.beginTransaction().apply {
                    val show = fragments[it]
                    val hide = fragments.filter { it != show }
                    // A fragment found by tag is just shown; on its first visit it is added under
                    // its tag, so emitting 2 adds OrderFragment tagged "OrderFragment" and hides
                    // whichever of the other three exist.
                    supportFragmentManager.findFragmentByTag(show.simpleName)?.let {
                        show(it)
                    } ?: add(R.id.fragment_container, show, null, show.simpleName)
                    hide.forEach { clazz ->
                        supportFragmentManager.findFragmentByTag(clazz.simpleName)?.let {
                            hide(it)
                        }
                    }
                    commit()
                }
                listOf(funcHomeText, funcMerchantText, funcOrderText, funcMineText).apply {
                    // All four icons are reset to their plain images before only the selected one
                    // gets its checked image.
                    funcHomeIcon.setImageResource(R.mipmap.ic_main_func_home)
                    funcMerchantIcon.setImageResource(R.mipmap.ic_main_func_life)
                    funcOrderIcon.setImageResource(R.mipmap.ic_main_func_order)
                    funcMineIcon.setImageResource(R.mipmap.ic_main_func_mine)
                    when (it) {
                        0 -> funcHomeIcon.setImageResource(R.mipmap.ic_main_func_home_check)
                        1 -> funcMerchantIcon.setImageResource(R.mipmap.ic_main_func_life_check)
                        2 -> funcOrderIcon.setImageResource(R.mipmap.ic_main_func_order_check)
                        3 -> funcMineIcon.setImageResource(R.mipmap.ic_main_func_mine_check)
                        else -> throw Exception()
                    }
                    // The text views are listed in the same order as fragments, so comparing index
                    // with the tab value colours only the selected label.
                    forEachIndexed { index, item ->
                        item.setTextColor(
                            if (index == it) getColorInt(R.color.colorPrimary)
                            else getColorInt(R.color.textContent)
                        )
                    }
                }
                // Any tab switch dismisses the code overlay.
                closeCodePage()
            }
        }
        funcPay.setOnClickListener {
            // The pay button toggles: it closes an open code page or opens one of type PAY.
            if (qrcodeFragment != null) closeCodePage()
            else showCodePage(QrcodeFragment.Type.PAY)
        }
        bind(Event.appInfo) {
            // The application-level flag limits the prompt to once per process, and any version
            // name that differs from the installed one counts, whether higher or lower.
            if (!WbwApplication.self.appUpdateDialog && it != null && it.appVersion != AppUtils.getAppVersionName()) {
                WbwApplication.self.appUpdateDialog = true
                MessageDialog.show("发现新版本v${it.appVersion}", "升级", null, {
                    val manager = with(DownloadManager.Builder(this@MainActivity)) {
                        forcedUpgrade(false)
                        apkUrl(it.downloadUrl)
                        apkName("${it.appVersion}.apk")
                        smallIcon(R.mipmap.ic_launcher)
                        apkVersionName(it.appVersion)
                        apkSize("-")
                        apkDescription(it.appVersionMessage ?: "")
                        build()
                    }
                    manager.download()
                })
            }
        }
        tryStartAd()
    }

    private fun tryStartAd() {
        // The ad fields are wired up only when the view model emits a non-null AdInfo.
        bind(viewModel.adInfo, Lifecycle.State.CREATED) {
            if (it != null) {
                views.ad.visibility = View.VISIBLE
                views.adImage.loadUrl(it.imgPath)
                views.adImage.setOnClickListener { _ ->
                    val linkUrl = it.linkUrl
                    if (!linkUrl.isNullOrEmpty()) {
                        H5Activity.start(linkUrl)
                    }
                }
                views.adTime.setOnClickListener {
                    // Cancelling the countdown job stops it from changing the label or visibility
                    // after a manual skip.
                    adJob?.cancel()
                    views.ad.visibility = View.GONE
                }
                // Count down from 5 seconds, then hide the ad
                adJob = lifecycleScope.launch {
                    views.adTime.text = "5 | 跳过"
                    // i runs 4 down to 0 with a one-second delay each, so the label reads 5, 4, 3,
                    // 2, 1, 0 and the ad hides as soon as 0 is shown, about five seconds in.
                    for (i in 5 - 1 downTo 0) {
                        delay(1000)
                        views.adTime.text = "$i | 跳过"
                        if (i <= 0) {
                            views.ad.visibility = View.GONE
                            break
                        }
                    }
                }
            }
        }
        // The request is made after the observer is bound, so the emitted AdInfo reaches it.
        viewModel.getAd()
    }

    fun showCodePage(type: QrcodeFragment.Type) {
        qrcodeFragment?.also {
            // The old fragment's callback is removed first so its detach cannot null the new
            // reference or clear the screenshot block added below.
            it.onDetach = null
            supportFragmentManager.beginTransaction().apply {
                remove(it)
                commit()
            }
        }
        qrcodeFragment = QrcodeFragment().apply {
            onDetach = {
                qrcodeFragment = null
                this@MainActivity.views.funcPay.setImageResource(R.mipmap.ic_main_func_pay)
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            initType = type
        }
        supportFragmentManager.beginTransaction().apply {
            // replace drops anything still left in codeContainer before the new fragment goes in.
            replace(R.id.codeContainer, qrcodeFragment!!)
            commit()
        }
        // Block screenshots while the code page is shown
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        views.funcPay.setImageResource(R.mipmap.ic_main_func_pay_close)
    }

    /**
     * This only removes the fragment; resetting the field, icon and window flag is left to the
     * fragment's onDetach callback.
     */
    private fun closeCodePage() {
        qrcodeFragment?.also {
            supportFragmentManager.beginTransaction().apply {
                remove(it)
                commit()
            }
        }
    }

    fun startQrScan() {
        PermissionX.init(this)
            .permissions(Manifest.permission.CAMERA)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(deniedList, "扫描二维码需要访问摄像头，请授予相机权限", "允许", "取消")
            }.request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    // Request code 99 is the one onActivityResult matches; nothing is started if
                    // the camera permission is denied.
                    startActivityForResult(Intent(this, QrcodeActivity::class.java), 99)
                }
            }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            logE("data=${data?.getStringExtra("data")}")
            data?.getStringExtra("data")?.also {
                val host = Event.appInfo.value?.domain
                logE("domain=$host")
                // Without a known domain every scanned string goes to the pay lookup.
                if (host != null && isUnderDomain(it, host)) {
                    H5Activity.start(it)
                } else
                    viewModel.handlerQrcode(it)
            }
        }
    }

    private fun isUnderDomain(url: String, domain: String): Boolean {
        if (!url.startsWith(domain)) return false
        if (domain.endsWith("/") || url.length == domain.length) return true
        return url[domain.length] in "/?#"
    }

    class MainViewModel : BaseViewModel() {
        /**
         * Starts at 0, so the Home tab is selected on first collection.
         */
        val funcPos = MutableStateFlow(0)
        val adInfo = MutableStateFlow<AppApi.AdInfo?>(null)

        fun refresh() {
            useApi {
                data(Apis.appApi.getAppInfo())
                    .also {
                        logE(it.toString())
                        // The H5 base URL is stored before appInfo is emitted, so observers of the
                        // event already see the new base.
                        H5BaseUrl.set(it.h5Url)
                        Event.appInfo.emit(it)
                    }
            }
        }

        fun getAd() {
            // runCatching keeps a failed ad request quiet; adInfo stays null and the ad overlay is
            // never shown.
            useApi { runCatching {
                data(Apis.appApi.getAd())
                    .apply { adInfo.emit(this) }
            }}
        }

        fun handlerQrcode(data: String) = useApi {
            data(Apis.payApi.getQrcodeAction(PayApi.QrcodeRequest(data)))
                .also {
                    // Type 8 passes false as the first argument; a null amount becomes 0f and a
                    // null merchant name an empty string.
                    PayInfoActivity.start(
                        it.type != 8,
                        it.partnerRate,
                        it.amount ?: 0f,
                        data,
                        it.merchantName ?: ""
                    )
                }
        }
    }

    override val viewBindingClass: Class<ActivityMainBinding> = ActivityMainBinding::class.java
    override fun onStart() {
        super.onStart()
        // App info is fetched again on every start, and only the update flag keeps the prompt from
        // repeating.
        viewModel.refresh()
    }
}
