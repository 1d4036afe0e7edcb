/*
 * Shows a paged, pull-to-refresh list of orders for one order status, and turns each row's action
 * buttons into payment, web pages, a pick-code dialog, a shop page or order operations. The status
 * filter and the source marker come from the arguments read in onCreate. onActivityCreated then
 * wires the adapter, the refresh and load-more listeners and the observers, and starts a first
 * refresh. Refresh resets currentPage to 1 and load-more increments it before asking the list view
 * model. The pageData observer either replaces or appends rows, and an error state rolls the page
 * back. Successful order operations, becoming visible and resuming while visible each trigger
 * another refresh.
 */
package com.dorronor.mall.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.OrderListAdapter
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.OrderItemBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.QianggouListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.qianggou_list_fragment.*

class QianggouListFragment : Fragment() {

    // Both view models and the adapter are assigned in onActivityCreated, so touching them earlier
    // throws an uninitialized-property exception.
    private lateinit var viewModel: QianggouListViewModel
    private lateinit var orderOperator: OrderOperatorViewModel
    private lateinit var adapter: OrderListAdapter

    // Status filter sent with every page request; it stays 0 when no argument was supplied.
    private var orderStatus: Int = 0

    // Sent as the source with every request; it stays null unless the isQianggou argument was
    // true, in which case it is "qiang".
    private var from: String? = null

    // Page most recently requested; refresh sets it to 1, load-more raises it, and an error state
    // lowers it again.
    private var currentPage = 1

    // Last value passed to setUserVisibleHint; onResume refreshes only while it is true, and it
    // starts false.
    private var isVisiable = false

    val TAG = QianggouListFragment::class.java.simpleName

    companion object {

        private const val ORDER_STATUS = "orderStatus"
        private const val IS_QIANGGOU = "isQianggou"
        /**
         * The values travel in the arguments Bundle, which the framework keeps when it recreates
         * the fragment, instead of in constructor parameters.
         */
        fun newInstance(orderStatus: Int, isQianggou: Boolean): Fragment {
            val fragment = QianggouListFragment()
            val param = Bundle()
            param.putInt(ORDER_STATUS, orderStatus)
            param.putBoolean(IS_QIANGGOU, isQianggou)
            fragment.arguments = param
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the defaults remain: status 0 and from null.
        arguments?.let {
            orderStatus = it.getInt(ORDER_STATUS, 0)
            val isQianggou = it.getBoolean(IS_QIANGGOU, false)
            if (isQianggou) {
                from = "qiang"
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.qianggou_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes both view models to this fragment, so they outlive
        // configuration changes of the fragment.
        viewModel = ViewModelProviders.of(this).get(QianggouListViewModel::class.java)
        orderOperator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        rvList.layoutManager = LinearLayoutManager(context)
        // context!! throws if the fragment is not attached, as do the other context!! calls in the
        // listeners.
        adapter = OrderListAdapter(context!!)
        rvList.adapter = adapter
        // The adapter reports an action string and the row data; a string matching no branch is
        // ignored because the when has no else.
        adapter.onActionClickListener = { action, itemData ->
            when (action) {
                "pay" -> {
                    startActivity(
                        MallPayActivity.buildIntent(
                            context!!, itemData.order_id, itemData.amount.toDoubleValue(), itemData.endPayTime
                        )
                    )
                }
                "cancel" -> {
                    // cancel, confirm and del only delegate; their outcome arrives through
                    // operatorResult in initObserver, which refreshes the list.
                    orderOperator.cancelOrder(context!!, itemData.order_id)
                }
                "confirm" -> {
                    orderOperator.confirmOrder(context!!, itemData.order_id)
                }
                "del" -> {
                    orderOperator.deleteOrder(context!!, itemData.order_id)
                }
                "share" -> {
                    // Orders whose from is "cut" open cut_detail and all others open
                    // pintuan_share; a missing link_urls or url does nothing.
                    if ("cut" == itemData.from) {
                        itemData.link_urls?.let {
                            it.cut_detail?.let { url ->
                                startActivity(
                                    WebActivity.buildIntent(
                                        context!!, url
                                    )
                                )
                            }
                        }
                    } else {
                        itemData.link_urls?.let {
                            it.pintuan_share?.let { url ->
                                startActivity(
                                    WebActivity.buildIntent(
                                        context!!, url
                                    )
                                )
                            }
                        }
                    }

                }
                "refund" -> {
                    // This and the following link actions each open one URL from link_urls in
                    // WebActivity, and silently do nothing when it is absent.
                    itemData.link_urls?.let {
                        it.tuikuan?.let { url ->
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    url
                                )
                            )
                        }
                    }
                }
                "refund_rate" -> {
                    itemData.link_urls?.let {
                        it.tuikuan_info?.let { url ->
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    url
                                )
                            )
                        }
                    }
                }
                "comment" -> {
                    itemData.link_urls?.let {
                        it.pingjia?.let { url ->
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    url
                                )
                            )
                        }
                    }
                }
                "show_comment" -> {
                    itemData.link_urls?.let {
                        it.cha_pingjia?.let { url ->
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    url
                                )
                            )
                        }
                    }
                }
                "show_code" -> {
                    // The last PickCodeInfo flag is true only when order_status equals the string
                    // "8"; number and pick_end_time are converted from their stored form.
                    with(itemData) {
                        val item = PickCodeInfo(
                            product_name,
                            number.toIntValue(),
                            stock_name,
                            pick_end_time.toLongValue(),
                            pick_code,
                            "8" == order_status
                        )
                        val dialog = PickCodeDialog(context!!, item)
                        dialog.show()
                    }
                }
                "goShop" -> {
                    startActivity(
                        Intent(
                            context,
                            MallShopHomeActivity::class.java
                        ).apply {
                            // The shop id is passed under the "shopId" extra.
                            putExtra("shopId", itemData.shop_id)
                        })
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseListener<OrderItemBean> {
            override fun onItemClick(position: Int, itemData: OrderItemBean) {
               // Tapping a row opens its order_detail page, but only when link_urls is present.
               itemData.link_urls?.let {
                   startActivity(WebActivity.buildIntent(context!!, it.order_detail))
               }
            }

        })

        content_view.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                // Going back to page 1 makes the pageData observer clear the adapter before adding
                // the fresh rows.
                currentPage = 1
                viewModel.requestOrderList(context!!, orderStatus, currentPage, from)
            }

        })
        content_view.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request; if it fails, the error state lowers it
                // again, so page 3 failing leaves 2 and the next load-more asks for 3 again.
                currentPage++
                viewModel.requestOrderList(context!!, orderStatus, currentPage, from)
            }

        })

        initObserver()
        // After the 500 ms delay this fires onRefresh, which requests page 1.
        content_view.autoRefresh(500)
    }

    // content_view is null before the view exists, so an early hint only records the flag without
    // refreshing.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        content_view?.apply {
            if (isVisibleToUser) {
                autoRefresh()
            }
        }
        isVisiable = isVisibleToUser
    }

    override fun onResume() {
        super.onResume()
        // Each resume while the last hint was visible reloads from page 1 through onRefresh.
        content_view?.apply {
            if (isVisiable) {
                autoRefresh()
            }
        }
    }

    // Every observer is bound to viewLifecycleOwner, so each is dropped when the view is destroyed
    // and added again with the next view.
    private fun initObserver() {
        with(viewModel) {
            state.observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    when (it) {
                        ViewState.STATE_CONTENT -> {
                            // Content and empty states do not end the refresh or load-more
                            // animation; pageData does that.
                            msvMultiple.showContent()
                        }
                        ViewState.STATE_EMPTY -> {
                            msvMultiple.showEmpty()
                        }
                        ViewState.STATE_ERROR -> {
                            msvMultiple.showError()
                            // An error is the only state that rolls the page back, never below 1,
                            // and ends both animations.
                            if (currentPage > 1) currentPage--
                            content_view.finishRefresh()
                            content_view.finishLoadMore()
                        }
                        else -> {
                            msvMultiple.showError()
                        }
                    }
                } else {
                    // A null state shows the error view, but it neither rolls the page back nor
                    // ends any animation.
                    msvMultiple.showError()
                }
            })
            tip.observe(viewLifecycleOwner, Observer { tip ->
                context?.let {
                    Toast.makeText(
                        it,
                        tip,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
            pageData.observe(viewLifecycleOwner, Observer {
                it?.let {
                    // Page 1 replaces the list and ends the refresh; for example, a refresh
                    // returning 10 rows clears the old rows and then adds those 10. Any other page
                    // appends and ends load-more.
                    if (it.page == 1) {
                        adapter.clearData()
                        content_view.finishRefresh()
                    } else {
                        content_view.finishLoadMore()
                    }
                    adapter.addData(it.data)
                    // The whole list is redrawn after each page.
                    adapter.notifyDataSetChanged()
                }
            })
        }
        with(orderOperator) {
            tip.observe(viewLifecycleOwner, Observer { tip ->
                context?.let {
                    Toast.makeText(
                        it,
                        tip,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
            operatorResult.observe(viewLifecycleOwner, Observer {
                // Only a true result refreshes; null or false is ignored. The refresh goes through
                // onRefresh and restarts at page 1.
                if (it != null && it) {
                    content_view.autoRefresh()
                }
            })
        }
    }

}
