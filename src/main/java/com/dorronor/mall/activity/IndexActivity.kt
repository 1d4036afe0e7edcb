/*
 * Two-pane mall catalogue: a vertical category list beside a two-column product grid. onCreate
 * wires both adapters, optionally preselects a category from the cateId extra, and then only
 * fetches categories. Product loading waits until the category response has settled the default
 * id, so the category request runs first. Later taps on a category fetch that category's products
 * with the same request path. Both requests parse the raw JSON string with Gson on the io
 * scheduler and update adapters on the main thread.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.IndexCategoryAdapter
import com.dorronor.mall.adapter.IndexProductAdapter
import com.dorronor.mall.model.IndexProductBean
import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_mall_index.*

import org.json.JSONObject

class IndexActivity : AppCompatActivity() {
    /**
     * Category whose products load first. It comes from the cateId extra, or otherwise from the
     * first fetched category.
     */
    private var mDefaultCateId = ""
    private var isLodMore = false
    private lateinit var indexCategoryAdapter: IndexCategoryAdapter
    private lateinit var indexProductAdapter: IndexProductAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_index)
        tvTitle.text = "全部分类"
        ivBack.setOnClickListener {
            finish()
        }
        indexCategoryAdapter = IndexCategoryAdapter()
        if (intent.hasExtra("cateId")) {
            // The extra can still be null if the intent came from elsewhere. The elvis keeps
            // mDefaultCateId a non-null string, while the adapter receives the value as is.
            intent.getStringExtra("cateId").apply {
                indexCategoryAdapter.selectCateId = this
                mDefaultCateId = this ?: ""
            }
        }
        indexCategoryAdapter.setOnItemClickListener(object : IndexCategoryAdapter.OnItemClickListener {
            override fun onClick(item: MallCateBean.ItemsBean) {
                requestProductList(item.cate_id)
            }

        })
        rvCategory.adapter = indexCategoryAdapter
        rvCategory.layoutManager = LinearLayoutManager(this)
        indexProductAdapter = IndexProductAdapter()
        rvProducts.adapter = indexProductAdapter
        rvProducts.layoutManager = GridLayoutManager(this, 2)
        // Products are not requested here, because the default id may only be known once the
        // category response arrives.
        requestCategory()
    }

    private fun requestCategory() {
        // Posts an empty body. The anonymous TypeToken keeps the generic
        // BaseResponse<MallCateBean> type that erasure would otherwise lose.
        HttpUtils.postWithObserver("mall/cate/items", "")
            .map(object : Function<String, BaseResponse<MallCateBean>> {
                override fun apply(t: String): BaseResponse<MallCateBean> {
                    return Gson().fromJson(t, object : TypeToken<BaseResponse<MallCateBean>>() {}.type)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseResponse<MallCateBean>> {
                override fun accept(it: BaseResponse<MallCateBean>) {
                    // An empty category list adds nothing and skips the product request, leaving
                    // both panes empty.
                    if (it.data.items.isNotEmpty()) {
                        //默认指定id
                        if (TextUtils.isEmpty(mDefaultCateId)) {
                            // Example: with no extra and fetched items [A, B], A's cate_id becomes
                            // the default and its products load.
                            mDefaultCateId = it.data.items[0].cate_id
                        }
                        indexCategoryAdapter.data.addAll(it.data.items)
                        requestProductList()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(it: Throwable) {
                    // Failures are only logged, and neither pane changes.
                    Log.e("tag", it.message ?: "")
                }
            })
    }

    /**
     * The default argument is evaluated at each call, so the call made from requestCategory uses
     * the id just settled there.
     */
    private fun requestProductList(cateId: String = mDefaultCateId) {
        val jsonObject = JSONObject()
        // Produces a body such as {"cate_id":"12"}.
        jsonObject.put("cate_id", cateId)
        HttpUtils.postWithObserver("mall/product/items", jsonObject.toString())
            .map(object : Function<String, BaseResponse<IndexProductBean>> {
                override fun apply(t: String): BaseResponse<IndexProductBean> {
                    return Gson().fromJson(t, object : TypeToken<BaseResponse<IndexProductBean>>() {}.type)
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Consumer<BaseResponse<IndexProductBean>> {
                override fun accept(it: BaseResponse<IndexProductBean>) {
                    indexProductAdapter.data.clearAndAdd(it.data.items)
                }
            }, object : Consumer<Throwable> {
                override fun accept(it: Throwable) {
                    // A failed product request is only logged, and the grid keeps its previous
                    // items.
                    Log.e("tag", it.message ?: "")
                }
            })
    }

    companion object {
        @JvmStatic
        fun buildIntent(context: Context, cateId: String? = null): Intent {
            val intent = Intent(context, IndexActivity::class.java)
            cateId?.let {
                if (it.isNotEmpty()) {
                    intent.putExtra("cateId", cateId)
                }
            }
            return intent
        }
    }
}
