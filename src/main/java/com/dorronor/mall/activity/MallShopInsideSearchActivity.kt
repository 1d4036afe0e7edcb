/*
 * Searches one shop's products by keyword and shows the results in a two-column grid, with further
 * pages loaded by pulling up. Tapping search resets to page 1 and posts the keyword, the "shopId"
 * intent extra and the page to the product items endpoint; Gson parses the reply on an io thread,
 * and the list is updated on the main thread. The fields mPage, isLoadMore and mKeyword are shared
 * by the search button, the load-more listener and the text watcher. Load-more raises the page and
 * sets the flag, so the next reply is appended instead of replacing the list.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.RxTextView
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.ShopHomeItemsAdapter
import com.dorronor.mall.model.ShopHomeItemsBean
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.mall_inside_search.*

import org.json.JSONObject

class MallShopInsideSearchActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * One-based page sent to the server. It is raised before a load-more request, lowered again if
     * that request fails, and set back to 1 by a new search or by clearing the box.
     */
    private var mPage = 1
    /**
     * Set only by the load-more listener, and read by the next reply to choose whether to append
     * or replace.
     */
    private var isLoadMore = false

    /**
     * Captured when search is tapped; load-more requests reuse it even if the box text has changed
     * since.
     */
    private var mKeyword = ""
    private lateinit var itemsAdapter: ShopHomeItemsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_inside_search)
        ivBack.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        // With refresh off, only pull-up load-more is active, so paging only moves forward from a
        // search.
        srlMain.setEnableRefresh(false)
        srlMain.setOnLoadMoreListener {
            // For example, after a search returns page 1, a pull-up sends page 2 with the same
            // keyword.
            mPage++
            isLoadMore = true
            requestSearchList()
        }
        itemsAdapter = ShopHomeItemsAdapter()
        rvProducts.adapter = itemsAdapter
        rvProducts.itemAnimator = DefaultItemAnimator()
        rvProducts.layoutManager = GridLayoutManager(this, 2)
        // Reset paging and results once the search box is cleared
        RxTextView.textChanges(etSearch).map { it.isEmpty() }.subscribe {
            if (it) {
                mPage = 1
                itemsAdapter.data.clear()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> finish()
            R.id.tvSearch -> {
                // The page is reset before the empty check, so an empty tap still sets it back to
                // 1.
                mPage = 1
                mKeyword = etSearch.text.toString()
                if (mKeyword.isEmpty()) {
                    Toast.makeText(this, "搜索词不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                requestSearchList()
            }
        }
    }

    /**
     * The body is built from the fields at call time, so callers must update mPage and mKeyword
     * before calling.
     */
    private fun requestSearchList() {
        val json = JSONObject().apply {
            put("keyword", mKeyword)
            put("shop_id", getShopId())
            put("page", mPage)
        }
        HttpUtils.postWithObserver("mall/shop/product_items", json.toString())
            .map(object : Function<String, BaseResponse<ShopHomeItemsBean>> {
                override fun apply(t: String): BaseResponse<ShopHomeItemsBean> =
                    Gson().fromJson(t, object : TypeToken<BaseResponse<ShopHomeItemsBean>>() {}.type)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The flag picks append versus replace, and it is cleared by the load-more
                // response that consumes it, or by a failed one.
                val items = it.data!!.items
                if (isLoadMore) {
                    isLoadMore = false
                    srlMain.finishLoadMore()
                    itemsAdapter.data.addAll(items)
                } else {
                    itemsAdapter.data.clearAndAdd(items)
                }
            }, {
                Log.e("error", it.message ?: "")
                if (isLoadMore) {
                    isLoadMore = false
                    // Undoes the increment so the next pull-up asks for the same page again: if
                    // page 3 fails, mPage returns to 2 and the retry sends 3.
                    mPage--
                    srlMain.finishLoadMore()
                }
            })
    }

    /**
     * When the extra is absent, an empty string is sent as shop_id.
     */
    private fun getShopId() = intent.getStringExtra("shopId") ?: ""
}
