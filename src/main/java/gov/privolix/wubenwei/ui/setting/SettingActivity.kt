/*
 * Shows the account settings screen: each row's click opens another screen, a web page, the
 * cache-clear dialog or logs out. Labels follow flows from the nested view model and the shared
 * update event. The listeners and bindings are attached first, and then the three loads start, so
 * their results reach views that are already bound. Clearing the cache deletes the cache directory
 * off the main thread and then measures its size again.
 */
package gov.privolix.wubenwei.ui.setting

import android.view.View
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils

import gov.privolix.wubenwei.Event
import gov.privolix.wubenwei.WbwApplication
import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.databinding.ActivitySettingBinding
import gov.privolix.wubenwei.entity.H5BaseUrl
import gov.privolix.wubenwei.ui.BaseActivity
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.dialog.MessageDialog
import gov.privolix.wubenwei.ui.dialog.TipDialog
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.utils.start

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingActivity : BaseActivity<ActivitySettingBinding>() {

    override val viewBindingClass = ActivitySettingBinding::class.java

    /**
     * Each flow starts at a placeholder ("-" or null), so the labels show that value until the
     * loads finish.
     */
    class SettingViewModel : BaseViewModel() {
        val cacheSizeText = MutableStateFlow("-")
        val cardNumberText = MutableStateFlow("-")
        /**
         * Null means the bind state is not known yet, and the activity then hides bindStatus
         * instead of showing either text.
         */
        var zzdBind = MutableStateFlow<Boolean?>(null)

        fun getCacheSize() {
            viewModelScope.launch {
                val size = FileUtils.getSize(WbwApplication.self.cacheDir)
                cacheSizeText.emit(size)
            }
        }

        fun checkUpdate() {
            useApi {
                // The result goes to the app-wide Event.appInfo rather than to this view model,
                // and the activity compares its version there.
                val appInfo = Apis.appApi.getAppInfo().data()
                Event.appInfo.emit(appInfo)
            }
        }

        fun getUserInfo() {
            useApi {
                val userInfo = Apis.mineApi.getUserInfo().data()
                cardNumberText.emit(userInfo.cardNo)
                zzdBind.emit(userInfo.isBindZzd)
            }
        }
    }

    val viewModel by viewModels<SettingViewModel>()

    override fun onCreate() {
        val statusBarPadding = views.statusBarPadding
        // Copies the existing params and changes only the height, so the padding view matches the
        // status bar height.
        val params = LinearLayout.LayoutParams(statusBarPadding.layoutParams)
        params.height = BarUtils.getStatusBarHeight()
        statusBarPadding.layoutParams = params
        views.back.setOnClickListener {
            onBackPressed()
        }
        views.account.setOnClickListener {
            start(SecureActivity::class.java)
        }
        views.shareList.setOnClickListener {
            H5Activity.start(H5BaseUrl.get().substringBefore("/#") + "/share.html")
        }
        views.collectList.setOnClickListener {
            H5Activity.start(H5BaseUrl.get().substringBefore("/#") + "/collect.html")
        }
        views.privacy.setOnClickListener {
            H5Activity.start(H5BaseUrl.get().substringBefore("/#") + "/privacy.html")
        }
        views.agreement.setOnClickListener {
            H5Activity.start(H5BaseUrl.get().substringBefore("/#") + "/agreement.html")
        }
        views.cache.setOnClickListener {
            clearCache()
        }
        views.about.setOnClickListener {
            start(AboutActivity::class.java)
        }
        views.loginOut.setOnClickListener {
            WbwApplication.self.tokens.loginOut()
        }

        // 本地缓存大小
        viewModel.cacheSizeText.bind {
            views.cacheText.text = it
        }
        // 卡号
        viewModel.cardNumberText.bind {
            views.cardNumber.visibility = View.VISIBLE
            views.cardNumber.text = it
        }
        // 新版本检查
        Event.appInfo.bind {
            // Any version string that differs, older or newer, counts as a new version; a null
            // appInfo hides both markers.
            if (it != null && it.appVersion != AppUtils.getAppVersionName()) {
                views.newVersion.visibility = View.VISIBLE
                views.newVersionRed.visibility = View.VISIBLE
            } else {
                views.newVersion.visibility = View.GONE
                views.newVersionRed.visibility = View.GONE
            }
        }
        viewModel.zzdBind.bind {
            if (it == null) {
                views.bindStatus.visibility = View.GONE
            } else if (it) {
                views.bindStatus.visibility = View.VISIBLE
                views.bindStatus.text = "已绑定"
            } else {
                views.bindStatus.visibility = View.VISIBLE
                views.bindStatus.text = "未绑定"
            }
        }

        // These calls come after every bind, so no emission is missed before a collector exists.
        viewModel.getCacheSize()
        viewModel.checkUpdate()
        viewModel.getUserInfo()
    }

    private fun clearCache() {
        MessageDialog.show("是否清除缓存数据？", okCall = {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // deleteRecursively removes the cache directory itself and everything under
                    // it, and it runs on the IO dispatcher.
                    cacheDir.deleteRecursively()
                }
                TipDialog.show("清除成功")
                // Measures the size again so the label shows the directory after deletion.
                viewModel.getCacheSize()
            }
        })
    }
}
