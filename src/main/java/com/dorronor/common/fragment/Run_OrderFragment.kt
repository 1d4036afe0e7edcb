/*
 * Shows one type of order from the combined list endpoint in a refreshable, pageable list, and
 * handles the errand action keys the rows report. The list reloads from page one whenever the
 * fragment resumes or is shown again. It also reloads after every successful errand operation,
 * since each such reply only triggers autoRefresh. currentPage holds the last page asked for and
 * is rolled back when a later page fails.
 */
package com.dorronor.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorronor.common.activity.RunHelpBuyActivity
import com.dorronor.common.activity.RunHelpDeloveryActivity
import com.dorronor.common.activity.RunOrderDetailsActivity
import com.dorronor.common.activity.RunOrderEvaluationActivity
import com.dorronor.common.adapter.CommonOrderListAdapter
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.BaseItems
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ToPayNewActivity
import com.dorronor.waimai.dialog.CallDialog
import kotlinx.android.synthetic.main.fragment_common_order_list.*
import org.json.JSONObject

/**
 * The errand orders: the combined order list ("client/order/index") of one type, with the errand
 * order actions. Subclasses list another type by overriding orderType and onAction.
 */
open class Run_OrderFragment : Fragment(), OnRequestSuccessCallback {
    /**
     * Sent as the type parameter of each list request.
     */
    protected open val orderType = "paotui"
    private lateinit var adapter: CommonOrderListAdapter
    /**
     * The last requested page; reset to 1 by a refresh.
     */
    private var currentPage = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_common_order_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // llTitle is hidden here, and nothing in this fragment shows it again.
        llTitle.visibility = View.GONE
        srlRefresh.setOnRefreshListener {
            // A pull to refresh always restarts at the first page, which also clears the old rows
            // on success.
            currentPage = 1
            requestData(currentPage)
        }
        srlRefresh.setOnLoadMoreListener {
            // Advanced before the request; a failure in requestData steps it back.
            currentPage++
            requestData(currentPage)
        }
        rvList.layoutManager = LinearLayoutManager(context)
        adapter = CommonOrderListAdapter(requireContext())
        rvList.adapter = adapter
        // Every row action goes through onAction, so subclasses change the handling by overriding
        // it.
        adapter.onActionClickListener = { action, itemBean -> onAction(action, itemBean) }
    }

    override fun onResume() {
        super.onResume()
        // The ?. call skips the refresh when the view is not there.
        srlRefresh?.autoRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Fires when a hidden fragment is shown again, a case in which onResume does not run.
            srlRefresh?.autoRefresh()
        }
    }

    protected open fun onAction(action: String, itemBean: CommonOrderItemBean) {
        // run_pay pays the order's pei_amount after Utils.parseDouble, run_cancel asks for
        // confirmation first, and keys not listed here are ignored.
        when (action) {
            "run_detail" -> RunOrderDetailsActivity.startActivity(activity, itemBean.order_id)
            "run_pay" -> ToPayNewActivity.startActivity(activity, itemBean.order_id, Utils.parseDouble(itemBean.pei_amount), ToPayNewActivity.TO_PAOTUI)
            "run_cancel" -> CallDialog(activity).setMessage("是否确定取消订单").setTipTitle("取消订单").setPositiveButton("确定", View.OnClickListener {
                // Only the positive button of the confirm dialog posts the cancel.
                dealWithOrder("client/paotui/order/canel", itemBean.order_id)
            }).setNegativeButton("取消", null).show()
            "run_confirm" -> dealWithOrder("client/paotui/order/confirm", itemBean.order_id)
            "run_cui" -> dealWithOrder("client/paotui/order/cui", itemBean.order_id)
            "run_again" -> if ("mai" == itemBean.from) {
                // Opens the form matching from, with MyApplication.runXiaoFei and the old order
                // id, so the form loads the old values. from values other than "mai" and "song" do
                // nothing.
                startActivity(RunHelpBuyActivity.generateIntent(activity, null, null, MyApplication.runXiaoFei, true, itemBean.order_id))
            } else if ("song" == itemBean.from) {
                startActivity(RunHelpDeloveryActivity.generateIntent(activity, null, null, null, null, MyApplication.runXiaoFei, true, itemBean.order_id))
            }
            "run_comment" -> RunOrderEvaluationActivity.startActivity(activity, itemBean.order_id)
        }
    }

    /**
     * Successful replies come back to this fragment's onSuccess, which reloads the list.
     */
    private fun dealWithOrder(api: String, orderId: String) {
        val js = JSONObject()
        js.put("order_id", orderId)
        HttpUtils.postUrl(activity, api, js.toString(), true, this)
    }

    /** Every errand order operation reloads the list, whatever the reply holds. */
    override fun onSuccess(url: String, Json: String?) {
        srlRefresh.autoRefresh()
    }

    override fun onBeforeAnimate() {
    }

    override fun onErrorAnimate() {
    }

    private fun requestData(page: Int) {
        val param = JSONObject()
        param.put("page", page)
        param.put("type", orderType)
        HttpUtils.postUrlWithBaseResponse(context, "client/order/index", param.toString(), true, object : OnRequestSuccess<BaseResponse<BaseItems<CommonOrderItemBean>>>() {
            override fun onSuccess(url: String?, data: BaseResponse<BaseItems<CommonOrderItemBean>>?) {
                super.onSuccess(url, data)
                // Page one replaces the rows and ends the refresh; later pages append and end the
                // load-more.
                if (page == 1) {
                    adapter.clearData()
                    srlRefresh.finishRefresh()
                } else {
                    srlRefresh.finishLoadMore()
                }
                // A missing items list adds nothing, which leaves page one empty after the clear.
                data?.data?.items?.let { adapter.addData(it) }
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                // Both indicators are stopped because the failed call may have been either kind.
                srlRefresh.finishRefresh()
                srlRefresh.finishLoadMore()
                // e.g. loading page 3 fails, currentPage goes back to 2, and the next load-more
                // asks for page 3 again.
                if (page > 1) currentPage = page - 1
            }
        })
    }
}
