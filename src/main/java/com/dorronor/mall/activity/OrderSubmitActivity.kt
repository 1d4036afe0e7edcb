/*
 * Shows an order confirmation screen for one mall product, where the user adjusts quantity,
 * delivery mode, address, coupon and red packet, then creates the order and pays. Quantity,
 * delivery, address, coupon and red packet changes update local fields or view tags and call
 * reloadData, which asks OrderSubmitViewModel for a fresh preview; the preinfoOrder LiveData then
 * repaints address, product and totals through initData. Submitting calls createOrder, whose
 * result opens PaymentDialog; the chosen method goes to MallPayViewModel, and the payment paths
 * shown end in goOrderDetail. The chosen coupon and red packet ids are kept in the tags of
 * tvCouponPrice and tvRedPacketPrice, which the dialogs, the preview request and order creation
 * all share.
 */
package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.ButterKnife

import com.classic.common.MultipleStatusView
import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.model.RefreshEvent
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.WaiMaiPay
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.dialog.SelectCouponsDialog
import com.dorronor.mall.model.CouponsBean
import com.dorronor.mall.model.HongbaoBean
import com.dorronor.mall.model.OrderPreinfoBean
import com.dorronor.mall.viewmodel.MallPayViewModel
import com.dorronor.mall.viewmodel.OrderSubmitViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.PaymentDialog
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements View.OnClickListener so that the single onClick handles every tap target registered
 * in initClick.
 */
class OrderSubmitActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        const val REQUEST_CODE_ADDRESS = 18
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_NUMBER = "number"
        const val INTENT_PARAM_STOCKID = "stockId"
        const val INTENT_PARAM_SOLEBUY = "solebuy"
        const val INTENT_PARAM_GROUPID = "groupId"
        const val INTENT_PARAM_SHAREID = "shareId"
        const val INTENT_PARAM_LIMIT_COUNT = "limitCount"

        /**
         * Packs the launch arguments into extras under the INTENT_PARAM keys that onCreate reads
         * back; the nullable ids are stored as given, so a null here reads back as null there.
         */
        fun buildIntent(
            context: Context,
            productId: String,
            stockId: String?,
            number: Int,
            solebuy: String? = null,
            groupId: String? = null,
            shareId: String? = null,
            limitCount: Int
        ): Intent {
            return Intent(context, OrderSubmitActivity::class.java).apply {
                putExtra(INTENT_PARAM_PRODUCTID, productId)
                putExtra(INTENT_PARAM_NUMBER, number)
                putExtra(INTENT_PARAM_STOCKID, stockId)
                putExtra(INTENT_PARAM_SOLEBUY, solebuy)
                putExtra(INTENT_PARAM_GROUPID, groupId)
                putExtra(INTENT_PARAM_SHAREID, shareId)
                putExtra(INTENT_PARAM_LIMIT_COUNT, limitCount)
            }
        }
    }

    /**
     * Each view is found lazily on first access, so none may be touched before setContentView runs
     * in onCreate.
     */
    val backIv by lazy { findViewById<ImageView>(R.id.back_iv) }
    val titleTv by lazy { findViewById<TextView>(R.id.title_tv) }
    val tvSubmit by lazy { findViewById<TextView>(R.id.tv_submit) }
    val tvOrderPrice by lazy { findViewById<TextView>(R.id.tv_order_price) }
    val clBottom by lazy { findViewById<ConstraintLayout>(R.id.cl_bottom) }
    val tvLogistics by lazy { findViewById<TextView>(R.id.tv_logistics) }
    val tvShopConsumption by lazy { findViewById<TextView>(R.id.tv_shop_consumption) }
    val vIndicator by lazy { findViewById<View>(R.id.v_indicator) }
    val tvPersonInfo by lazy { findViewById<TextView>(R.id.tv_person_info) }
    val tvAddressLogistics by lazy { findViewById<TextView>(R.id.tv_address_logistics) }
    val tvAddressConsumption by lazy { findViewById<TextView>(R.id.tv_address_consumption) }
    val ivShopLogo by lazy { findViewById<ImageView>(R.id.iv_shop_logo) }
    val tvShopName by lazy { findViewById<TextView>(R.id.tv_shop_name) }
    val ivGoodsPic by lazy { findViewById<ImageView>(R.id.iv_goods_pic) }
    val tvGoodsDesc by lazy { findViewById<TextView>(R.id.tv_goods_desc) }
    val tvGoodsCategory by lazy { findViewById<TextView>(R.id.tv_goods_category) }
    val tvGoodsPrice by lazy { findViewById<TextView>(R.id.tv_goods_price) }
    val tvGoodsCount by lazy { findViewById<TextView>(R.id.tv_goods_count) }
    val clGoodsInfo by lazy { findViewById<ConstraintLayout>(R.id.cl_goods_info) }
    val ivAdd by lazy { findViewById<ImageView>(R.id.iv_add) }
    val tvCount by lazy { findViewById<TextView>(R.id.tv_count) }
    val ivSubtract by lazy { findViewById<ImageView>(R.id.iv_subtract) }
    val clCount by lazy { findViewById<ConstraintLayout>(R.id.cl_count) }
    val tvXiaoji by lazy { findViewById<TextView>(R.id.tv_xiaoji) }
    val tvDeliveryPrice by lazy { findViewById<TextView>(R.id.tv_delivery_price) }
    val tvCouponPrice by lazy { findViewById<TextView>(R.id.tv_coupon_price) }
    val tvRedPacketPrice by lazy { findViewById<TextView>(R.id.tv_red_packet_price) }
    val etMark by lazy { findViewById<EditText>(R.id.et_mark) }
    val msvMultiple by lazy { findViewById<MultipleStatusView>(R.id.msv_multiple) }
    val vgLogistics by lazy { findViewById<View>(R.id.vg_logistics) }
    val vgShopConsumption by lazy { findViewById<View>(R.id.vg_shop_consumption) }
    val clDeliverytype by lazy { findViewById<View>(R.id.cl_delivery_type) }

    // must differ from REQUEST_CODE_ADDRESS so onActivityResult can tell them apart
    val REQUEST_CODE_FRIEND_PAY = 19

    /**
     * Assigned in onCreate from the productId extra, falling back to an empty string when the
     * extra is absent.
     */
    private lateinit var productId: String
    private var stockId: String? = null
    private var solebuy: String? = null

    /**
     * Starts at 1 and is taken from the launch extra, then overwritten by product.number on every
     * preview in setOrderInfo, so the server's quantity replaces any local increment.
     */
    private var productNumber: Int = 1
    /**
     * -1 means no mode chosen yet; the first preview is sent with -1 and initData resolves the
     * mode from the product only while it is still -1.
     */
    private var peiType: Int = -1//1:物流，2：到店消费
    /**
     * Set by the address picker or by a preview that returns an address; submit treats a value
     * whose toIntValue() is 0 as no address.
     */
    private var addrId: String? = null

    /**
     * Filled from the createOrder result; goOrderDetail does nothing while it is null, so the
     * detail paths have no effect before an order exists.
     */
    private var orderDetailLink: String? = null

    private var limitCount = Int.MAX_VALUE

    private var groupId: String? = null
    private var shareId: String? = null

    private lateinit var viewModel: OrderSubmitViewModel
    private lateinit var payViewModel: MallPayViewModel

    /**
     * Created on the first third-party payment and reused for later ones.
     */
    private var pay: WaiMaiPay? = null
    private var paymentDialog: PaymentDialog? = null

    /**
     * Observers are attached before the first reloadData, and the delivery tab is drawn as
     * selected while peiType stays -1 until the first preview resolves it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pintuan_order_submit)
        ButterKnife.bind(this)

        // Registration here is paired with unregister in onDestroy, so onMessageEvent only runs
        // while this activity exists.
        EventBus.getDefault().register(this)

        viewModel = ViewModelProviders.of(this)[OrderSubmitViewModel::class.java]

        payViewModel = ViewModelProviders.of(this)[MallPayViewModel::class.java]

        intent?.let {
            productId = it.getStringExtra(INTENT_PARAM_PRODUCTID) ?: ""
            productNumber = it.getIntExtra(INTENT_PARAM_NUMBER, 1)
            stockId = it.getStringExtra(INTENT_PARAM_STOCKID)
            solebuy = it.getStringExtra(INTENT_PARAM_SOLEBUY)
            groupId = it.getStringExtra(INTENT_PARAM_GROUPID)
            shareId = it.getStringExtra(INTENT_PARAM_SHAREID)

            limitCount = it.getIntExtra(INTENT_PARAM_LIMIT_COUNT, Int.MAX_VALUE)
        }

        titleTv.setText(R.string.mall_提交订单)

        tvLogistics.isSelected = true

        initObserver()

        // Retry resends the preview with the current quantity, mode, address and discount tags.
        msvMultiple.setOnRetryClickListener { reloadData() }
        reloadData()
        backIv.setOnClickListener { finish() }
        initClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sends every current choice; the coupon and red packet ids come from the view tags, and a tag
     * that is not a String is sent as null.
     */
    private fun reloadData() {
        viewModel.requestOrderPreinfo(
            this,
            productId,
            stockId,
            productNumber,
            addrId,
            peiType,
            solebuy,
            tvCouponPrice.tag as? String,
            tvRedPacketPrice.tag as? String
        )
    }

    private fun initObserver() {
        // Maps the preview state onto the status view; any state other than empty, error or
        // content also shows the error view.
        viewModel.state.observe(this, Observer { viewState ->
            when (viewState) {
                ViewState.STATE_EMPTY -> {
                    msvMultiple.showEmpty()
                }

                ViewState.STATE_ERROR -> {
                    msvMultiple.showError()
                }

                ViewState.STATE_CONTENT -> {
                    msvMultiple.showContent()
                }

                else -> {
                    msvMultiple.showError()
                }
            }
        })

        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // Null emissions are ignored, so only a real preview repaints the screen.
        viewModel.preinfoOrder.observe(this, Observer { preinfoOrder ->
            preinfoOrder?.let {
                initData(it)
            }
        })

        // The link is stored before the dialog opens so that every later route to goOrderDetail
        // has it; amount and member_money are parsed to Double for the dialog.
        viewModel.orderCreateResult.observe(this, Observer { result ->
            result?.let {
                orderDetailLink = result.link
                val paymentParam = result.order_id
                val payableAmount = result.amount.toDoubleValue()
                val walletBalance = result.member_money.toDoubleValue()
                showPaymentDialog(paymentParam, payableAmount, walletBalance)
            }
        })

        // A failed preview disables the add button until the next successful preview re-enables it
        // in initData, then rolls productNumber back to the displayed count. Example: tvCount
        // shows 3, the user taps add so productNumber becomes 4, the request fails, and
        // productNumber returns to 3; the rollback is skipped when the count row is hidden or the
        // shown count is below 1.
        viewModel.preInfoError.observe(this, Observer { preInfoError ->
            findViewById<ImageView>(R.id.iv_add).isEnabled = false
            val count = tvCount.text.toString().toIntValue()
            if (count >= 1 && clCount.visibility == View.VISIBLE) {
                productNumber = count
            }
        })

        payViewModel.tip.observe(this, Observer { tip ->
            ToastUtil.show(tip)
        })

        // Wallet payment ("money") goes straight to the order detail; "friend" opens
        // friendpay_link in WebActivity with REQUEST_CODE_FRIEND_PAY so its return is handled in
        // onActivityResult; any other code is handed to WaiMaiPay.
        payViewModel.payOrderInfo.observe(this, Observer { payOrderInfo ->
            if ("money" == payOrderInfo?.payCode) {
                //余额支付
                goOrderDetail()
            } else if ("friend" == payOrderInfo?.payCode) {
                payOrderInfo?.friendpay_link?.let {
                    val intent = WebActivity.buildIntentWithoutFlag(this, it)
                    startActivityForResult(intent, REQUEST_CODE_FRIEND_PAY)
                }
            } else {
                payOrder(payOrderInfo!!.payCode, payOrderInfo)
            }
        })

        // Only a true value leaves for the order detail; false is ignored.
        payViewModel.payFailure.observe(this, Observer { payFailure ->
            if (payFailure) {
                goOrderDetail()
            }
        })
    }

    /**
     * The listener goes to the order detail whether the third-party payment succeeded or not.
     */
    private fun payOrder(payCode: String, order: Data_WaiMai_PayOrder) {
        dealWithPayOrder(payCode, order, object : WaiMaiPay.OnPayListener {
            override fun onFinish(success: Boolean) {
                goOrderDetail()
            }
        })
    }

    /**
     * Receives EventBus refresh events; only the "weixin_pay_success" message leaves for the order
     * detail, any other message is ignored.
     */
    @Subscribe
    fun onMessageEvent(message: RefreshEvent) {
        if ("weixin_pay_success" == message.getmMsg()) {
            goOrderDetail()
        }
    }

    /**
     * The WaiMaiPay instance is built once, so only the listener passed on the first call is
     * attached; later calls reuse that instance with the new payCode and data.
     */
    private fun dealWithPayOrder(
        payCode: String,
        data: Data_WaiMai_PayOrder,
        onPayListener: WaiMaiPay.OnPayListener
    ) {
        if (pay == null) {
            pay = WaiMaiPay(this, onPayListener)
        }
        pay!!.pay(payCode, data)
    }

    /**
     * A new dialog replaces paymentDialog on each call; picking a method forwards the order id and
     * code to payViewModel.requestPay.
     */
    private fun showPaymentDialog(paymentParam: String, payableAmount: Double, walletBalance: Double) {
        paymentDialog = PaymentDialog(this,
            paymentParam,
            payableAmount,
            walletBalance,
            object : PaymentDialog.OnPaymentListener {
                override fun onPayment(
                    paymentParam: String,
                    code: String
                ) {
                    payViewModel.requestPay(this@OrderSubmitActivity, paymentParam, code)
                }
            })
        // Dismissing the dialog, with or without paying, also leaves for the order detail.
        paymentDialog!!.setOnDismissListener {
            //支付弹窗消失，直接跳到订单详情页
            goOrderDetail()
        }
        paymentDialog!!.show()
    }

    /**
     * Opens the order detail page, reports RESULT_OK to the caller and closes this screen; with no
     * link yet it does nothing.
     */
    private fun goOrderDetail() {
        orderDetailLink?.let {
            startActivity(WebActivity.buildIntent(this, it))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The delivery mode is resolved once from product.pei_type: "1" sets delivery and keeps the
     * switch visible, "2" hides the switch and forces shop consumption, "3" hides it and forces
     * delivery. For "2" and "3" deliveryTypeChange sends a second preview; peiType is then no
     * longer -1, so the reply does not repeat this step. Other values leave peiType at -1.
     */
    private fun initData(orderPreinfoBean: OrderPreinfoBean) {
        if (peiType == -1) {
            when (orderPreinfoBean.product.pei_type) {
                "1" -> {//物流配送
                    peiType = 1
                }
                "2" -> {//到店消费
                    clDeliverytype.visibility = View.GONE
                    deliveryTypeChange(false)
                }
                "3" -> {
                    clDeliverytype.visibility = View.GONE
                    deliveryTypeChange(true)
                }
            }
        }

        // Re-enables the add button that a failed preview disabled.
        findViewById<ImageView>(R.id.iv_add).isEnabled = true
        setAddrInfo(orderPreinfoBean)
        setProductInfo(orderPreinfoBean)
        setOrderInfo(orderPreinfoBean)
    }

    /**
     * Registers this activity for the six fixed tap targets; the coupon and red packet rows get
     * their handlers per preview in setOrderInfo.
     */
    private fun initClick() {
        findViewById<TextView>(R.id.tv_logistics).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_shop_consumption).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_subtract).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_add).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<View>(R.id.vg_logistics).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_logistics, R.id.tv_shop_consumption -> {
                this.deliveryTypeChange(v.id == R.id.tv_logistics)
            }

            R.id.iv_subtract -> {
                // Quantity never goes below 1 here; there is no upper check in this handler.
                if (productNumber <= 1) return
                productNumber--
                reloadData()
            }

            R.id.iv_add -> {
                productNumber++
                reloadData()
            }

            R.id.tv_submit -> {
                // Without an address the address picker opens instead of an order being created;
                // this check applies in both delivery modes.
                if (addrId.toIntValue() == 0) {
                    //未选择地址
                    selectAddress()
                    return
                }

                // Sends the same fields as the preview plus group id, share id and the remark
                // text.
                viewModel.createOrder(
                    this,
                    productId,
                    stockId,
                    productNumber,
                    addrId,
                    peiType,
                    solebuy,
                    tvCouponPrice.tag as? String, tvRedPacketPrice.tag as? String, groupId, shareId, etMark.text.toString()
                )

            }

            R.id.vg_logistics -> {
                selectAddress()
            }
        }
    }

    /**
     * Reuses this activity's own launch intent, retargeting it to ReceiveAddressActivity, so the
     * buildIntent extras travel along with addr_id and is_mine=false, and getIntent() keeps the
     * new target afterwards.
     */
    private fun selectAddress() {
        intent.setClass(this, ReceiveAddressActivity::class.java)
        intent.putExtra("addr_id", addrId)
        intent.putExtra("is_mine", false)
        startActivityForResult(intent, REQUEST_CODE_ADDRESS)
    }

    /**
     * Address results reload the preview; a friend-pay return goes to the order detail whatever
     * the resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ADDRESS) {
            // When the picker returns no data, addrId keeps its earlier value, and the reload is
            // sent with that address.
            addrId = data?.getStringExtra("addr_id") ?: addrId
            reloadData()
        } else if (requestCode == REQUEST_CODE_FRIEND_PAY) {
            goOrderDetail()
        }
    }

    /**
     * Selects the chosen tab, moves the indicator's start and end constraints under it, shows the
     * address group for delivery or the shop address group otherwise, sets peiType to 1 or 2 and
     * reloads the preview.
     */
    private fun deliveryTypeChange(isDelivery: Boolean) {
        tvLogistics.isSelected = isDelivery
        tvShopConsumption.isSelected = !isDelivery
        val layoutParams = vIndicator.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.startToStart =
            if (isDelivery) R.id.tv_logistics else R.id.tv_shop_consumption
        layoutParams?.endToEnd = if (!isDelivery) R.id.tv_shop_consumption else R.id.tv_logistics
        vIndicator.layoutParams = layoutParams
        vgLogistics.visibility = if (isDelivery) View.VISIBLE else View.GONE
        vgShopConsumption.visibility = if (isDelivery) View.GONE else View.VISIBLE
        peiType = if (isDelivery) 1 else 2
        reloadData()
    }

    /**
     * Preselects the coupon currently held in the tag; a choice is written back to the tag and a
     * preview is requested, whose coupon_id then overwrites the tag in setOrderInfo.
     */
    private fun showSelectCouponsDialog(coupons: List<CouponsBean>) {
        val dialog = SelectCouponsDialog(
            this,
            coupons,
            getString(R.string.mall_选择优惠券),
            getString(R.string.mall_不使用优惠券)
        )
        tvCouponPrice.tag?.let {
            dialog.selectUniqueId = it as? String
        }
        dialog.selectListener = { selectHongbaoId ->
            tvCouponPrice.tag = selectHongbaoId
            reloadData()
        }
        dialog.show()
    }

    /**
     * Same flow as the coupon dialog, with the id held in the tag of tvRedPacketPrice.
     */
    private fun showSelectHongbaoDialog(coupons: List<HongbaoBean>) {
        val dialog = SelectCouponsDialog(
            this,
            coupons,
            getString(R.string.mall_选择红包),
            getString(R.string.mall_不使用红包)
        )
        tvRedPacketPrice.tag?.let {
            dialog.selectUniqueId = it as? String
        }
        dialog.selectListener = { selectHongbaoId ->
            tvRedPacketPrice.tag = selectHongbaoId
            reloadData()
        }
        dialog.show()
    }

    /**
     * Hiding the count row also turns off the quantity rollback in the preInfoError observer,
     * which only runs while the row is visible.
     */
    private fun setOrderInfo(orderPreinfoBean: OrderPreinfoBean) {
        if ("2" == orderPreinfoBean.product.huodong_type) {
            //砍价
            clCount.visibility = View.GONE
        }

        //小计运费
        tvXiaoji.text = orderPreinfoBean.product.all_product_price.moneyFormat()
        // Applied coupon shows as a negative amount; with none applied but some offered, the hint
        // gives the count (coupon_id "0" and 3 items gives the tip formatted with 3); otherwise
        // the other hint is shown.
        tvDeliveryPrice.text = orderPreinfoBean.freight.moneyFormat()

        //优惠券
        if ("0" != orderPreinfoBean.coupon_id) {
            tvCouponPrice.text = "-" + orderPreinfoBean.coupon.moneyFormat()
        } else if (orderPreinfoBean.coupon_items != null && orderPreinfoBean.coupon_items.isNotEmpty()) {
            tvCouponPrice.text = null
            tvCouponPrice.hint =
                getString(R.string.mall_coupons_tip_format, orderPreinfoBean.coupon_items.size)
        } else {
            tvCouponPrice.text = null
            tvCouponPrice.hint = getString(R.string.mall_暂无)
        }

        // The row opens the picker only when items exist, and the handler is cleared otherwise so
        // an old list from an earlier preview is not reused.
        if (orderPreinfoBean.coupon_items != null && orderPreinfoBean.coupon_items.isNotEmpty()) {
            tvCouponPrice.setOnClickListener {
                showSelectCouponsDialog(orderPreinfoBean.coupon_items)
            }
        } else {
            tvCouponPrice.setOnClickListener(null)
        }

        // The server's coupon_id, "0" when nothing is applied, becomes the id sent with the next
        // preview and with createOrder.
        tvCouponPrice.tag = orderPreinfoBean.coupon_id

        //红包
        if ("0" != orderPreinfoBean.hongbao_id) {
            // Red packet row follows the same three cases as the coupon row, using hongbao_id and
            // hongbao_items.
            tvRedPacketPrice.text = "-" + orderPreinfoBean.hongbao.moneyFormat()
        } else if (orderPreinfoBean.hongbao_items != null && orderPreinfoBean.hongbao_items.isNotEmpty()) {
            tvRedPacketPrice.text = null
            tvRedPacketPrice.hint =
                getString(R.string.mall_red_package_tip_format, orderPreinfoBean.hongbao_items.size)
        } else {
            tvRedPacketPrice.text = null
            tvRedPacketPrice.hint = getString(R.string.mall_暂无)
        }

        if (orderPreinfoBean.hongbao_items != null && orderPreinfoBean.hongbao_items.isNotEmpty()) {
            tvRedPacketPrice.setOnClickListener {
                showSelectHongbaoDialog(orderPreinfoBean.hongbao_items)
            }
        } else {
            tvRedPacketPrice.setOnClickListener(null)
        }

        // The server's hongbao_id becomes the id sent with the next request.
        tvRedPacketPrice.tag = orderPreinfoBean.hongbao_id

        //合计
        tvOrderPrice.text = orderPreinfoBean.total.moneyFormat()

        //商品数量
        productNumber = orderPreinfoBean.product.number.toIntValue()
        // Shows the quantity the server confirmed, which the preInfoError rollback later reads
        // back.
        tvCount.text = productNumber.toString()
    }

    /**
     * Fills the shop header and product card; both blocks are skipped when the matching object is
     * null.
     */
    private fun setProductInfo(orderPreinfoBean: OrderPreinfoBean) {
        //店铺
        orderPreinfoBean.shop?.let {
            Utils.LoadCirclePicture(this, it.logo, ivShopLogo)
            tvShopName.text = it.title
        }

        //商品信息
        orderPreinfoBean.product?.let {
            Utils.LoadStrPicture(this, it.photo, ivGoodsPic)
            tvGoodsDesc.text = it.title
            tvGoodsCategory.text = it.stock_name
            val priceStringBuilder = SpannableStringBuilder()
            priceStringBuilder.append(it.price.moneyFormat())
            // Appends a label after the price for activity types "1", "2" and "3"; other or null
            // types add none.
            it.huodong_type?.let {
                when (it) {
                    "1" -> {
                        priceStringBuilder.append("(" + getString(R.string.mall_抢购价) + ")")
                    }
                    "2" -> {
                        priceStringBuilder.append("(" + getString(R.string.mall_砍成价) + ")")
                    }
                    "3" -> {
                        priceStringBuilder.append("(" + getString(R.string.mall_拼团价) + ")")
                    }
                    else -> {}
                }
            }
            // Sizes only the first character of the formatted price to 14dp.
            priceStringBuilder.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvGoodsPrice.text = priceStringBuilder
            tvGoodsCount.text = "x" + it.number
        }
    }

    /**
     * An address counts only when it exists and its id is nonzero; its id then replaces addrId, so
     * a default address sent by the server fills an empty choice.
     */
    private fun setAddrInfo(orderPreinfoBean: OrderPreinfoBean) {
        //收货人信息
        val addr = orderPreinfoBean.addr
        if (addr != null && addr.addr_id.toIntValue() != 0) {
            tvPersonInfo.text = StringBuilder().apply {
                append(getString(R.string.mall_收货人m))
                append(addr.contact)
                append("  ")
                append(addr.mobile)
            }
            tvAddressLogistics.text = StringBuilder().apply {
                append(getString(R.string.mall_收货地址m))
                append(addr.addr)
            }
            addrId = addr.addr_id
            findViewById<TextView>(R.id.tv_address_tip).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_address_tip).visibility = View.VISIBLE
            tvPersonInfo.text = null
            tvAddressLogistics.text = null
        }

        //到店消费
        orderPreinfoBean.shop?.let {
            tvAddressConsumption.text = it.addr
        }
        // A missing shop clears the shop address text so an earlier preview's value does not
        // remain.
        if (orderPreinfoBean.shop == null) {
            tvAddressConsumption.text = ""
        }
    }
}
