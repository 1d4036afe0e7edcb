/*
 * Shows a paged list of bargain orders of one type and sends each row's buttons to order
 * operations or other screens. newInstance stores the type in the arguments, onCreate reads it
 * back, and onActivityCreated wires the view models, adapter, listeners and observers, then starts
 * a first refresh. Refresh and load-more both ask BargainListViewModel for the page in
 * currentPage. Observers of pageData, viewState and tip then fill the adapter, end the spinner and
 * show messages. A true result from OrderOperatorViewModel starts a fresh refresh.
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
import com.dorronor.mall.activity.OrderSubmitActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.BargainListAdapter
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.BargainItemBean
import com.dorronor.mall.viewmodel.BargainListViewModel
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.bargain_list_fragment.view.*

class BargainListFragment : Fragment() {

    private lateinit var adapter: BargainListAdapter
    private lateinit var viewModel: BargainListViewModel
    private lateinit var orderOperator: OrderOperatorViewModel
    // Page number of the latest request. Refresh resets it to 1, load-more raises it, and an error
    // lowers it again so a retry asks for the same page.
    private var currentPage = 1
    // Last value passed to setUserVisibleHint, false until the first call. onResume reloads only
    // when it is true.
    private var isVisiable = false

    val TAG: String = BargainListAdapter::class.java.simpleName
    // Order type sent with every page request. It stays 0 when the fragment has no arguments.
    private var viewType = 0

    companion object {
        const val ARG_ORDER_TYPE = "orderType"
        /**
         * Keeping the type in the arguments bundle lets onCreate restore it even after the system
         * recreates the fragment.
         */
        fun newInstance(type: Int): BargainListFragment {
            val fragment = BargainListFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_ORDER_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            viewType = it.getInt(ARG_ORDER_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bargain_list_fragment, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both view models are scoped to this fragment, so they outlive configuration changes of
        // the fragment's view.
        viewModel = ViewModelProviders.of(this).get(BargainListViewModel::class.java)
        orderOperator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        requireView().rvList.layoutManager = LinearLayoutManager(context)
        adapter = BargainListAdapter(context!!)
        requireView().rvList.adapter = adapter
        // Receives an action title and that row's bean. Any title not matched below is ignored.
        adapter.onActionClickListener = { title, itemData ->

            when (title) {
                "cancel" -> {
                    // The outcome comes back through operatorResult, and a true result reloads the
                    // list.
                    orderOperator.cancelOrder(context!!, itemData.order_id)
                }
                "confirm" -> {
                    orderOperator.confirmOrder(context!!, itemData.order_id)
                }
                "pay" -> {
                    // The amount is converted to Double before it is passed together with the
                    // payment end time.
                    startActivity(
                        MallPayActivity.buildIntent(
                            context!!,
                            itemData.order_id,
                            itemData.amount.toDoubleValue(),
                            itemData.endPayTime

                        )
                    )
                }
                "show_code" -> {
                    // The last PickCodeInfo flag is true only when order_status equals the string
                    // "8".
                    PickCodeDialog(
                        context!!,
                        PickCodeInfo(
                            itemData.product_name,
                            itemData.number.toIntValue(),
                            itemData.stock_name,
                            itemData.pick_end_time.toLongValue(),
                            itemData.pick_code,
                            "8" == itemData.order_status
                        )
                    ).show()
                }
                "show_comment" -> {
                    // This branch and the link branches below do nothing when link_urls or the
                    // specific URL is null. The inner !! re-reads a property that was just
                    // checked.
                    itemData.link_urls?.let {
                        it.cha_pingjia?.let {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    itemData.link_urls.cha_pingjia!!
                                )
                            )
                        }
                    }

                }
                "comment" -> {
                    itemData.link_urls?.let {
                        it.pingjia?.let {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    itemData.link_urls.pingjia!!
                                )
                            )
                        }

                    }
                }
                "share" -> {
                    itemData.link_urls?.let {
                        it.cut_detail?.let {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    itemData.link_urls.cut_detail!!
                                )
                            )
                        }

                    }

                }
                "refund_rate" -> {
                    itemData.link_urls?.let {
                        it.tuikuan_info?.let {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    itemData.link_urls.tuikuan_info!!
                                )
                            )
                        }

                    }

                }
                "refund" -> {
                    itemData.link_urls?.let {
                        it.tuikuan?.let {
                            startActivity(
                                WebActivity.buildIntent(
                                    context!!,
                                    itemData.link_urls.tuikuan!!
                                )
                            )
                        }

                    }

                }
                "del" -> {
                    orderOperator.deleteOrder(context!!, itemData.order_id)
                }
                "goShop" -> {
                    // The shop screen receives shop_id under the "shopId" extra.
                    val intent = Intent(context, MallShopHomeActivity::class.java)
                    intent.putExtra("shopId", itemData.shop_id)
                    startActivity(intent)
                }
                "tijiao_order" -> {
                    // Passes the row's quantity converted to Int, with Int.MAX_VALUE as
                    // limitCount.
                    startActivity(
                        OrderSubmitActivity.buildIntent(
                            context!!,
                            itemData.product_id,
                            itemData.stock_id,
                            itemData.number.toIntValue(), limitCount = Int.MAX_VALUE
                        )
                    )
                }
            }
        }
        // Tapping the row itself opens the cut_detail page, the same URL as the "share" action.
        adapter.setOnItemClickListener(object : BaseListener<BargainItemBean> {
            override fun onItemClick(position: Int, itemData: BargainItemBean) {

                itemData.link_urls?.let {
                    it.cut_detail?.let {
                        startActivity(WebActivity.buildIntent(context!!, it))
                    }
                }
            }

        })
        requireView().content_view.setOnRefreshListener {
            // Page 1 makes the pageData observer clear the adapter before adding rows, so a
            // refresh replaces the list.
            currentPage = 1
            viewModel.requestPageData(context!!, currentPage, viewType)
        }
        requireView().content_view.setOnLoadMoreListener {
            // The page is raised before the request. STATE_ERROR undoes the increment, so a failed
            // page 3 leaves currentPage at 2.
            currentPage++
            viewModel.requestPageData(context!!, currentPage, viewType)
        }
        initObserver()
        // Starts the refresh listener after a 500 millisecond delay, which loads page 1 for
        // viewType.
        requireView().content_view.autoRefresh(500)
    }

    // The pager calls this when the page is shown or hidden. Showing it reloads the list if the
    // view already exists, and the flag is kept for onResume.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view may not exist yet when the pager sets the hint
        view?.content_view?.run {
            if (isVisibleToUser) this.autoRefresh()
        }
        isVisiable = isVisibleToUser
    }

    override fun onResume() {
        super.onResume()
        // Reloads on resume only if the page was last reported visible, so hidden pages in a pager
        // stay as they are.
        requireView()?.content_view?.run {
            if (isVisiable) this.autoRefresh()
        }
    }

    private fun initObserver() {
        // STATE_CONTENT only switches the state view. The pageData observer is what ends the
        // refresh or load-more animation.
        viewModel.viewState.observe(viewLifecycleOwner, Observer {
            when (it) {
                ViewState.STATE_CONTENT -> {
                    requireView().msvMultiple.showContent()
                }
                ViewState.STATE_ERROR -> {
                    requireView().msvMultiple.showError()
                    // Lowering the page here keeps it at the last page that loaded, and finishing
                    // both animations stops whichever spinner is running.
                    if (currentPage > 1) currentPage--
                    requireView().content_view.finishRefresh()
                    requireView().content_view.finishLoadMore()
                }
                ViewState.STATE_EMPTY -> requireView().msvMultiple.showEmpty()
                else -> requireView().msvMultiple.showError()
            }

        })
        viewModel.tip.observe(viewLifecycleOwner, Observer {
            context?.run {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.pageData.observe(viewLifecycleOwner, Observer {
            it?.run {
                // The page number in the response decides the path. Page 1 clears old rows and
                // ends the refresh, while any later page ends load-more and appends. For example,
                // after pages 1 and 2 are loaded, a refresh leaves only the new page 1.
                if (this.page == 1) {
                    adapter.clearData()
                    requireView().content_view.finishRefresh()
                } else requireView().content_view.finishLoadMore()
                adapter.addData(this.data)
                // Redraws the whole list after the new rows are added.
                adapter.notifyDataSetChanged()
            }
        })
        orderOperator.tip.observe(viewLifecycleOwner, Observer {
            context?.run {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })

        // After an order operation, true reloads from page 1. False or null leaves the list
        // untouched.
        orderOperator.operatorResult.observe(viewLifecycleOwner, Observer {
            it?.run {
                if (it) {
                    requireView().content_view.autoRefresh()
                }
            }
        })
    }
}
