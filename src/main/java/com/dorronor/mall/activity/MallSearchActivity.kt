/*
 * Drives a product search screen: a keyword typed into the box, picked from history or picked from
 * a hot-search tag is sent to the mall search endpoint together with the current sort, filter and
 * page values, and the parsed items fill a paged list. The fields mKeyword, mSort, mSales, the
 * three mFilter values and mPage form the request state that requestSearchList reads, and reset
 * clears them before a new sort or filter applies. Search history lives in the local database and
 * is read on an IO thread. It is shown in a tag panel that hides once results arrive. Load-more
 * raises the page and sets isLoadMore so setData appends rather than replaces, and a failed
 * load-more rolls the page back.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.RxTextView
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.SearchProductAdapter
import com.dorronor.mall.model.MallCateBean
import com.dorronor.mall.model.MallHotSearchBean
import com.dorronor.mall.model.SearchProductBean
import com.dorronor.mall.widget.FilterPopWin2
import com.dorronor.mall.widget.SortPopWin2
import com.dorronor.waimai.R
import com.dorronor.waimai.litepal.SearchHistory
import com.lxj.xpopup.XPopup
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mall_search.*

import org.json.JSONObject
import org.litepal.crud.DataSupport

class MallSearchActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var mSortPopWin: SortPopWin2
    private lateinit var mFilterPopWin: FilterPopWin2
    private lateinit var mProductAdapter: SearchProductAdapter
    /**
     * Sent as "page". It is 1 for any fresh search, goes up by one on each load-more, and goes
     * back down if that request fails.
     */
    private var mPage: Int = 1
    /**
     * Sent as "order". Empty means no order is chosen; otherwise it holds one of the sort ids from
     * initSort or "sales".
     */
    private var mSort = ""
    private var mSales = ""
    /**
     * These three are sent as cate_id, type and need_yuyue. They stay empty until the filter
     * popup's listener fills them, and reset empties them again.
     */
    private var mFilterCategory = ""
    private var mFilterType = ""
    private var mFilterYuyue = ""


    /**
     * Built in initHistory over mSearchHistories itself, so updateHistorySearchData refreshes the
     * tags by changing that list in place.
     */
    lateinit var historyTagAdapter: TagAdapter<SearchHistory>
    var mSearchHistories: ArrayList<SearchHistory> = ArrayList()
    /**
     * The keyword last submitted, sent as "title". Only tvSearch or a hot tag click sets it, so
     * text typed but not submitted does not change later paging or sort requests.
     */
    var mKeyword = ""

    companion object {
        private const val INTENT_PARAM_KEY_WORDS = "keyWords"
        /**
         * A null keyword adds no extra. A given keyword makes onCreate fill the box and run a
         * search at once.
         */
        @JvmStatic
        fun buildIntent(context: Context, keyWords: String? = null): Intent {
            val intent = Intent(context, MallSearchActivity::class.java)
            keyWords?.let {
                intent.putExtra(INTENT_PARAM_KEY_WORDS, keyWords)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_search)

        srlMain.setEnableRefresh(false)
        // Each pull-up asks for the next page, so from page 1 the first load-more requests page 2.
        // The flag tells setData to append rather than replace.
        srlMain.setOnLoadMoreListener {
            mPage++
            isLoadMore = true
            requestSearchList()
        }

        mProductAdapter = SearchProductAdapter().also { adapter ->
            rvProducts.adapter = adapter
        }
        rvProducts.layoutManager = LinearLayoutManager(this)

        // An emptied search box clears the results and shows the history/hot panel again
        RxTextView.textChanges(etSearch)
                .map { charSequence: CharSequence -> charSequence.isEmpty() }
                .subscribe { isNullOrEmpty ->
                    if (isNullOrEmpty) {
                        mProductAdapter.data.clear()
                        nsvMain.visibility = View.VISIBLE
                    }
                }

        initSort()
        initSales()
        // On success this builds mFilterPopWin. Until then the filter button retries the request
        // instead of opening a popup.
        requestCategory()
        getHotSearchKeyword()
        // initHistory must run before updateHistorySearchData, because the refresh calls
        // notifyDataChanged on the lateinit historyTagAdapter.
        initHistory()
        updateHistorySearchData()
        ivBack.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        llCategory.setOnClickListener(this)
        llSales.setOnClickListener(this)
        llFilter.setOnClickListener(this)
        ivClean.setOnClickListener {
             // Deletes every saved history row, then rereads the now empty table, which hides the
             // history panel.
             DataSupport.deleteAll(SearchHistory::class.java)
             updateHistorySearchData()
        }

        // performClick goes through the tvSearch branch, so the launch keyword is checked for
        // emptiness, saved to history and searched from page 1.
        intent.getStringExtra(INTENT_PARAM_KEY_WORDS)?.let {
            etSearch.setText(it)
            tvSearch.performClick()
        }
    }

    private fun initHistory() {
        val layoutInflater = LayoutInflater.from(this)
        historyTagAdapter = object : TagAdapter<SearchHistory>(mSearchHistories) {
            override fun getView(parent: FlowLayout, position: Int, searchHistory: SearchHistory): View {
                val tv = layoutInflater.inflate(R.layout.item_search_tag_layout, parent, false) as TextView
                tv.text = searchHistory.searchContent
                return tv
            }
        }
        tflHistorySearch.setAdapter(historyTagAdapter)
        tflHistorySearch.setOnTagClickListener { view, position, parent ->
            if (view is TagView) {
                // The listener receives the TagView wrapper, so the TextView from getView is read
                // back as its first child. Its text goes through tvSearch, which also stores it in
                // history.
                val childAt2 = view.getChildAt(0)
                val tv = childAt2 as TextView
                etSearch.setText(tv.text.toString())
                etSearch.clearFocus()
                tvSearch.performClick()
            }
            return@setOnTagClickListener true
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> finish()
            R.id.llCategory -> {
                // reset() clears the page, sort and every filter first, so only the option picked
                // last applies to the next request, and the list is searched again to match.
                reset()
                requestSearchList()
                // Red marks the active tab, and reset turns all three tabs back to grey.
                tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
                XPopup.get(this)
                        .asCustom(mSortPopWin)
                        .atView(llCommonCategory)
                        .show()
            }
            R.id.llSales -> {
                reset()
                // Sales ordering reuses the order field, so mSort becomes "sales" while reset has
                // already cleared the filters.
                mSales = "sales"
                mSort = mSales
                tvSales.setTextColor(Color.parseColor("#FF4D5B"))
                requestSearchList()
            }
            R.id.llFilter -> {
                // mFilterPopWin exists only after requestCategory has succeeded and called
                // initFilter. Before that, a tap only starts the request again and returns.
                if (!::mFilterPopWin.isInitialized) {
                    requestCategory()
                    return
                }
                reset()
                requestSearchList()
                tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
                XPopup.get(this)
                        .asCustom(mFilterPopWin)
                        .atView(llCommonCategory)
                        .show()
            }
            R.id.tvSearch -> {
                // Empty input shows a toast and leaves the current list and page unchanged.
                mKeyword = etSearch.text.toString()
                if (mKeyword.isEmpty()) {
                    Toast.makeText(this, "搜索词不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                addHistorySearch(etSearch.text.toString())
                // A new keyword always starts at page 1, whatever page the previous keyword
                // reached.
                mPage = 1
                requestSearchList()
            }
        }
    }

    private fun addHistorySearch(content: String) {
        val searchHistory = SearchHistory()
        searchHistory.searchContent = content
        // Matches on the exact text, so a repeated search adds no duplicate row and skips the
        // refresh.
        val searchHistories = DataSupport.where("searchContent=?", content)
                .find(SearchHistory::class.java)
        if (searchHistories != null && searchHistories.size > 0) {
            return
        } else {
            searchHistory.save()
            updateHistorySearchData()
        }
    }

    private fun updateHistorySearchData() {
        // The database read runs on an IO thread, and the panel and list are updated on the main
        // thread.
        getHistorySearchFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val isEmpty = (it == null || it.size == 0)
                    rlHistorySearch.visibility = if (isEmpty) View.GONE else View.VISIBLE
                    // Clearing and refilling the same list the adapter holds keeps the adapter on
                    // current data; a null or empty result leaves it empty and hides the panel.
                    mSearchHistories.clear()
                    if (!isEmpty) {
                        mSearchHistories.addAll(it)
                    }
                    historyTagAdapter.notifyDataChanged()
                }
    }

    private fun getHistorySearchFlowable(): Flowable<List<SearchHistory>> =
            Flowable.create(FlowableOnSubscribe<List<SearchHistory>> { emitter ->
                val findAll = DataSupport.findAll(SearchHistory::class.java)
                emitter.onNext(findAll)
                emitter.onComplete()
            }, BackpressureStrategy.BUFFER)

    private fun getHotSearchKeyword() {
        // Fetched once per onCreate with an empty body. A failure is only logged, and the hot tag
        // panel is then left without an adapter.
        HttpUtils.postWithObserver("mall/product/hotSearch", "")
                .map { json: String ->
                    Gson().fromJson<BaseResponse<MallHotSearchBean>>(json,
                            object : TypeToken<BaseResponse<MallHotSearchBean>>() {}.type)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ baseResponse ->
                    tflHotSearch.adapter = object : TagAdapter<String>(baseResponse.data.items) {
                        override fun getView(parent: FlowLayout, position: Int, text: String): View {
                            val tv = LayoutInflater.from(parent.context).inflate(R.layout.item_search_tag_layout, parent, false) as TextView
                            tv.text = text
                            return tv
                        }

                    }
                    tflHotSearch.setOnTagClickListener { view, position, parent ->
                        if (view is TagView) {
                            val childAt = view.getChildAt(0)
                            val tv = childAt as TextView
                            // A hot tag searches from page 1 directly rather than through
                            // tvSearch, so it is not added to history.
                            mKeyword = tv.text.toString()
                            etSearch.setText(mKeyword)
                            mPage = 1
                            requestSearchList()
                        }
                        return@setOnTagClickListener true
                    }
                }, { t ->
                    Log.e("tag", t.message ?: "")
                })
    }

    private fun requestCategory() {
        val params = ""
        // The response items feed initFilter. A failure is only logged, which leaves mFilterPopWin
        // uninitialized.
        HttpUtils.postWithObserver("mall/cate/items", params)
                .map { json: String ->
                    Gson().fromJson<BaseResponse<MallCateBean>>(json,
                            object : TypeToken<BaseResponse<MallCateBean>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ category ->
                    initFilter(category.data.items)
                }, { t ->
                    Log.e("tag", t.message ?: "")
                })

    }

    fun requestSearchList() {
        // Every request carries the full state, empty strings included. For example, after a sales
        // tap the body holds order "sales", an empty cate_id, type and need_yuyue, and page 1.
        val params = JSONObject()
        params.put("title", mKeyword)
        params.put("order", mSort)
        params.put("cate_id", mFilterCategory)
        params.put("type", mFilterType)
        params.put("need_yuyue", mFilterYuyue)
        params.put("page", mPage)
        HttpUtils.postWithObserver("mall/product/search", params.toString())
                .map { json: String ->
                    Gson().fromJson<BaseResponse<SearchProductBean>>(json,
                            object : TypeToken<BaseResponse<SearchProductBean>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    setData(t.data.items)
                }, { t ->
                    t.printStackTrace()
                    // Only a failed load-more is undone. With mPage at 3, the failure returns it
                    // to 2, so the next pull asks for page 3 again. A failed fresh search leaves
                    // the list as it was.
                    if (isLoadMore) {
                        isLoadMore = false
                        mPage--
                        srlMain.finishLoadMore()
                    }
                })

    }

    private fun initSort() {
        mSortPopWin = SortPopWin2(this)
        // Titles and ids pair by index, so the third title maps to "ticket". The popup reports
        // both values for the chosen row.
        val orderTitle = arrayListOf("综合评分", "包邮", "电子券", "实物", "价格从低到高")
        val orderId = arrayListOf("score", "freight", "ticket", "material", "price")
        mSortPopWin.setSortTitle(orderTitle)
        mSortPopWin.setSortDataList(orderId)
        mSortPopWin.setListener(object : SortPopWin2.OnItemClickListener {
            override fun onClick(title: String, sort: String) {
                XPopup.get(this@MallSearchActivity).dismiss()
                // The chosen id replaces mSort and its title replaces the category tab label. Page
                // and filters stay as reset left them when the popup opened.
                mSort = sort
                tvCategory.text = title
                requestSearchList()
            }
        })
    }

    private fun initSales() {
    }

    private fun initFilter(category: List<MallCateBean.ItemsBean>) {
        // Built anew each time categories load. Each category title pairs with its cate_id by
        // index, in the order the server sent them.
        mFilterPopWin = FilterPopWin2(this)
        val cateTitle = ArrayList<String>()
        val cateId = ArrayList<String>()
        category.forEach {
            cateTitle.add(it.title)
            cateId.add(it.cate_id)
        }
        mFilterPopWin.setFilterCateTitle(cateTitle)
        mFilterPopWin.setFilterCateData(cateId)

        // Type and booking choices use the fixed ids "1" and "2", paired with their titles by
        // index.
        val typeTitle = arrayListOf("实物", "电子券")
        val typeId = arrayListOf("1", "2")
        mFilterPopWin.setFilterTypeTitle(typeTitle)
        mFilterPopWin.setFilterTypeData(typeId)

        val isYuyueTitle = arrayListOf("免预约", "需预约")
        val isYuyueId = arrayListOf("1", "2")
        mFilterPopWin.setFilterYuyueTitle(isYuyueTitle)
        mFilterPopWin.setFilterYuyueData(isYuyueId)

        mFilterPopWin.setListener(object : FilterPopWin2.OnItemClickListener {
            // The popup reports all three values at once, and each replaces its field, so the next
            // request combines them with the current keyword and page.
            override fun onClick(cate: String, type: String, yuyue: String) {
                XPopup.get(this@MallSearchActivity).dismiss()
                mFilterCategory = cate
                mFilterType = type
                mFilterYuyue = yuyue
                requestSearchList()
            }
        })
    }

    /**
     * True only between a load-more trigger and its response or failure. setData and the error
     * handler clear it.
     */
    private var isLoadMore = false
    private fun setData(products: List<SearchProductBean.ItemsBean>) {
        // Any result hides the history and hot panel so the list is visible.
        nsvMain.visibility = View.GONE
        mProductAdapter.keyWords = mKeyword
        if (isLoadMore) {
            isLoadMore = false
            srlMain.finishLoadMore()

            // Appended pages never show the empty view, even when a page brings no items.
            mProductAdapter.data.addAll(products)
            empty.visibility = View.GONE
        } else {
            // A fresh result replaces the list, and zero items shows the empty view.
            mProductAdapter.data.clearAndAdd(products)
            empty.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun reset() {
        // Returns every choice to its unset state: page 1, empty order and filters, and all three
        // tab labels grey.
        mPage = 1
        mSort = ""
        mSales = ""
        mFilterCategory = ""
        mFilterType = ""
        mFilterYuyue = ""
        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvSales.setTextColor(Color.parseColor("#333333"))
        tvFilter.setTextColor(Color.parseColor("#333333"))
    }
}
