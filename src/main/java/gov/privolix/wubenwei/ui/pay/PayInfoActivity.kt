/*
 * Shows a confirmation screen for paying a scanned QR code, with a percentage surcharge added on
 * top. Callers open it through start, which passes the editable flag, rate, preset amount, QR text
 * and merchant name as intent extras. When the button is tapped, the entered amount goes to the
 * nested view model, which calls the pay API. The view model publishes each response through a
 * state flow that the activity observes. A failed response re-enables the button, and a successful
 * one shows a dialog that closes the screen.
 */
package gov.privolix.wubenwei.ui.pay

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import gov.privolix.wubenwei.api.ApiError
import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.api.PayApi
import gov.privolix.wubenwei.api.dto.ApiCode
import gov.privolix.wubenwei.api.dto.BaseResponse
import gov.privolix.wubenwei.databinding.ActivityPayInfoBinding
import gov.privolix.wubenwei.ui.BaseActivity
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.dialog.MessageDialog
import gov.privolix.wubenwei.ui.dialog.TipDialog
import gov.privolix.wubenwei.utils.CostInputFilter
import kotlinx.coroutines.flow.MutableStateFlow

class PayInfoActivity : BaseActivity<ActivityPayInfoBinding>() {

    override val viewBindingClass = ActivityPayInfoBinding::class.java

    private val editable by lazy {
        intent.getBooleanExtra("editable", false)
    }

    private val rate by lazy {
        intent.getIntExtra("rate", 0)
    }

    private val amount by lazy {
        intent.getFloatExtra("amount", 0f)
    }

    private val qrText by lazy {
        // Because this value is lazy, a missing extra throws only when the value is first read,
        // which is when pay is tapped.
        intent.getStringExtra("qrText") ?: throw Exception()
    }

    private val merchantName by lazy {
        // The merchant name is first read in the success dialog, so a missing extra fails only at
        // that point.
        intent.getStringExtra("merchantName") ?: throw Exception()
    }

    private val viewModel: PayInfoViewModel by viewModels()

    override fun onCreate() {
        views.statusBarPadding.apply {
            val params = LinearLayout.LayoutParams(layoutParams)
            params.height = BarUtils.getStatusBarHeight()
            layoutParams = params
        }
        views.back.setOnClickListener {
            onBackPressed()
        }
        views.input.apply {
            filters = arrayOf(CostInputFilter())
            isEnabled = editable
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Text that does not parse as a number, such as an empty field, leaves the
                    // previous figures on screen.
                    s.toString().toFloatOrNull()?.also { price ->
                        inputChange(price)
                    }
                }
                override fun afterTextChanged(s: Editable?) {}
            })
            if (!editable) {
                // The watcher is added before this call, so setting the text also fills in the
                // totals; for example, an amount of 12.5 displays as "12.50".
                setText(String.format("%.2f", amount))
            } else {
                // An editable field starts empty, so the figures are filled in with zero instead.
                inputChange(0f)
            }
        }
        views.boardingExpensesLable.text = "搭伙费${rate}%"

        views.pay.setOnClickListener {
            val amount = views.input.text.toString().toFloatOrNull()
            if (amount == null) {
                TipDialog.show("输入金额无效")
            } else {
                // Disabling the button blocks a second request until a non-success response turns
                // it back on.
                views.pay.isEnabled = false
                views.pay.text = "正在支付中..."
                viewModel.pay(qrText, amount)
            }
        }

        viewModel.payed.bind { payed ->
            if (payed.code != ApiCode.success) {
                views.pay.isEnabled = true
                views.pay.text = "确认支付"
            } else {
                // The total is recomputed from the field's current text, not from the amount that
                // was sent.
                views.input.text.toString().toFloatOrNull()?.also { amount ->
                    MessageDialog.show(
                        message = "收款商户：${merchantName}\n" +
                                "付款成功：${"%.2f".format(amount * (100 + rate) / 100)}元",
                        okCall = {
                            finish()
                        }
                    )
                } ?: TipDialog.show("输入金额无效")
            }
        }
    }

    /**
     * For example, a price of 100 with a rate of 5 shows ￥5.00 as the surcharge and ￥105.00 as the
     * total.
     */
    fun inputChange(price: Float) {
        views.boardingExpenses.text = "￥${"%.2f".format(price * rate / 100)}"
        views.total.text = "￥${"%.2f".format(price * (100 + rate) / 100)}"
    }

    class PayInfoViewModel : BaseViewModel() {

        private val baseResponse = BaseResponse(500, "", 0)

        val payed = MutableStateFlow(baseResponse)

        fun pay(qrText: String, cost: Float) {
            useApi {
                val response = Apis.payApi.payByQrcode(PayApi.PayByQrcodeRequest(qrText, cost))
                // A fresh timestamp makes repeated identical responses distinct values, if
                // BaseResponse equality includes it.
                response.timestamp = System.currentTimeMillis()
                // The response is emitted before the check below, so the activity also receives
                // failures; the ApiError thrown afterwards is handled by useApi.
                payed.emit(response)
                if (response.code != ApiCode.success) {
                    throw ApiError(response.code, response.message)
                }
            }
        }
    }

    companion object {
        fun start(
            editable: Boolean,
            rate: Int,
            amount: Float,
            qrText: String,
            merchantName: String
        ) {
            // If no activity is on top, nothing is started.
            ActivityUtils.getTopActivity()?.also { topActivity ->
                Intent(topActivity, PayInfoActivity::class.java).apply {
                    putExtra("editable", editable)
                    putExtra("rate", rate)
                    putExtra("amount", amount)
                    putExtra("qrText", qrText)
                    putExtra("merchantName", merchantName)
                    topActivity.startActivity(this)
                }
            }
        }
    }
}
