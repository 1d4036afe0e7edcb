/*
 * Links a category tab strip to a news list, so that picking a category or loading more fetches
 * news pages into one shared adapter. The constructor first shows the news_items already held in
 * the NewsComponent and builds the tabs from cate_items. After that, requestPageData is the only
 * place in this class that changes the list. currentCateId and currentPage record what the list
 * shows. A tab switch goes back to page 1 and its reply replaces the list, while load-more appends
 * the next page.
 */
package com.dorronor.common.utils

import android.content.Context

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.adapter.CateNavigatorAdapter
import com.dorronor.common.adapter.NewsAdapter
import com.dorronor.common.model.BaseItems
import com.dorronor.common.model.CateInfoBean
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.model.NewsInfoBean
import com.dorronor.waimai.utils.GsonConvertForRx
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.json.JSONObject

/**
 * adapter can be passed in by the caller; otherwise a NewsAdapter for the same context is created
 * and filled in init.
 */
class NewsCategory(
    private val context: Context,
    indicator: MagicIndicator,
    recyclerView: RecyclerView,
    private val refresh: SmartRefreshLayout,
    newsComponent: NewsComponent,
    private var adapter: NewsAdapter = NewsAdapter(context),
) {

    /**
     * Stays null until setNestedScrollView is called; until then, tab switches do not scroll
     * anything.
     */
    private var nestedScrollView: NestedScrollView? = null
    private var scrollHeight = 0

    /**
     * The last page requested for currentCateId. After init it is 1, so the first load-more asks
     * for page 2 of category "0".
     */
    private var currentPage = 0
    private var currentCateId: String = ""

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.addData(newsComponent.news_items)
        recyclerView.adapter = adapter
        // The page number goes up before the request, e.g. from 1 to 2; if that request fails,
        // requestPageData rolls it back.
        refresh.setOnLoadMoreListener {
            currentPage++
            requestPageData(currentCateId, currentPage)
        }
        val navigator = CommonNavigator(context)
        val navigatorAdapter = CateNavigatorAdapter()
        val containerHelper = FragmentContainerHelper(indicator)
        // Tapping the tab already shown does nothing. A new category restarts at page 1, which
        // also makes the reply replace the list.
        navigatorAdapter.onCateSelectListener = { cate: CateInfoBean, index: Int ->
            if (currentCateId != cate.cate_id) {
                currentCateId = cate.cate_id
                currentPage = 1
                requestPageData(currentCateId, currentPage)
                containerHelper.handlePageSelected(index)
                // Moves the outer scroll view to the offset given to setNestedScrollView.
                nestedScrollView?.scrollTo(0, scrollHeight)
            }
        }
        navigatorAdapter.addData(newsComponent.cate_items)
        navigator.adapter = navigatorAdapter
        indicator.navigator = navigator
        // These are set after the listener is installed. The initial state is therefore category
        // "0", page 1, and tapping any other category starts a fresh request.
        currentPage = 1
        currentCateId = "0"
    }

    fun setNestedScrollView(view: NestedScrollView, scrollHeight: Int) {
        this.nestedScrollView = view
        this.scrollHeight = scrollHeight
    }

    /**
     * page alone decides whether the reply replaces the list (page 1) or is added after it; cateId
     * is not checked against currentCateId.
     */
    private fun requestPageData(cateId: String, page: Int) {
        val jsonObj = JSONObject().apply {
            put("cate_id", cateId)
            put("page", page)
        }.toString()
        HttpUtils.postWithObserver("news/news/getNews", jsonObj)
            .map(object : GsonConvertForRx<BaseResponse<BaseItems<NewsInfoBean>>>() {})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (page == 1) {
                    adapter.clearData()
                }
                adapter.addData(it.data.items)
                adapter.notifyDataSetChanged()

                // The load-more indicator is finished on success and on failure.
                refresh.finishLoadMore()
            }, {
                if (it is GsonConvertForRx.ServerErrorException) {
                    ToastUtil.show(it.message)
                }
                it.printStackTrace()
                // A failed later page is asked for again on the next load-more.
                if (page > 1 && page == currentPage) {
                    // Rolling back only when page still equals currentPage leaves newer state
                    // alone, e.g. page 3 failing after a tab switch has reset to 1 keeps 1. Page 1
                    // is never rolled back.
                    currentPage = page - 1
                }
                refresh.finishLoadMore()
            })
    }
}
