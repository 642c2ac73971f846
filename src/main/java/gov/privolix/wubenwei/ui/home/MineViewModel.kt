/*
 * Holds the profile screen's state in StateFlows and fills them through useApi blocks that call
 * Apis.mineApi. getInfo loads the sign status, user info and wallet balance one after another,
 * while sign and sync call a single endpoint each and then show a TipDialog message.
 */
package gov.privolix.wubenwei.ui.home

import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.dialog.TipDialog
import kotlinx.coroutines.flow.MutableStateFlow

class MineViewModel : BaseViewModel() {
    val userName = MutableStateFlow("")
    /**
     * Stays null until getInfo or sign emits, so collectors can tell "not loaded yet" apart from
     * false.
     */
    val signStatus = MutableStateFlow<Boolean?>(null)
    // 余额和有效期状态
    val cost = MutableStateFlow("--")
    var cardDate = MutableStateFlow("--")

    fun getInfo() {
        useApi {
            // 1. 获取签到状态
            val sign = Apis.mineApi.getSignStatus().data()
            // Each value is emitted as soon as it arrives, before the next request starts, so a
            // failure in a later call leaves the earlier flows updated.
            signStatus.emit(sign)

            // 2. 获取用户信息并更新 userName 和 cardDate
            // 同时完成两个流的发射
            val userInfo = Apis.mineApi.getUserInfo().data()
            userName.emit(userInfo.name)
            cardDate.emit(userInfo.cardDate)

            // 3. 获取钱包余额
            val balance = Apis.mineApi.getWalletBalance().data()
            // 格式化余额为两位小数
            cost.emit(String.format("%.2f", balance))
        }
    }


    fun sign() {
        useApi {
            // 只检查响应，不使用返回值
            Apis.mineApi.doSign().data()
            // Marks the user as signed locally instead of fetching the status again.
            signStatus.emit(true)
            TipDialog.show("签到成功")
        }
    }


    fun sync() {
        useApi {
            Apis.mineApi.doSync().data()
            TipDialog.show("同步成功")
        }
    }
}
