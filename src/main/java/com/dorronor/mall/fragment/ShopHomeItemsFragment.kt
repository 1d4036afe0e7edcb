/*
 * Shows one shop's products, filtered by category, in a two-column grid that pages forward only
 * through pull-up load-more. initViews reads cateId and shopId from the arguments, builds the
 * adapter and wires the load-more listener. lazyLoads starts again from page 1. getShopItems posts
 * the category, shop and page as JSON, parses the reply with Gson and, on the main thread, either
 * replaces or appends the adapter's items depending on isLoadMore. Every request goes into one
 * CompositeDisposable that is cleared when the view is destroyed, and the handlers need
 * itemsAdapter to have been set by initViews.
 */
package com.dorronor.mall.fragment

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.ShopHomeItemsAdapter
import com.dorronor.mall.model.ShopHomeItemsBean
import com.dorronor.waimai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import android.util.Log
import org.json.JSONObject

class ShopHomeItemsFragment : LazyFragment() {

    /**
     * Set true only by the load-more listener, and reset in both the success and error handlers,
     * so each reply knows whether to append or replace.
     */
    private var isLoadMore = false
    /**
     * One-based page number; it is raised before a load-more request and lowered again if that
     * request fails.
     */
    private var mPage = 1
    /**
     * Falls back to an empty string when the argument is missing, and is sent to the server as is.
     */
    private var mCateId = ""
    private var mShopId = ""
    /**
     * Clearing this in onDestroyView disposes pending requests, so no handler that calls
     * requireView runs after the view is gone.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_shop_home_items
    }

    private lateinit var itemsAdapter: ShopHomeItemsAdapter


    override fun initViews() {
        mCateId = arguments?.getString("cateId") ?: ""
        mShopId = arguments?.getString("shopId") ?: ""

        // Pull-to-refresh is off, so the first page comes only from lazyLoads and later pages only
        // from load-more.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setOnLoadMoreListener(OnLoadMoreListener { _: RefreshLayout ->
            isLoadMore = true
            // The page is advanced before the request, so the error handler can roll it back, e.g.
            // a failed page 3 returns mPage to 2.
            mPage += 1
            getShopItems()
        })

        itemsAdapter = ShopHomeItemsAdapter()

        requireView().findViewById<RecyclerView>(R.id.rvShopItems).also {
            it.adapter = itemsAdapter
            it.itemAnimator = DefaultItemAnimator()
            it.layoutManager = GridLayoutManager(context, 2)
        }
    }

    override fun lazyLoads() {
        // Resets paging so this load replaces the list rather than continuing from a later page.
        mPage = 1
        getShopItems()
    }


    private fun getShopItems() {
        val jsonObject = JSONObject().apply {
            put("cate_id", mCateId)
            put("shop_id", mShopId)
            put("page", mPage)
        }

        // The body looks like {"cate_id":"3","shop_id":"8","page":2}; parsing sits in map,
        // upstream of observeOn, so only the handlers below touch views on the main thread.
        disposables.add(HttpUtils.postWithObserver("mall/shop/product_items", jsonObject.toString())
            .map(object : Function<String, BaseResponse<ShopHomeItemsBean>> {
                override fun apply(t: String): BaseResponse<ShopHomeItemsBean> {
                    return Gson().fromJson(t, object : TypeToken<BaseResponse<ShopHomeItemsBean>>() {}.type)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A load-more reply stops the footer spinner and appends its items; any other
                // reply replaces the whole list through clearAndAdd.
                if (isLoadMore) {
                    isLoadMore = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
                    itemsAdapter.data.addAll(it.data.items)
                } else {
                    itemsAdapter.data.clearAndAdd(it.data.items)
                }
            }, {
                // A failed first page leaves the list unchanged, while a failed load-more undoes
                // the page increment so the next pull asks for the same page again.
                Log.e("error", it.message ?: "")
                if (isLoadMore) {
                    isLoadMore = false
                    mPage -= 1
                    requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
                }
            }))
    }

}
