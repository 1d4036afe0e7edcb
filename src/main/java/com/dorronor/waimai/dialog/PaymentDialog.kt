/*
 * Shows a bottom-sheet dialog where the user picks how to pay an order, then hands the choice to a
 * listener as a JSON string. onCreate wires the clicks, asks the server whether balance payment is
 * open, and calls setView, which the server reply may call again. setView chooses between single
 * mode, where exactly one method is picked, and combined mode, where the balance can be added to
 * one outside method. Combined mode is used when the balance is open but smaller than the amount.
 * The click handlers, the tip text and the confirm step all read the selected state of the icons
 * and the mode that setView set.
 */
package com.dorronor.waimai.dialog

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.dorronor.common.model.Response_Payments
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.dialog_payment_layout.*

import org.json.JSONException
import org.json.JSONObject

class PaymentDialog(
    val mContext: Context,
    val orderId: String,
    private val orderAmount: Double,
    private val balance: Double,
    var onPaymentListener: OnPaymentListener? = null
) : BottomSheetDialog(mContext, R.style.Dialog), View.OnClickListener {
    private val TAG = PaymentDialog::class.java.simpleName
    private var clickDisposable: Disposable? = null
    /**
     * Stays false until the server reply says balance payment is closed; once true, setView forces
     * single mode and keeps the balance icon unselected.
     */
    private var moneyClose = false
    //支付码名称值 alipay 微信wxpay 余额money 微信朋友好友随机红包friend/或其他
    lateinit var code: String
    /**
     * Stays null if the layout has no design_bottom_sheet container, so onStart then leaves the
     * sheet's behavior alone.
     */
    private var mBehavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * Recomputed by each setView call and read by every click, tip and confirm path.
     */
    private var singleSelectMode = true // 单选模式

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_payment_layout)
        // design_bottom_sheet is the container that BottomSheetDialog wraps around the content;
        // its behavior is kept so onStart can open it fully.
        findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
            mBehavior = BottomSheetBehavior.from(it)
        }
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
        initClickEvent()
        getPayments()
        setView()
    }

    private fun setView() {
        // For example, balance 60 and amount 50 gives single mode, while balance 30 and amount 50
        // gives combined mode unless the balance is closed.
        singleSelectMode = moneyClose || balance >= orderAmount
        val builder = SpannableStringBuilder()
        builder.append(mContext.getString(R.string.应支付金额))
        val span = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_FF725C))
        builder.append(NumberFormatUtils.getInstance().format(orderAmount), span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle.text = builder
        // A method picked before the payments answer, or the Alipay that combined mode picked, is
        // kept, so only one method stays selected.
        val picked = ivAli.isSelected || ivWechat.isSelected || ivWechatFriend.isSelected
        // In single mode the balance is the default pick, but only if it is open and no other
        // method is already selected.
        if (singleSelectMode) { // 单选模式
            ivMoney.isSelected = !moneyClose && !picked // 余额支付
        } else { // 多选
            // In combined mode the balance is added by default, except when the friend method is
            // picked, because that method never combines with the balance.
            ivMoney.isSelected = !moneyClose && !ivWechatFriend.isSelected // 余额支付
            if (!picked) ivAli.isSelected = true// 给选中一个不为空
        }
        if (balance <= 0) {
            ivMoney.isSelected = false// 余额不支付
            clMoney.isEnabled = false// 不能选中
        }
        ivMoney.setBackgroundResource(if (singleSelectMode) R.drawable.btn_dx_selector else R.drawable.btn_fx_selector)// 设置背景
        changeTextStatus()
        // The friend row shows only when the stored "wxFriend" value is exactly "1"; a missing
        // value hides it.
        if ("1" == Hawk.get<String>("wxFriend")) {
            clWechatFriend.visibility = View.VISIBLE
        } else {
            clWechatFriend.visibility = View.GONE
        }
    }

    /**
     * Posts the order id and reads the balance status from the reply. A missing object or an empty
     * status leaves the dialog unchanged, and exceptions thrown while the request is being set up
     * are only printed.
     */
    private fun getPayments() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("order_id", orderId)
            HttpUtils.postUrl(mContext, "client/payment/orderinfo", jsonObject.toString(), true, object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, Json: String) {
                    val gson = Gson()
                    val responsePayment = gson.fromJson<Response_Payments>(Json, Response_Payments::class.java)
                    if (responsePayment != null && responsePayment.getData() != null && responsePayment.getData().getPayments() != null && responsePayment.getData().getPayments().getMoney() != null) {
                        if (!TextUtils.isEmpty(responsePayment.getData().getPayments().getMoney().getStatus())) {
                            if (responsePayment.getData().getPayments().getMoney().getStatus() == "1") {//余额支付没有关闭
                                clMoney.visibility = View.VISIBLE
                                moneyClose = false//代表没有关闭
                            } else {
                                clMoney.visibility = View.GONE
                                moneyClose = true
                            }
                            // Runs setView again because moneyClose may have changed the mode, the
                            // default picks and the tips.
                            setView()
                        }
                    }
                }

                override fun onBeforeAnimate() {}

                override fun onErrorAnimate() {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initClickEvent() {
        ivClose.setOnClickListener { dismiss() }
        clMoney.setOnClickListener(this)
        clAli.setOnClickListener(this)
        clWechat.setOnClickListener(this)
        clWechatFriend.setOnClickListener(this)
        // Confirm clicks are throttled to the first one in each second, and clicks that fail
        // checkValid are dropped without any feedback.
        clickDisposable = RxView.clicks(btConfirm)
            .throttleFirst(1, TimeUnit.SECONDS)//一秒内只取第一次点击
            .filter { checkValid() }
            .subscribe {

                code = getPayCode()
                val obj = JSONObject()
                try {
                    obj.put("order_id", orderId)
                    obj.put("code", code)
                    // use_money is sent only in combined mode; in single mode a balance payment is
                    // carried by the code "money" instead.
                    if (!singleSelectMode) {//如果是两种模式
                        if (ivMoney.isSelected) {//是否使用余额
                            obj.put("use_money", 1)
                        } else {
                            obj.put("use_money", 0)
                        }
                    }
                    // Clearing the dismiss listener first means a dismiss after a confirmed
                    // payment does not reach any listener set on the dialog.
                    setOnDismissListener(null)
                    onPaymentListener?.onPayment(obj.toString(), code)
                    dismiss()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * Disposes the confirm subscription when the dialog leaves the window, so later clicks no
     * longer reach this dialog.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clickDisposable?.let {
            if (it.isDisposed) {
                null
            } else {
                it.dispose()
            }
        }
    }

    /**
     * 获取支付方式
     */
    private fun getPayCode(): String {
        // Checks the icons in a fixed order. In combined mode the balance is left out because it
        // travels as use_money, and "friend" is the fallback whenever no other method is selected.
        return if (singleSelectMode) {
            when {
                ivMoney.isSelected -> "money"
                ivAli.isSelected -> "alipay"
                ivWechat.isSelected -> "wxpay"
                else -> "friend"
            }
        } else {
            when {
                ivAli.isSelected -> "alipay"
                ivWechat.isSelected -> "wxpay"
                else -> "friend"
            }
        }
    }

    /**
     * 校验有效性
     */
    private fun checkValid(): Boolean {
        // The chained xor is true when an odd number of icons is selected. The selection rules
        // leave at most one selected, so this means exactly one; for example, a closed balance
        // with nothing picked yet gives false.
        return if (singleSelectMode) {
            ivMoney.isSelected xor ivAli.isSelected xor ivWechat.isSelected xor ivWechatFriend.isSelected
        } else {
            ivAli.isSelected xor ivWechat.isSelected xor ivWechatFriend.isSelected
        }
    }

    override fun onStart() {
        super.onStart()
        mBehavior?.let {
            // Skipping the collapsed state and starting expanded makes the sheet open at full
            // height.
            mBehavior!!.skipCollapsed = true
            mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onClick(v: View) {
        if (singleSelectMode) {
            changeSelectStatusForSingleMode(v)
        } else {
            changeSelectStatusForMultipleMode(v)
        }
    }

    /**
     * 单选模式选中改变
     */
    private fun changeSelectStatusForSingleMode(view: View) {
        // Every icon is rewritten from the clicked row's id, so the clicked row becomes the only
        // selected method.
        ivMoney.isSelected = (view.id == com.taihaomai.shb.R.id.clMoney)
        ivAli.isSelected = (view.id == com.taihaomai.shb.R.id.clAli)
        ivWechat.isSelected = (view.id == com.taihaomai.shb.R.id.clWechat)
        ivWechatFriend.isSelected = (view.id == com.taihaomai.shb.R.id.clWechatFriend)
        changeTextStatus()
    }

    /**
     * 多选模式选中改变
     */
    private fun changeSelectStatusForMultipleMode(view: View) {
        // Toggling the balance with neither Alipay nor WeChat selected moves the pick from friend
        // to Alipay, because the balance cannot combine with friend.
        if (view.id == com.taihaomai.shb.R.id.clMoney) {
            ivMoney.isSelected = !ivMoney.isSelected
            if (!ivAli.isSelected && !ivWechat.isSelected) {
                ivAli.isSelected = true
                ivWechatFriend.isSelected = false
            }
            changeTextStatus()
            return
        }
        // Clicking an outside method that is already selected returns early, so one outside method
        // always stays selected.
        if (view.id == com.taihaomai.shb.R.id.clAli) {
            if (ivAli.isSelected) {
                return
            }
        }
        if (view.id == com.taihaomai.shb.R.id.clWechat) {
            if (ivWechat.isSelected) {
                return
            }
        }
        if (view.id == com.taihaomai.shb.R.id.clWechatFriend) {
            if (ivWechatFriend.isSelected) {
                return
            }
        }
        ivAli.isSelected = (view.id == com.taihaomai.shb.R.id.clAli)
        ivWechat.isSelected = (view.id == com.taihaomai.shb.R.id.clWechat)
        ivWechatFriend.isSelected = (view.id == com.taihaomai.shb.R.id.clWechatFriend)
        if (ivWechatFriend.isSelected) {
            ivMoney.isSelected = false
        }
        changeTextStatus()
        return
    }

    /**
     * 更改提示文字状态
     */
    private fun changeTextStatus() {
        if (singleSelectMode) {
            val need = mContext.getString(R.string.pay_tip_format, NumberFormatUtils.getInstance().format(orderAmount))
            tvMoneyTip.text = if (ivMoney.isSelected) "" + NumberFormatUtils.getInstance().format(balance) else ""
            // When the balance is closed, the amount tip is hidden for Alipay and WeChat.
            tvAliTip.text = if (ivAli.isSelected && !moneyClose) need else ""
            tvWechatTip.text = if (ivWechat.isSelected && !moneyClose) need else ""
        } else {
            val dikou = getMoneyTip() // 余额抵扣
            tvMoneyTip.text = dikou
            // For example, amount 50 and balance 30 with the balance selected shows 20 with the
            // second format; without the balance, the full 50 is shown with the first format.
            val requirePrice = if (ivMoney.isSelected) orderAmount - balance else orderAmount
            val toastStringRes = if (ivMoney.isSelected)
                R.string.pay_tip_format2
            else
                R.string.pay_tip_format
            val need = mContext.getString(toastStringRes, NumberFormatUtils.getInstance().format(requirePrice))
            tvAliTip.text = if (ivAli.isSelected) need else ""
            tvWechatTip.text = if (ivWechat.isSelected) need else ""
        }
    }

    /**
     * 构建余额抵扣
     */
    private fun getMoneyTip(): SpannableString {
        // Returns the formatted balance as a plain SpannableString with no span attached.
        val moneyFormat = NumberFormatUtils.getInstance().format(balance)
        val spanStr = SpannableString(moneyFormat)
        return spanStr
    }

    /**
     * 支付接口暴露
     */
    interface OnPaymentListener {
        /**
         * paymentParam is the JSON with order_id, code and, in combined mode only, use_money; code
         * repeats the chosen method.
         */
        fun onPayment(paymentParam: String, code: String)
    }
}
