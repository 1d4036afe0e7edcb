/*
 * Shows a paged list of orders of several kinds in one RecyclerView and turns each item's action
 * string into navigation, a confirmation dialog or a server call. Pages come from
 * client/order/index through requestData. Pull-to-refresh resets to page 1 and load-more advances
 * currentPage. Order changes go either through OrderOperatorViewModel, whose LiveData the fragment
 * observes, or through dealWithOrder, whose replies come back to onSuccess keyed by endpoint path.
 * A successful change reloads the list, and refunds run from ApplyForRefundActivity through
 * onActivityResult to requestRefund.
 */
package com.dorronor.common.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.dorronor.common.activity.CommonOrderListActivity
import com.dorronor.common.activity.RunHelpBuyActivity
import com.dorronor.common.activity.RunHelpDeloveryActivity
import com.dorronor.common.activity.RunOrderDetailsActivity
import com.dorronor.common.activity.RunOrderEvaluationActivity
import com.dorronor.common.adapter.CommonOrderListAdapter
import com.dorronor.common.dialog.TipDialog
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.model.OrderdetailModel
import com.dorronor.common.model.ProductModle
import com.dorronor.common.model.SharedResponse
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ApplyForRefundActivity
import com.dorronor.waimai.activity.LookMerchantEvaluationActivity
import com.dorronor.waimai.activity.OrderDetailsActivity
import com.dorronor.waimai.activity.OrderDetailsGMSActivity
import com.dorronor.waimai.activity.MerchantEvaluationActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ToPayNewActivity
import com.dorronor.waimai.dialog.CallDialog
import com.dorronor.waimai.utils.ScreenUtils
import com.orhanobut.hawk.Hawk
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import kotlinx.android.synthetic.main.fragment_common_order_list.*

import org.json.JSONObject

/**
 * Also acts as the OnRequestSuccessCallback for every dealWithOrder call, so its onSuccess must
 * tell replies apart by request path.
 */
class CommonOrderListFragment : Fragment(), OnRequestSuccessCallback {
    /**
     * Created in initView; anything that touches it, including request callbacks, needs
     * onActivityCreated to have run first.
     */
    private lateinit var adapter: CommonOrderListAdapter
    /**
     * Obtained in onActivityCreated after initView, so the action handlers that use it can only
     * run once the list is on screen.
     */
    private lateinit var orderOperator: OrderOperatorViewModel
    /**
     * Page last asked for by refresh or load-more, starting at 1; load-more raises it and a failed
     * page above 1 lowers it back.
     */
    private var currentPage = 1


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The first page is requested before the view is inflated, while its callback uses adapter
        // and srlRefresh, which are only set up in onActivityCreated.
        requestData(1)
        return inflater.inflate(R.layout.fragment_common_order_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        // Obtained after initView and before initObserver, because initObserver subscribes to this
        // view model's LiveData.
        orderOperator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        initObserver()
        ScreenUtils.setImmersive(context, llTitle)
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground asks the list to reload; the safe call skips this when
        // the view is gone.
        srlRefresh?.autoRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only showing the fragment again starts a reload; hiding it does nothing.
        if (hidden.not()) {
            srlRefresh.autoRefresh()
        }
    }


    private fun initView() {
        srlRefresh.setOnRefreshListener {
            // Resetting to 1 sends requestData down its page-1 branch, which clears the adapter
            // before the new items are added.
            currentPage = 1
            requestData(currentPage)
        }
        srlRefresh.setOnLoadMoreListener {
            // The page is advanced before the request is sent, and the failure handler gives it
            // back.
            currentPage++
            requestData(currentPage)
        }
        tvRun.setOnClickListener {
            // The link is read from Hawk under runOrderLink, and nothing opens when it is missing
            // or empty.
            val runOrderLink = Hawk.get<String>("runOrderLink")
            if (!TextUtils.isEmpty(runOrderLink)) {
                startActivity(WebActivity.buildIntent(context!!, runOrderLink))
            }
        }
        rvList.layoutManager = LinearLayoutManager(context)
        adapter = CommonOrderListAdapter(context!!)
        rvList.adapter = adapter
        // Each action string from the adapter selects one branch, and an unknown string matches
        // none and does nothing. Several branches do nothing when the order id, shop id or link
        // they need is null.
        adapter.onActionClickListener = { action, itemBean ->

            val intent: Intent
            when (action) {
                "waimai_CancleOrder" -> itemBean.order_id?.let { orderConfirm("取消订单", "client/waimai/order/chargeback", it) }
                "waimai_CancleOrder2" -> itemBean.order_id?.let { orderConfirm("", "client/waimai/order/chargeback", it) }
                "confirm" -> orderOperator.confirmOrder(context!!, itemBean.order_id)
                "cancel" -> orderOperator.cancelOrder(context!!, itemBean.order_id)
                "del" -> orderOperator.deleteOrder(context!!, itemBean.order_id)
                "pay" -> {
                    startActivity(MallPayActivity.buildIntent(context!!, itemBean.order_id, itemBean.amount.toDoubleValue(),itemBean.endPayTime))
                }
                "goShop" -> {
                    val intent = Intent(context, MallShopHomeActivity::class.java)
                    intent.putExtra("shopId", itemBean.shop_id)
                    startActivity(intent)
                }
                "refund" ->
                    itemBean.link_urls?.tuikuan?.let { startActivity(WebActivity.buildIntent(context!!, it)) }
                "refund_rate" -> itemBean.link_urls?.tuikuan_info?.let { startActivity(WebActivity.buildIntent(context!!, it)) }
                "waimai_order_list" -> startActivity(CommonOrderListActivity.buildIntent(context!!, CommonOrderListActivity.ORDER_TYPE_WAIMAI))
                "waimai_all" ->//跳转外卖订单订单详情
                {
                    intent = Intent()
                    // The detail screen is chosen from MyApplication.MAP: OrderDetailsActivity for
                    // Api.GAODE and OrderDetailsGMSActivity for Api.GOOGLE.
                    if (MyApplication.MAP == Api.GAODE) {
                        intent.setClass(context!!, OrderDetailsActivity::class.java)
                    } else if (MyApplication.MAP == Api.GOOGLE) {
                        intent.setClass(context!!, OrderDetailsGMSActivity::class.java)
                    }
                    // The extra key comes from OrderDetailsActivity even when the GMS screen is
                    // the target.
                    intent.putExtra(OrderDetailsActivity.ORDER_ID, itemBean.order_id)
                    context!!.startActivity(intent)
                }

                "waimai_kefu" ->//申请客服介入
                    itemBean.order_id?.let { orderConfirm("申请客服介入", "client/waimai/order/kefu", it) }
                "waimai_again" -> {
                    // shopCreateOrder clears the shop cart and reopens the shop with the old
                    // order's items.
                    shopCreateOrder(itemBean)
                }

                "waimai_goShop" -> if (itemBean.shop_id != null) {
                    val intent = Intent(context, ShopActivity::class.java)
                    intent.putExtra(ShopActivity.SHOP_ID, itemBean.shop_id)
                    startActivity(intent)
                }
                "waimai_reminder" -> itemBean.order_id?.let { orderConfirm("确认催单", "client/waimai/order/remind", it) }
                "waimai_refundorder" ->{
                    // The refund reason comes back in onActivityResult under
                    // REQUEST_CODE_APPLY_REFUND and is then posted by requestRefund.
                    startActivityForResult(ApplyForRefundActivity.buildIntent(context!!,itemBean.order_id,itemBean.phone), REQUEST_CODE_APPLY_REFUND)
                }

                "waimai_toevaluate" ->//评价
                    getDistinctedProducts(itemBean)
                "waimai_lookevaluate" -> {
                    // Nothing opens when the order has no comment_id; pei_type is passed along
                    // with the comment id.
                    val commentId:String? = itemBean.comment_id
                    commentId?.run {
                        intent = Intent(context, LookMerchantEvaluationActivity::class.java)
                        intent.putExtra("comment_id", commentId)
                        intent.putExtra("peitype", itemBean.pei_type)
                        startActivity(intent)
                    }
                }
                "waimai_confirm" -> itemBean.order_id?.let { orderConfirm("确认收货", "client/waimai/order/confirm", it) }
                "waimai_topay" -> payForWaimai(itemBean)

                "mall_Detail" -> {
                    // Opens the order_detail entry of link_urls and is skipped when link_urls is
                    // null.
                    itemBean.link_urls?.let { startActivity(WebActivity.buildIntent(context!!, it.order_detail)) }
                }
                "mall_order_list" -> {
                    startActivity(CommonOrderListActivity.buildIntent(context!!, CommonOrderListActivity.ORDER_TYPE_MALL))
                }

                "run_pay" -> ToPayNewActivity.startActivity(activity, itemBean.order_id, Utils.parseDouble(itemBean.pei_amount), ToPayNewActivity.TO_PAOTUI)

                "run_detail" ->//跳人跑腿订单详情
                {
                    // Details open only when order_id is non-null.
                    itemBean.order_id?.let { it ->
                        RunOrderDetailsActivity.startActivity(
                            activity,
                            it
                        )
                    }
                }

                "run_cancel" -> //取消订单
                    CallDialog(activity).setMessage("是否确定取消订单").setTipTitle("取消订单").setPositiveButton("确定", View.OnClickListener {
                        // Runs only after the user confirms in CallDialog; the reply reaches
                        // onSuccess, which reloads the list.
                        dealWithOrder("client/paotui/order/canel", itemBean.order_id)

                    }).setNegativeButton("取消", null).show()

                "run_confirm" -> dealWithOrder("client/paotui/order/confirm", itemBean.order_id)

                "run_cui" -> dealWithOrder("client/paotui/order/cui", itemBean.order_id)

                "run_again" -> if ("mai" == itemBean.from) {
                    // A "mai" order reopens the buy screen and a "song" order reopens the delivery
                    // screen, each with MyApplication.runXiaoFei and the old order id; any other
                    // from value does nothing.
                    val runBuyIntent = RunHelpBuyActivity.generateIntent(activity, null, null, MyApplication.runXiaoFei, true, itemBean.order_id)
                    startActivity(runBuyIntent)
                } else if ("song" == itemBean.from) {
                    val runDeliverryIntent =
                        RunHelpDeloveryActivity.generateIntent(activity, null, null, null, null, MyApplication.runXiaoFei, true, itemBean.order_id)
                    startActivity(runDeliverryIntent)
                }
                "run_comment" -> {
                    RunOrderEvaluationActivity.startActivity(activity, itemBean.order_id)
                }
                "run_order_list" -> startActivity(CommonOrderListActivity.buildIntent(context!!, CommonOrderListActivity.ORDER_TYPE_RUN))
                "tang_shi_all" -> startActivity(WebActivity.buildIntent(context!!, itemBean.link))

                "tang_shi_order_list" -> startActivity(CommonOrderListActivity.buildIntent(context!!, CommonOrderListActivity.ORDER_TYPE_TANG_SHI))

                "show_comment" -> {
                    itemBean.link_urls?.cha_pingjia?.let {
                        startActivity(WebActivity.buildIntent(context!!, it))

                    }
                }
                "show_code" -> {
                    // The pick-code dialog gets the product details plus a flag that is true only
                    // when order_status is exactly "8".
                    val pickCodeInfo = PickCodeInfo(
                        itemBean.product_name,
                        itemBean.number.toIntValue(),
                        itemBean.stock_name,
                        itemBean.pick_end_time.toLongValue(),
                        itemBean.pick_code,
                        "8" == itemBean.order_status
                    )
                    PickCodeDialog(context!!, pickCodeInfo).show()
                }

                "share" -> {
                    // Orders whose from is "cut" open their cut_detail page. Any other order
                    // fetches group-buy info, which comes back through the pintuanInfo observer
                    // and opens the share dialog.
                    if ("cut" == itemBean.from) {
                        itemBean.link_urls?.cut_detail?.let { startActivity(WebActivity.buildIntent(context!!, it)) }
                    } else {
                        orderOperator.getPintuanInfo(context!!, itemBean.order_id)
                    }
                }

                "waimai_refund_detail" -> context!!.startActivity(WebActivity.buildIntent(context!!, itemBean.refund_url))

                "comment" -> {
                    itemBean.link_urls?.pingjia?.let { startActivity(WebActivity.buildIntent(context!!, it)) }
                }
            }

        }
    }

    private fun initObserver() {
        // Messages from the view model become toasts only while the fragment still has a context.
        orderOperator.tip.observe(this, Observer { tip -> context?.run { Toast.makeText(this, tip, Toast.LENGTH_SHORT).show() } })
        // Only a true result reloads the list; false or null leaves it as it is.
        orderOperator.operatorResult.observe(this, Observer { result -> if (result == true) srlRefresh?.autoRefresh() })
        // The non-null assertion means a null value posted to pintuanInfo throws here.
        orderOperator.pintuanInfo.observe(this, Observer { showPintuanInfoDialog(it!!) })
    }

    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean) {

        val activity = context as Activity
        // The content is passed as a factory that the dialog calls with its own parent view.
        val parentView = getPintuanInfoContentView(pintuanDetailInfoBean)
        val shareLink = pintuanDetailInfoBean.items.share_info
        val shareDialog = ActivityDetailDialog(activity, parentView, shareLink)
        shareDialog.setCanceledOnTouchOutside(false)
        shareDialog.show()
    }


    /**
     * Returns a lambda rather than a view, so inflation happens against the parent that
     * ActivityDetailDialog supplies.
     */
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean): (parentView: ViewGroup) -> View {
        return { parentView ->
            val goodsBean = pintuanDetailInfoBean.items
            val view = LayoutInflater.from(context!!).inflate(R.layout.mall_goods_dtail_share_layout, parentView, false)
            Utils.LoadStrPicture(context!!, goodsBean.photo, view.findViewById(com.taihaomai.shb.R.id.ivGoodsPic))
            view.findViewById<TextView>(R.id.tv_goods_name).text = goodsBean.title
            view.findViewById<TextView>(R.id.tv_shop_name).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_goods_price).text = goodsBean.huodong_price.moneyFormat()
            // The original price is struck through by a span that covers exactly the appended
            // text.
            view.findViewById<TextView>(R.id.tv_original_price).text = SpannableStringBuilder().apply {
                append(goodsBean.max_price.moneyFormat(), StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            goodsBean.share_link?.apply {
                var link = this
                // A relative share link is joined to Api.ROUTE_URL, and one slash is dropped when
                // both sides have one: base "B/" with link "/g/1" gives "B/g/1". Links that
                // already start with http are used as they are.
                if (link.startsWith("http").not()) {
                    var baseUrl = Api.ROUTE_URL
                    if (baseUrl.endsWith("/") && link.startsWith("/")) {
                        baseUrl = baseUrl.substring(0, baseUrl.length - 1)
                    }
                    link = baseUrl + link
                }
                val qrCodeContent = link
                // The final link is encoded as a 400 by 400 QR bitmap with no logo.
                val bitmap = CodeUtils.createImage(qrCodeContent, 400, 400, null)
                view.findViewById<ImageView>(com.taihaomai.shb.R.id.ivQrCode).setImageBitmap(bitmap)
            }
            val activityStr = getString(R.string.mall_拼团活动)

            // Adds one white 8sp tag holding the group-buy activity text to the title flow layout.
            view.findViewById<FlowLayout>(com.taihaomai.shb.R.id.fl_title).run {
                val textView = TextView(this@CommonOrderListFragment.context!!).apply {
                    text = activityStr
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                    setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                }
                addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // The buyer's face and nickname are shown only when userinfo is present.
            goodsBean.userinfo?.apply {
                Utils.LoadCirclePicture(context!!, face, view.findViewById(R.id.ivCustomerPic))
                view.findViewById<TextView>(R.id.tv_customer_name).text = nickname
            }
            view
        }
    }

    /**
     * ****************************网络操作方法**开始**********************************
     */


    fun orderConfirm(title: String, api: String, orderId: String) {
        // An empty title, as used by waimai_CancleOrder2, sends the request at once. Otherwise the
        // title becomes the dialog message and only the positive button sends the request.
        if (TextUtils.isEmpty(title)) {
            dealWithOrder(api, orderId)
        } else {
            val Confirmdialog = TipDialog(context, object : TipDialog.setTipDialogCilck {
                override fun setPositiveListener() {
                    dealWithOrder(api, orderId)
                }

                // Declining sends no request.
                override fun setNegativeListener() {

                }
            })
            Confirmdialog.setMessage(title)
            Confirmdialog.setSettextcolor(object : TipDialog.TipPositiveAndtipNegativecolor {
                override fun settingAllcolor(tipPositive: TextView, tipNegative: TextView) {
                    tipPositive.text = "确认"
                    tipNegative.text = "取消"
                }
            })
            Confirmdialog.show()
        }
    }

    /**
     * 统一调接口方法
     */
    fun dealWithOrder(api: String, order_id: String) {
        // Posts {"order_id": id} to the given path with this fragment as callback, so the reply
        // lands in onSuccess; a JSON error is only printed.
        try {
            val js = JSONObject()
            js.put("order_id", order_id)
            val str = js.toString()
            HttpUtils.postUrl(activity, api, str, true, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(url: String, Json: String?) {

        // Replies are matched on the exact path string, and a path not listed here is ignored. For
        // waimai paths the body is parsed as SharedResponse, and error "0" counts as success and
        // reloads the list.
        val gson = Gson()
        if ("client/waimai/order/chargeback" == url) {
            val mshare = gson.fromJson(Json, SharedResponse::class.java)
            if ("0" == mshare.error) {
                srlRefresh.autoRefresh()
            } else {
                // On failure the error code is passed to Utils.exit before the server message is
                // shown.
                Utils.exit(activity, mshare.error)
                ToastUtil.show(mshare.message)
            }
        }
        if ("client/waimai/order/remind" == url) {//催单
            val mshare = gson.fromJson(Json, SharedResponse::class.java)
            if ("0" == mshare.error) {
                ToastUtil.show("催单成功")
                srlRefresh.autoRefresh()
            } else {
                Utils.exit(activity, mshare.error)
                ToastUtil.show(mshare.message)
            }
        }
        if ("client/waimai/order/confirm" == url) {//确认收货
            val msharedata = gson.fromJson(Json, SharedResponse::class.java)
            if ("0" == msharedata.error) {
                ToastUtil.show(msharedata.message)
                srlRefresh.autoRefresh()
            } else {
                Utils.exit(activity, msharedata.error)
                ToastUtil.show(msharedata.message)
            }
        }
        if ("client/waimai/order/kefu" == url) {//申请客服界面
            val kefu = gson.fromJson(Json, SharedResponse::class.java)
            if ("0" == kefu.error) {
                ToastUtil.show("申请成功耐心等待！")
                srlRefresh.autoRefresh()
            } else {
                // Unlike the other waimai branches, a kefu failure only shows the message and does
                // not call Utils.exit.
                ToastUtil.show(kefu.message)
            }
        }
        // Errand replies reload the list without reading the body, so a refusal from the server
        // also just reloads.
        if (url == "client/paotui/order/confirm") { //确认收货
            srlRefresh.autoRefresh()
        }

        if (url == "client/paotui/order/canel") {//取消订单
            srlRefresh.autoRefresh()
        }

        if (url == "client/paotui/order/cui") { //催单

            srlRefresh.autoRefresh()
        }
    }

    override fun onBeforeAnimate() {
    }

    override fun onErrorAnimate() {
    }
    /**
     * ****************************网络操作方法**结束**********************************
     */

    fun payForWaimai(itemBean: CommonOrderItemBean){
        var mintent: Intent? = null
        mintent = Intent(activity, ToPayNewActivity::class.java)
        mintent!!.putExtra(ToPayNewActivity.MONEY, itemBean.amount.toDouble())
        mintent!!.putExtra(ToPayNewActivity.ORDER_ID, itemBean.order_id)
        mintent!!.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WAIMAI)
        // The countdown is pay_ltime minutes added to dateline, times 1000. For example, pay_ltime
        // "15" and dateline "1000" give (15*60+1000)*1000 = 1900000.
        mintent!!.putExtra("countdownTime", (Utils.parseInt(itemBean.pay_ltime) * 60 + Utils.parseLong(itemBean.dateline)) * 1000)
        startActivity(mintent)
    }


    fun shopCreateOrder(itemBean: CommonOrderItemBean) {
        // The shop's saved cart is cleared before the shop screen is opened with the reordered
        // items.
        SaveCommodityUtils.clearShopCart(itemBean.shop_id)
        val products: ArrayList<OrderdetailModel.ProductBean>? = itemBean.products
        // Reorder works only for an order with exactly one product group; zero groups, several
        // groups or a null list show the error toast.
        if (products != null && products.size == 1) {
            val productModles = products[0].product
            val validProducts = ArrayList<ProductModle>()
            for (productModle in productModles) {
                // Items with a huangou_id above 0 are skipped, so "5" is dropped and "0" is kept.
                val huangouId = Utils.parseInt(productModle.huangou_id)
                if (huangouId > 0) {
                    continue
                } else {
                    validProducts.add(productModle)
                }
            }
            val intent = Intent(activity, ShopActivity::class.java)
            intent.putExtra(ShopActivity.SHOP_ID, itemBean.shop_id)
            intent.putExtra(ShopActivity.ORDER_AGAIN, validProducts)
            startActivity(intent)
        } else {
            Toast.makeText(context, R.string.mall_程序出错, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Drops product groups whose product list is null before they are flattened.
     */
    private val productFilter = Predicate<OrderdetailModel.ProductBean> { t -> t.product != null }

    private val productFlatMapper = Function<OrderdetailModel.ProductBean, Observable<ProductModle>> { products -> Observable.fromIterable(products.product) }

    /**
     * Products are unique by shop_id and id joined with "|". Shop 3 with id 7 gives "3|7", and
     * distinct keeps the first item with each key.
     */
    private val productKeySelector = Function<ProductModle, String> { product -> product.shop_id + "|" + product.id }

    /**
     * toList fills a new ArrayList, so the result has the type that goToEvaluation takes.
     */
    private val productListFactory = Callable<ArrayList<ProductModle>> { ArrayList() }


    fun getDistinctedProducts(itemBean: CommonOrderItemBean) {
        // A null or empty products list opens nothing.
        val products: ArrayList<OrderdetailModel.ProductBean> = itemBean.products ?: return
        if (products.size == 0) {
            return
        }
        // The stream runs on the io scheduler and is delivered on the main thread, where
        // goToEvaluation starts the activity.
        Observable.fromIterable(products)
            .filter(productFilter)
            .flatMap(productFlatMapper)
            .distinct(productKeySelector)
            .toList(productListFactory)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ArrayList<ProductModle>> {
                override fun accept(productModles: ArrayList<ProductModle>) {
                    goToEvaluation(productModles, itemBean)
                }
            })

    }

    private fun goToEvaluation(productModles: ArrayList<ProductModle>, itemBean: CommonOrderItemBean) {
        // Logs each product name before building the evaluation model.
        for (productModle in productModles) {
            Log.e("TAG", "goToEvaluation: " + productModle.product_name)
        }
        // Order fields are copied into an OrderInfoBean that is sent as the "model" extra.
        val orderInfo = MerchantEvaluationActivity.OrderInfoBean()
        orderInfo.shop_logo = itemBean.shop_logo
        orderInfo.shop_title = itemBean.shop_title
        orderInfo.products = productModles
        orderInfo.time = itemBean.time
        orderInfo.order_id = itemBean.order_id
        orderInfo.spend_number = itemBean.spend_number
        orderInfo.jifen_total = itemBean.jifen_total
        orderInfo.pei_type = itemBean.pei_type
        val intent = Intent(context, MerchantEvaluationActivity::class.java)
        intent.putExtra("model", orderInfo)
        startActivity(intent)
    }

    private fun requestRefund(orderId: String?, reason: String?) {
        // An empty reason stops here with a toast; this is also what happens when the refund
        // screen returned no reason.
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show("理由不能为空！")
            return
        }

        try {
            val js = JSONObject()
            js.put("order_id", orderId)
            js.put("reason", reason)
            val str = js.toString()
            // Uses its own callback rather than the fragment, so this reply never reaches the
            // fragment's onSuccess. Both outcomes show the server message, and only error "0"
            // reloads the list.
            HttpUtils.postUrl(activity, "client/waimai/order/payback", str, true, object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, Json: String) {
                    val gson = Gson()
                    val mdata = gson.fromJson(Json, SharedResponse::class.java)
                    if ("0" == mdata.error) {
                        ToastUtil.show(mdata.message)
                        srlRefresh.autoRefresh()
                    } else {
                        ToastUtil.show(mdata.message)
                    }
                }

                override fun onBeforeAnimate() {

                }

                override fun onErrorAnimate() {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. Missing extras become "", so an empty reason is then rejected
        // by requestRefund.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Matches the startActivityForResult call made by the waimai_refundorder action.
                REQUEST_CODE_APPLY_REFUND -> {
                    data?.apply {
                        val reason = getStringExtra("reason")
                        val orderId = getStringExtra("orderId")
                        requestRefund(orderId ?: "", reason ?: "")
                    }
                }
            }
        }
    }

    /**
     * Loads one page of client/order/index and either replaces or extends the adapter's list.
     */
    private fun requestData(page: Int) {
        val param = JSONObject()
        try {
            param.put("page", page)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpUtils.postUrlWithBaseResponse(context, "client/order/index", param.toString(), true, object : OnRequestSuccess<BaseResponse<BaseItems<CommonOrderItemBean>>>() {
            override fun onSuccess(url: String?, data: BaseResponse<BaseItems<CommonOrderItemBean>>?) {
                super.onSuccess(url, data)
                // Page 1 replaces the list and ends the refresh; later pages append and end
                // load-more. A reply with no items still calls notifyDataSetChanged, so page 1
                // then shows an empty list.
                if (page == 1) {
                    adapter.clearData()
                    srlRefresh.finishRefresh()
                } else {
                    srlRefresh.finishLoadMore()
                }
                data?.run {
                    data.data?.items?.apply {
                        adapter.addData(this)
                    }
                }
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                e?.printStackTrace()
                // Both indicators are stopped because the failure handler does not know which one
                // started the request.
                srlRefresh.finishRefresh()
                srlRefresh.finishLoadMore()
                // Failing page 3 leaves currentPage at 2, so the next load-more asks for page 3
                // again.
                if (page > 1) currentPage = page - 1
            }
        })
    }

    companion object {
        /**
         * Request code for the refund screen, checked in onActivityResult.
         */
        const val REQUEST_CODE_APPLY_REFUND = 18
    }
}
