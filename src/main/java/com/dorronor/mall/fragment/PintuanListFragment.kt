/*
 * Shows one order type's pintuan orders as a paged list with pull-to-refresh and load-more, and
 * turns each row action into a web page, dialog, payment screen or order operation. The order type
 * comes from the arguments set by newInstance. initView wires the adapter and refresh listeners,
 * then initObserver subscribes to both view models, and a delayed autoRefresh requests the first
 * page. Page results replace the list on page 1 and are appended otherwise, while currentPage
 * steps back when a request fails. A successful cancel, delete or confirm refreshes the list, and
 * a fetched pintuan detail opens a share dialog whose content view, with a QR code of the share
 * link, is built on demand.
 */
package com.dorronor.mall.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.PintuanListAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.model.PintuanOrderItemBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.PintuanListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uuzuche.lib_zxing.activity.CodeUtils

import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_goods_dtail_share_layout.view.*
import kotlinx.android.synthetic.main.pintuan_list_fragment.*

class PintuanListFragment : Fragment() {
    val TAG = this::class.java.simpleName

    // Sent with every page request; stays 1 when no arguments were set.
    private var orderType = 1

    companion object {
        private const val ORDER_TYPE = "orderType"

        /**
         * Stores the type in the fragment arguments, which Android restores when it recreates the
         * fragment.
         */
        fun newInstance(orderType: Int): Fragment = PintuanListFragment().apply {
            arguments = Bundle().apply {
                putInt(ORDER_TYPE, orderType)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt yields 0 for a missing key, so the fallback of 1 applies only when
        // arguments itself is null.
        orderType = arguments?.getInt(ORDER_TYPE) ?: 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pintuan_list_fragment, container, false)
    }

    private lateinit var viewModel: PintuanListViewModel
    private lateinit var orderOprator: OrderOperatorViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both view models are scoped to this fragment, so each fragment instance gets its own
        // pair.
        viewModel = ViewModelProviders.of(this).get(PintuanListViewModel::class.java)
        orderOprator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)

        // Runs after onCreateView, so the synthetic view properties such as rvList and
        // content_view are already inflated.
        initView()
    }

    private lateinit var adapter: PintuanListAdapter
    private fun initView() {
        rvList.layoutManager = LinearLayoutManager(context)
        adapter = PintuanListAdapter(context!!)
        rvList.adapter = adapter
        // Actions are matched by string; an action string not listed here is ignored.
        adapter.onActionClickListener = { action, pintuanOrderBean ->
            when (action) {
                "show_code" -> {
                    // The last argument is true only when order_status is exactly "8".
                    PickCodeDialog(this@PintuanListFragment.context!!, PickCodeInfo(
                            pintuanOrderBean.product_name,
                            pintuanOrderBean.product_number.toIntValue(),
                            pintuanOrderBean.stock_name,
                            pintuanOrderBean.pick_end_time.toLongValue(),
                            pintuanOrderBean.pick_code,
                            "8" == pintuanOrderBean.order_status
                    )).show()
                }
                "goShop" -> {
                    val intent = Intent(context, MallShopHomeActivity::class.java)
                    intent.putExtra("shopId", pintuanOrderBean.shop_id)
                    startActivity(intent)
                }
                "refund" -> {
                    // Refund and refund progress open a web page only when that link exists;
                    // otherwise the tap does nothing.
                    pintuanOrderBean.link_urls?.tuikuan?.let {
                        startActivity(WebActivity.buildIntent(context!!, it))
                    }
                }
                "refund_rate" -> {
                    pintuanOrderBean.link_urls?.tuikuan_info?.let {
                        startActivity(WebActivity.buildIntent(context!!, it))
                    }
                }
                "cancel" -> {
                    // Cancel, delete and confirm report back through operatorResult, whose
                    // observer refreshes the list on success.
                    orderOprator.cancelOrder(context!!, pintuanOrderBean.order_id)
                }
                "del" -> {
                    orderOprator.deleteOrder(context!!, pintuanOrderBean.order_id)
                }
                "pay" -> {
                    // Passes the amount as a double and the payment deadline so the pay screen can
                    // show both.
                    startActivity(
                            MallPayActivity.buildIntent(
                                    context!!,
                                    pintuanOrderBean.order_id,
                                    pintuanOrderBean.amount.toDoubleValue(),
                                    pintuanOrderBean.endPayTime
                            )
                    )
                }
                "confirm" -> {
                    orderOprator.confirmOrder(context!!, pintuanOrderBean.order_id)
                }
                "share" -> {
                    // The result arrives in the pintuanInfo observer, which opens the share
                    // dialog.
                    orderOprator.getPintuanInfo(context!!, pintuanOrderBean.order_id)
                }
                "comment" -> {
                    pintuanOrderBean.link_urls?.pingjia?.let {
                        startActivity(WebActivity.buildIntent(context!!, it))
                    }
                }
                "show_comment" -> {
                    pintuanOrderBean.link_urls?.cha_pingjia?.let {
                        startActivity(WebActivity.buildIntent(context!!, it))
                    }
                }
            }
        }
        // Row taps open the order detail page only when link_urls is present.
        adapter.setOnItemClickListener(object : BaseListener<PintuanOrderItemBean> {
            override fun onItemClick(position: Int, itemData: PintuanOrderItemBean) {
                itemData.link_urls?.let {
                    startActivity(WebActivity.buildIntent(context!!, it.order_detail))
                }
            }
        })
        content_view.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting to page 1 makes the pageData observer clear the adapter before adding
                // the new rows.
                currentPage = 1
                viewModel.requestOrderList(context!!, orderType, currentPage)
            }
        })
        content_view.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is advanced before the request; if it fails, the STATE_ERROR branch
                // steps it back.
                currentPage += 1
                viewModel.requestOrderList(context!!, orderType, currentPage)
            }
        })
        initObserver()
        // Starts the first load after a 500 ms delay by firing onRefresh, which requests page 1.
        content_view.autoRefresh(500)
    }

    // Remembers the last visibility hint so onResume refreshes only the page the user can see.
    private var isVisiable = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // content_view is null until the view exists, so a hint delivered earlier skips the
        // refresh; initView then does the first load.
        content_view?.run {
            if (isVisibleToUser) {
                autoRefresh()
            }
        }
        isVisiable = isVisibleToUser
    }

    override fun onResume() {
        super.onResume()
        content_view?.run {
            if (isVisiable) {
                autoRefresh()
            }
        }
    }

    // Page of the most recent request; shared by the refresh, load-more and error handling.
    private var currentPage = 1
    private fun initObserver() {
        viewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                ViewState.STATE_CONTENT -> msvMultiple.showContent()
                ViewState.STATE_EMPTY -> msvMultiple.showEmpty()
                ViewState.STATE_ERROR -> {
                    msvMultiple.showError()
                    // Example: a load-more from page 2 to 3 fails, currentPage goes back to 2, and
                    // the next load-more asks for page 3 again; page 1 is never decremented.
                    if (currentPage > 1) currentPage -= 1
                    content_view.finishRefresh()
                    content_view.finishLoadMore()
                }
                else -> {
                    // Other states also show the error view, but they leave any refresh or
                    // load-more animation running.
                    msvMultiple.showError()
                }
            }
        })
        viewModel.tip.observe(viewLifecycleOwner, Observer {
            context?.let { context ->
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.pageData.observe(viewLifecycleOwner, Observer {
            it?.run {
                // Page 1 replaces the list and ends the refresh animation; later pages append and
                // end the load-more animation.
                if (page == 1) {
                    adapter.clearData()
                    content_view.finishRefresh()
                } else {
                    content_view.finishLoadMore()
                }
                adapter.addData(data)
                adapter.notifyDataSetChanged()
            }
        })
        orderOprator.tip.observe(viewLifecycleOwner, Observer {
            context?.let { context ->
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        })
        orderOprator.operatorResult.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                // Triggers onRefresh, so the list reloads from page 1 and shows the changed order.
                content_view.autoRefresh()
            }
        })
        orderOprator.pintuanInfo.observe(viewLifecycleOwner, Observer {
            showPintuanInfoDialog(it!!)
        })
    }

    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        // Requires the host context to be an Activity; the cast throws otherwise.
        val parent = context as Activity
        // The content view is passed as a builder function, so the dialog supplies the parent
        // ViewGroup when it creates the view.
        val shareInfo = ActivityDetailDialog(parent, getPintuanInfoContentView(pintuanDetailInfoBean), pintuanDetailInfoBean.items.share_info)
        // Keeps the share dialog open when the user touches outside it.
        shareInfo.setCanceledOnTouchOutside(false)
        shareInfo.show()
    }

    // Returns a lambda rather than a view; inflating with attachToRoot false leaves adding the
    // view to the caller.
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean): (ViewGroup) -> View = {
        val item = pintuanDetailInfoBean.items
        val mContext = context!!
        val capView = LayoutInflater
                .from(mContext)
                .inflate(R.layout.mall_goods_dtail_share_layout, it, false)
                .apply {
                    Utils.LoadStrPicture(this@PintuanListFragment.context!!, item.photo, ivGoodsPic)
                    tv_goods_name.text = item.title
                    tv_shop_name.visibility = View.GONE
                    // Shows the activity price, with max_price below it struck through as the
                    // original price.
                    tv_goods_price.text = item.huodong_price.moneyFormat()

                    tv_original_price.text = SpannableStringBuilder().apply {
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on the
                        // strikethrough.
                        append(item.max_price.moneyFormat(), StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    item.share_link?.let { shareLink ->
                        var tempLink = shareLink
                        // Relative share links are resolved against the route URL
                        if (!tempLink.startsWith("http")) {
                            var routeUrl = Api.ROUTE_URL
                            // With a route URL ending in a slash and a link such as /p/1, one
                            // slash is dropped so they join with a single slash; if neither has a
                            // slash they are joined with none.
                            if (routeUrl.endsWith("/") && tempLink.startsWith("/")) {
                                routeUrl = routeUrl.substring(0, routeUrl.length - 1)
                            }
                            tempLink = "$routeUrl$tempLink"
                        }

                        // Encodes the full link as a 400 by 400 pixel QR bitmap with no logo in
                        // the middle.
                        val imgQr = CodeUtils.createImage(tempLink, 400, 400, null)
                        ivQrCode.setImageBitmap(imgQr)
                    }

                    // Adds a small tag label with white 8sp text in front of the title inside
                    // fl_title.
                    getString(R.string.mall_拼团活动)?.let { titleFlag ->
                        val tvFlag = TextView(this@PintuanListFragment.context!!)
                        tvFlag.text = titleFlag
                        tvFlag.setTextColor(Color.WHITE)
                        tvFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                        tvFlag.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                        fl_title.addView(tvFlag, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }

                    // Avatar and nickname are filled only when userinfo is present; otherwise the
                    // layout defaults stay.
                    item.userinfo?.let { userinfo ->
                        Utils.LoadCirclePicture(this@PintuanListFragment.context!!, userinfo.face, ivCustomerPic)
                        tv_customer_name.text = userinfo.nickname
                    }
                }
        capView
    }
}
