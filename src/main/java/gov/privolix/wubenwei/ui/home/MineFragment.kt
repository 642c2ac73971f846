/*
 * Builds the personal account tab. Each resume turns off light status-bar mode and reloads user
 * info through MineViewModel.getInfo, whose observable fields are bound to labels and to the sign
 * button's visibility. Clicks either call view model actions (sign, and sync after a confirm
 * dialog), offer service numbers to dial, open settings, or open web pages by path or full URL.
 */
package gov.privolix.wubenwei.ui.home

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PhoneUtils
import com.lxj.xpopup.XPopup
import gov.privolix.wubenwei.Event
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.databinding.FragmentMineBinding
import gov.privolix.wubenwei.ui.BaseFragment
import gov.privolix.wubenwei.ui.dialog.MessageDialog
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.ui.setting.SettingActivity
import gov.privolix.wubenwei.utils.start

/**
 * 我的
 */
class MineFragment : BaseFragment<FragmentMineBinding>() {

    override val viewBindingClass = FragmentMineBinding::class.java

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes but not the
     * fragment.
     */
    val viewModel: MineViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        views.refreshCost.setOnClickListener { viewModel.getInfo() }
    }

    override fun onResume() {
        super.onResume()
        BarUtils.setStatusBarLightMode(requireActivity(), false)
        // Reloading on every resume refreshes the data after returning from settings or web pages.
        viewModel.getInfo()
    }

    override fun onViewCreated() {

        views.statusBarPadding.run {
            // Copying the existing params keeps the spacer's other constraints while only its
            // height changes to the status bar height.
            val params = ConstraintLayout.LayoutParams(layoutParams)
            params.height = BarUtils.getStatusBarHeight()
            layoutParams = params
        }

        views.sign.setOnClickListener { viewModel.sign() }
        views.sync.setOnClickListener {
            MessageDialog.show("是否同步手机号?", okCall = {
                viewModel.sync()
            })
        }
        views.service.setOnClickListener {
            // The setting is a "|"-separated list: "0579 (1)|0579 (2)" gives two entries. A null
            // app info or number opens nothing, and neither does an empty first entry.
            Event.appInfo.value?.serviceTelephone?.run {
                val arrays = split("|")
                if (arrays.isNotEmpty() && arrays[0].isNotEmpty())
                    XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .asBottomList(null, arrays.toTypedArray(), null, -1, { _, text ->
                            if (text.isNullOrEmpty()) return@asBottomList
                            // 去掉括号和空格后拨号
                            PhoneUtils.dial(
                                text.replace("(", "")
                                    .replace(")", "")
                                    .replace("（", "")
                                    .replace("）", "")
                                    .replace(" ", "")
                            )
                        }, R.layout.dialog_bottom_list, R.layout.dialog_bottom_list_item)
                        .show()
            }
        }
        views.setting.setOnClickListener { start(SettingActivity::class.java) }
        // h5 takes a site path, while start at the money management button takes a complete
        // address.
        views.coupon.setOnClickListener { H5Activity.h5("/user/coupon") }
        views.credits.setOnClickListener { H5Activity.h5("/credits/exchange") }
        views.evaluate.setOnClickListener { H5Activity.h5("/user/evaluate") }
        views.bill.setOnClickListener { H5Activity.h5("/user/bill") }
        views.moneyManagement.setOnClickListener {
            H5Activity.start("https://m.jhccb.com.cn:7009/ares-inte-gateway/page/index.html#page/29/01/P2901.html?pageFlag=2")
        }
        views.message.setOnClickListener { H5Activity.h5("/user/message") }
        views.appraisal.setOnClickListener { H5Activity.h5("/satisfaction") }
        views.charge.setOnClickListener { H5Activity.h5("/recharge") }

        bindData()
    }

    /**
     * Runs last in onViewCreated, once the listeners are set.
     */
    private fun bindData() {
        viewModel.userName.bind { views.userName.text = it }
        viewModel.userName.bind { views.userName.text = it }
        viewModel.signStatus.bind {
            // Only an explicit false shows the sign button; null or true hides it.
            if (it != null && !it)
                views.sign.visibility = View.VISIBLE
            else
                views.sign.visibility = View.GONE
        }
        viewModel.cost.bind { views.cost.text = it }
        viewModel.cardDate.bind { views.cardDate.text = it }
    }
}
