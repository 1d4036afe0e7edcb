/*
 * Shows a two-pane category browser: a vertical list of top-level categories and a three-column
 * grid of the selected category's children. An optional cateId intent extra preselects a category.
 * Otherwise the first category returned by the server is chosen. One network request loads all
 * categories. Tapping a category swaps the grid contents locally without fetching again.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.AllCateIndexSubCateAdapter
import com.dorronor.mall.adapter.IndexCategoryAdapter
import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AllCateIndexActivity : AppCompatActivity() {

    /**
     * Assigned from the intent extra, from the first server category, or on click. Nothing in this
     * class reads it.
     */
    private lateinit var current_cateId: String
    private lateinit var indexCategoryAdapter: IndexCategoryAdapter
    private lateinit var indexProductAdapter: AllCateIndexSubCateAdapter


    /**
     * Page counter that is reset to 1 on a category click and incremented by the load-more
     * listener. No request here uses it.
     */
    private var mPage: Int = 1
    private var isLodMore = false
    private var isLoadMore = false
    private var mDefaultCateId: String = ""

    /**
     * A null category or null children leaves the grid as it was. Otherwise the children go to the
     * grid's data through clearAndAdd.
     */
    private fun loadSubcateList(currentCategory: MallCateBean.ItemsBean?) {
        if (currentCategory?.children != null) {
            indexProductAdapter.data.clearAndAdd(currentCategory.children)
        }
    }


    /**
     * Posts an empty body and parses the reply with Gson. The map step sits above observeOn, so
     * parsing runs on the io thread and the result is handled on the main thread.
     */
    private fun requestCategory() {
        HttpUtils.postWithObserver("mall/cate/all_items", "")
            .map {
                Gson().fromJson<BaseResponse<MallCateBean>>(
                    it,
                    object : TypeToken<BaseResponse<MallCateBean>>() {}.type
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // An empty item list leaves both panes empty.
                    if (it.data.items.isNotEmpty()) {
                        // Only fills the default when no intent id was given. For example, with no
                        // extra and items [A, B], A's cate_id becomes both the default and the
                        // current id.
                        if (TextUtils.isEmpty(mDefaultCateId)) {
                            mDefaultCateId = it.data.items[0].cate_id
                            current_cateId = mDefaultCateId
                        }
                        // If an intent id matches no item, the grid falls back to items[0], but
                        // mDefaultCateId keeps the unmatched intent value.
                        indexCategoryAdapter.data.addAll(it.data.items)
                        // The grid starts with the selected category's children.
                        loadSubcateList(it.data.items.find { item -> item.cate_id == mDefaultCateId } ?: it.data.items[0])
                    }
                },
                Consumer<Throwable> {
                    // A failure is only logged, so both panes stay empty.
                    Log.e("tag", it?.message ?: "")
                }
            )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allcate_mallindex)
        findViewById<TextView>(R.id.tvTitle).text = "全部分类"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        // Created before the intent is read, because selectCateId needs the adapter to exist.
        indexCategoryAdapter = IndexCategoryAdapter()

        intent.run {
            if (hasExtra("cateId")) {
                // An extra that is present but null becomes "", and the response handler then
                // treats it like no extra and picks the first item.
                mDefaultCateId = getStringExtra("cateId")?:""
                indexCategoryAdapter.selectCateId = mDefaultCateId
                current_cateId = mDefaultCateId
            }
        }

        // A click resets paging and shows the clicked item's children. It does not refetch.
        indexCategoryAdapter.setOnItemClickListener(object : IndexCategoryAdapter.OnItemClickListener {
            override fun onClick(item: MallCateBean.ItemsBean) {
                current_cateId = item.cate_id
                mPage = 1
                loadSubcateList(item)
            }
        })
        findViewById<RecyclerView>(R.id.rvCategory).adapter = indexCategoryAdapter
        findViewById<RecyclerView>(R.id.rvCategory).layoutManager = LinearLayoutManager(this)


        indexProductAdapter = AllCateIndexSubCateAdapter()
        findViewById<RecyclerView>(R.id.rvProducts).adapter = indexProductAdapter
        findViewById<RecyclerView>(R.id.rvProducts).layoutManager = GridLayoutManager(this, 3)


        // Called only after both adapters exist, because the response handler writes to both.
        requestCategory()

        // Refresh and load-more are both turned off. The listener below only changes the counters
        // and sends no request.
        findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.srlMain).setOnLoadMoreListener {
            this@AllCateIndexActivity.mPage += 1
            this@AllCateIndexActivity.isLoadMore = true
        }
    }

    companion object{
        @JvmStatic
        fun buildIntent(context: Context, cateId: String? = null): Intent
        = Intent(context, AllCateIndexActivity::class.java).also {
            // A null or empty cateId adds no extra, so the activity falls back to the server's
            // first category.
            if (cateId?.isNotEmpty() == true) {
                it.putExtra("cateId", cateId)
            }
        }
    }
}
