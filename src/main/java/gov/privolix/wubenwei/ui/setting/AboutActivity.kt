/*
 * Shows the installed version name and whether Event.appInfo names a different one, and downloads
 * that APK on tap. onCreate binds to Event.appInfo so later values refresh the label, and it also
 * applies the current value directly. The update click does nothing when no info is held or when
 * the names match.
 */
package gov.privolix.wubenwei.ui.setting

import android.widget.LinearLayout
import com.azhon.appupdate.manager.DownloadManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import gov.privolix.wubenwei.Event
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.api.AppApi
import gov.privolix.wubenwei.databinding.ActivityAboutBinding
import gov.privolix.wubenwei.ui.BaseActivity

class AboutActivity: BaseActivity<ActivityAboutBinding>() {
    override val viewBindingClass = ActivityAboutBinding::class.java

    override fun onCreate() {
        views.statusBarPadding.let {
            val lp = LinearLayout.LayoutParams(it.layoutParams)
            lp.height = BarUtils.getStatusBarHeight()
            it.layoutParams = lp
        }
        views.back.setOnClickListener {
            onBackPressed()
        }
        views.version.text = "版本号:${AppUtils.getAppVersionName()}"
        views.update.setOnClickListener {
            val appInfo = Event.appInfo.value ?: return@setOnClickListener
            // Versions are compared as plain strings, so any name that differs from the installed
            // one is treated as an update.
            if(appInfo.appVersion == AppUtils.getAppVersionName())return@setOnClickListener
            DownloadManager.Builder(this@AboutActivity)
                .forcedUpgrade(false)
                .apkUrl(appInfo.downloadUrl)
                .apkName("${appInfo.appVersion}.apk")
                .smallIcon(R.mipmap.ic_launcher)
                .apkVersionName(appInfo.appVersion)
                .apkSize("-")
                .apkDescription(appInfo.appVersionMessage ?: "")
                .build()
                .download()
        }
        bind(Event.appInfo) {
            appInfo(it)
        }
        // Applies the value held now, so the label is correct before any later change arrives
        // through bind.
        appInfo(Event.appInfo.value)
    }

    fun appInfo(info: AppApi.AppInfo?){
        // A null info is shown the same way as a matching version.
        views.updateText.text = if(info == null || info.appVersion == AppUtils.getAppVersionName()){
            "当前为最新版本"
        }else{
            "有新版本，点击更新"
        }
    }
}
