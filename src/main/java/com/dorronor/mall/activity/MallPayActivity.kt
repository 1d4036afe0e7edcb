/*
 * Shows the payment screen for a mall order and turns the user's choice of payment method into a
 * pay request. The order id, amount and deadline come from the intent built by buildIntent. The
 * user info reply from MallPayViewModel sets the balance and picks a mode: single-select when the
 * balance covers the order, or balance-plus-one-external-method otherwise. The row taps, the text
 * tips and the confirm stream all read that mode and the selected flags of the method icons. The
 * pay reply then either closes the screen, opens the friend-pay web page, or hands off to
 * WaiMaiPay; a countdown, a RefreshEvent and the web page's return can also end the screen.
 */
package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jakewharton.rxbinding2.view.RxView
import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.model.RefreshEvent
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.WaiMaiPay
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.viewmodel.MallPayViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.NumberFormat
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallPayActivity : AppCompatActivity() {
    /**
     * 余额
     */
    private lateinit var balance: String
    /**
     * Empty when the intent carries no order id; it is sent as is to requestPay.
     */
    private lateinit var orderId: String
    private lateinit var nf: NumberFormat
    private lateinit var compositeDisposable: CompositeDisposable
    private lateinit var viewModel: MallPayViewModel
    /**
     * Falls back to 0.0 when the intent has no amount extra, which makes any non-negative balance
     * count as enough for single-select mode.
     */
    private var orderMoney = 0.0
    /**
     * Created on the first external payment and then reused for every later one.
     */
    private var pay: WaiMaiPay? = null

    /**
     * Request code for the friend-pay web page; onActivityResult matches on it alone.
     */
    val REQUEST_CODE_FRIEND_PAY =  18

    /**
     * order结束的时间
     */
    private var endTimestamp: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_order_layout)
        EventBus.getDefault().register(this)
        nf = NumberFormatUtils.getInstance()
        compositeDisposable = CompositeDisposable()
        viewModel = ViewModelProviders.of(this).get(MallPayViewModel::class.java)
        tvTitle.setText(R.string.支付页面)
        ivBack.setOnClickListener {
            goBack()
        }
        orderId = intent.getStringExtra(INTENT_PARAM_ORDER_ID) ?: ""
        orderMoney = intent.getDoubleExtra(INTENT_PARAM_ORDER_MONEY, 0.0)
        endTimestamp = intent.getLongExtra(INTENT_PARAM_ORDER_END_TIMESTAMP, 0)
        tvPaymentAmount.text = nf.format(orderMoney)
        // 初始化观察对象
        initObserver()
        // The reply arrives through the userInfo observer, which sets balance and
        // singleSelectMode. Until then the mode stays at its default of true and no icon is
        // selected, so checkValid rejects taps on confirm.
        viewModel.requestUserInfo(this)

        // throttleFirst drops repeat taps within one second, and the filter lets a tap through
        // only when checkValid passes. The last argument is 1 only in partial mode with the
        // balance row checked, and 0 otherwise.
        compositeDisposable.add(RxView.clicks(btConfirm)
            .throttleFirst(1, TimeUnit.SECONDS)
            .filter { checkValid() }
            .subscribe {
                code = getPayCode()
                viewModel.requestPay(this, orderId, code, if (singleSelectMode) 0 else if (ivMoney.isSelected) 1 else 0)
            })
        setTime()
        // Replaces the listener set a few lines above; the tap now goes through onViewClicked,
        // which also ends in goBack.
        ivBack.setOnClickListener {
            onViewClicked(it)
        }
        clMoney.setOnClickListener {
            onViewClicked(it)
        }
        clAli.setOnClickListener {
            onViewClicked(it)
        }
        clWechat.setOnClickListener {
            onViewClicked(it)
        }
        clWechatFriend.setOnClickListener {
            onViewClicked(it)
        }
        // The friend-pay row is shown only when the string "1" is stored under "wxFriend".
        if("1" == Hawk.get("wxFriend")){
            clWechatFriend.visibility = View.VISIBLE
        }else{
            clWechatFriend.visibility = View.GONE
        }

    }

    /**
     * 观察对象
     */
    private fun initObserver() {
        viewModel.tip.observe(this, Observer {
            ToastUtil.show(it)
        })
        viewModel.userInfo.observe(this, Observer {
            it?.let {
                balance = it.money
                // Example: a balance of "50" against an order of 80.0 gives partial mode, with
                // balance and Alipay both checked.
                singleSelectMode = balance.toDoubleValue() >= orderMoney// 单选模式  余额足够的
                if (singleSelectMode) {
                    ivMoney.isSelected = true
                } else {
                    ivMoney.isSelected = true
                    ivAli.isSelected = true
                }
                // With no balance at all, the balance row is unchecked and disabled, so only
                // external methods can be picked.
                if (balance.toDoubleValue() <= 0) {
                    ivMoney.isSelected = false
                    clMoney.isEnabled = false
                }
                if (singleSelectMode) {
                    ivMoney.setBackgroundResource(R.drawable.btn_dx_selector)
                } else {
                    ivMoney.setBackgroundResource(R.drawable.btn_fx_selector)
                }
                changeTextStatus()
            }
        })
        viewModel.payOrderInfo.observe(this, Observer {
            if ("money" == it?.payCode) { // 余额支付
                goBack()
            } else if ("friend" == it?.payCode) {
                // If the reply has no friendpay_link, nothing happens and the screen stays open.
                it?.friendpay_link?.let { url->
                   val intent = WebActivity.buildIntentWithoutFlag(this, url)
                    startActivityForResult(intent, REQUEST_CODE_FRIEND_PAY)
                }

            } else {
                // Any payCode other than "money" or "friend" is passed on to WaiMaiPay, together
                // with the full reply.
                payOrder(it!!.payCode, it)
            }
        })
    }

    /**
     * 处理好友代付页面返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen closes on any result code from the friend-pay page, including a cancel.
        if(requestCode == REQUEST_CODE_FRIEND_PAY){
            goBack()
        }
    }

    private fun dealWithPayOrder(
        code: String,
        data: Data_WaiMai_PayOrder,
        onPayListener: WaiMaiPay.OnPayListener
    ) {
        // Because the instance is kept, the listener given on later calls is not used; the first
        // listener stays in force.
        if (pay == null) {
            pay = WaiMaiPay(this, onPayListener)
        }
        pay!!.pay(code, data)
    }

    // 支付
    private fun payOrder(
        code: String,
        data: Data_WaiMai_PayOrder
    ) {
        dealWithPayOrder(code, data,
            object : WaiMaiPay.OnPayListener {
                override fun onFinish(isSuccess: Boolean) {
                    // A failed payment leaves the screen open, so the user can pick a method
                    // again.
                    if (isSuccess) {
                        goBack()
                    }
                }
            })
    }

    /**
     * 返回
     */
    private fun goBack() {
        // RESULT_OK is set on every exit path, including the back button.
        setResult(Activity.RESULT_OK)
        finish()
    }


    companion object {
        private const val INTENT_PARAM_ORDER_ID = "orderId"
        private const val INTENT_PARAM_ORDER_MONEY = "orderMoney"
        private const val INTENT_PARAM_ORDER_END_TIMESTAMP = "orderEndTimestamp"

        @JvmStatic
        fun buildIntent(context: Context, orderId: String, money: Double, endTimestamp: Long): Intent {
            return Intent(context, MallPayActivity::class.java).apply {
                putExtra(INTENT_PARAM_ORDER_ID, orderId)
                putExtra(INTENT_PARAM_ORDER_MONEY, money)
                putExtra(INTENT_PARAM_ORDER_END_TIMESTAMP, endTimestamp)
            }
        }
    }



    val ivBack: ImageView by lazy { findViewById<ImageView>(R.id.iv_back) }
    val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tv_title) }
    val tvMore: TextView by lazy { findViewById<TextView>(R.id.tv_more) }
    val vBg: View by lazy { findViewById<View>(R.id.v_bg) }
    val tvPaymentAmount: TextView by lazy { findViewById<TextView>(R.id.tv_payment_amount) }
    val tvTime: TextView by lazy { findViewById<TextView>(R.id.tv_time) }
    val ivMoney: ImageView by lazy { findViewById<ImageView>(R.id.iv_money) }
    val clMoney: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_money) }
    val ivAli: ImageView by lazy { findViewById<ImageView>(R.id.iv_ali) }
    val clAli: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_ali) }
    val ivWechat: ImageView by lazy { findViewById<ImageView>(R.id.iv_wechat) }
    val clWechat: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_wechat) }
    val btConfirm: Button by lazy { findViewById<Button>(R.id.bt_confirm) }
    val tvMoneyTip: TextView by lazy { findViewById<TextView>(R.id.tv_money_tip) }
    val tvAliTip: TextView by lazy { findViewById<TextView>(R.id.tv_ali_tip) }
    val tvWechatTip: TextView by lazy { findViewById<TextView>(R.id.tv_wechat_tip) }

    val clWechatFriend: View by lazy { findViewById<View>(com.taihaomai.shb.R.id.clWechatFriend) }
    val ivWechatFriend: ImageView by lazy { findViewById<ImageView>(com.taihaomai.shb.R.id.ivWechatFriend) }


    /**
     * 支付方式，默认支付宝
     */
    private var code = "alipay"

    /**
     *  单选模式  余额足够的
     */
    private var singleSelectMode = true

    /**
     * In single-select mode, only the checked row shows the full amount. In partial mode, the
     * balance row shows the balance tip, and the checked external row shows the rest. Example:
     * order 100 and balance 30 with the balance checked gives 70 on the Alipay row.
     */
    private fun changeTextStatus() {
        if (singleSelectMode) {
            val tip = getString(
                R.string.pay_tip_format,
                NumberFormatUtils.getInstance().format(orderMoney)
            )
            tvMoneyTip.text = if (ivMoney.isSelected) tip else ""
            tvAliTip.text = if (ivAli.isSelected) tip else ""
            tvWechatTip.text = if (ivWechat.isSelected) tip else ""
        } else {
            val moneyTip = getMoneyTip()
            tvMoneyTip.text = moneyTip
            val tip = getString(
                if (ivMoney.isSelected) R.string.pay_tip_format2 else R.string.pay_tip_format,
                NumberFormatUtils.getInstance().format(if (ivMoney.isSelected) orderMoney - balance.toDoubleValue() else orderMoney)
            )
            tvAliTip.text = if (ivAli.isSelected) tip else ""
            tvWechatTip.text = if (ivWechat.isSelected) tip else ""
        }
    }

    /**
     * Colours the text from the first place the formatted balance appears up to the end. If the
     * amount is missing, or sits at index 0, the tip stays uncoloured.
     */
    private fun getMoneyTip(): SpannableString {
        return if (ivMoney.isSelected) {
            val tmp = NumberFormatUtils.getInstance().format(Utils.parseDouble(balance))
            val tip = getString(R.string.pay_tip_format3, tmp)
            val spannableString = SpannableString(tip)
            val indexOf = tip.indexOf(tmp)
            if (indexOf > 0) {
                val colorSpan =
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_FF725C))
                spannableString.setSpan(
                    colorSpan,
                    indexOf,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannableString
        } else {
            SpannableString("")
        }
    }

    /**
     * 检查是否只选择了一种支付方式
     */
    private fun checkValid(): Boolean {
        // The XOR chain is true when an odd number of flags is set. The selection methods leave
        // exactly one flag set in single-select mode, and exactly one external flag set in partial
        // mode, so the check passes in those states. With nothing selected, it fails.
        return if (singleSelectMode) {
            ivMoney.isSelected.xor(ivAli.isSelected)
                .xor(ivWechat.isSelected).xor(ivWechatFriend.isSelected)
        } else {
            ivAli.isSelected.xor(ivWechat.isSelected).xor(ivWechatFriend.isSelected)
        }
    }

    /**
     * It assumes checkValid has already passed; when no external flag is set, it falls through to
     * "friend".
     */
    private fun getPayCode(): String {
        return if (singleSelectMode) {
            if (ivMoney.isSelected) {
                "money"
            } else if (ivAli.isSelected) {
                "alipay"
            } else {
                if(ivWechat.isSelected){
                    "wxpay"
                }else{
                    "friend"
                }
            }
        } else {
            if (ivAli.isSelected){
                "alipay"
            }else{
                if (ivWechat.isSelected){
                    "wxpay"
                }else{
                    "friend"
                }
            }
        }
    }

    /**
     * diff is the number of whole seconds left. Example: 125 emits 0..125 through take(126),
     * showing 2:05 down to 0:00, then calls doOnTimeout when the stream completes. A deadline
     * already past times out at once.
     */
    private fun setTime() {
        if (endTimestamp > 0) {
            val diff = (endTimestamp - System.currentTimeMillis()) / 1000
            if (diff < 0) {
                doOnTimeout()
                return
            }
            val subscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(diff + 1)
                .map {
                    val minute = (diff - it) / 60
                    val second = (diff - it) % 60
                    getString(
                        R.string.pay_time_format,
                        minute,
                        second
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    tvTime.text = it
                }, {
                    it?.printStackTrace()
                }, {
                    // complete
                    doOnTimeout()
                })
            // Added to the same set as the confirm stream, so onDestroy stops the countdown as
            // well.
            compositeDisposable.add(subscribe)
        }
    }

    private fun doOnTimeout() {
        tvTime.setText(R.string.支付超时)
        // Setting a new click listener replaces the one installed by RxView.clicks, so from then
        // on confirm only shows the timeout toast.
        btConfirm.setOnClickListener {
            ToastUtil.show(R.string.支付超时)
        }
    }

    /**
     * Turns on just the tapped row's icon and turns off the other three, balance included.
     */
    private fun changeSelectStatusForSingleMode(view: View) {
        ivMoney.isSelected = view.id == R.id.cl_money
        ivAli.isSelected = view.id == R.id.cl_ali
        ivWechat.isSelected = view.id == R.id.cl_wechat
        ivWechatFriend.isSelected = view.id == com.taihaomai.shb.R.id.clWechatFriend
        changeTextStatus()
    }

    private fun changeSelectStatusForMultipleMode(view: View) {
        when (view.id) {
            R.id.cl_money -> {     // 余额
                // Toggling the balance never leaves partial mode without an external method.
                // Alipay is picked when no external method is selected.
                ivMoney.isSelected = !ivMoney.isSelected
                if (!ivAli.isSelected && !ivWechat.isSelected && !ivWechatFriend.isSelected) {
                    ivAli.isSelected = true
                }
                changeTextStatus()
                return
            }
            R.id.cl_ali -> {
                // Tapping the external method that is already checked changes nothing, so one
                // external method always stays selected.
                if (ivAli.isSelected) {
                    return
                }
            }
            R.id.cl_wechat -> {
                if (ivWechat.isSelected) {
                    return
                }
            }
        }
        if (view.id == com.taihaomai.shb.R.id.clWechatFriend){
            if (ivWechatFriend.isSelected) {
                return
            }
        }
        // Moves the external choice to the tapped row; the balance flag is left as it was.
        ivAli.isSelected = view.id == R.id.cl_ali
        ivWechat.isSelected = view.id == R.id.cl_wechat
        ivWechatFriend.isSelected = view.id == com.taihaomai.shb.R.id.clWechatFriend
        changeTextStatus()
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                // 返回监听
                goBack()
            }
            // Rows go to the handler for the current mode; a mode change only takes effect on the
            // next user info reply.
            R.id.cl_wechat, R.id.cl_ali, R.id.cl_money, com.taihaomai.shb.R.id.clWechatFriend -> {
                if (singleSelectMode) {
                    changeSelectStatusForSingleMode(view)
                } else {
                    changeSelectStatusForMultipleMode(view)
                }
            }
        }
    }

    /**
     * 接受event事件
     */
    @Subscribe
    fun onMessageEvent(event: RefreshEvent) {
        // 微信支付成功
        if (event.getmMsg() == "weixin_pay_success") {
            // This lets a WeChat payment finished elsewhere close the screen through the event bus
            // registered in onCreate.
            goBack()
        }
    }

    /**
     * 注销
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register call in onCreate. Disposing stops the confirm
        // stream and any running countdown.
        EventBus.getDefault().unregister(this)
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }
}
