/*
 * Shows a two-pane category browser. The left list is filled from a POST to mall/cate/all_items,
 * and the right side is a 3-column grid holding the selected category's children. On the first
 * response, the first category becomes the default and its children fill the grid. Tapping a left
 * item afterwards replaces the grid with that item's children. The root's top margin is set to the
 * status bar height so content sits below it. Paging state is kept in mPage and isLoadMore, but
 * both refresh and load-more are disabled on the refresh layout.
 */
package com.dorronor.waimai.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AllCateIndexFragment : Fragment() {
    private lateinit var indexCategoryAdapter: IndexCategoryAdapter
    private lateinit var indexProductAdapter: AllCateIndexSubCateAdapter
    /**
     * This stays empty until the first non-empty category response arrives. It is then fixed to
     * the first category's id and is not overwritten by later responses.
     */
    private var mDefaultCateId = ""
    /**
     * Set either by a category click or by the first response. Reading it before one of these
     * happens throws.
     */
    private lateinit var current_cateId: String
    /**
     * Reset to 1 on every category click and increased by one on each load-more callback.
     */
    private var mPage = 1
    private var isLoadMore = false
    private var isLodMore = false
    lateinit var mView: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.activity_allcate_mallindex, container, false)

        mView = inflate

        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Looks up the framework's status_bar_height dimension by name at runtime and returns its size
     * in pixels.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        //获取状态栏高度的资源id
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = resources.getDimensionPixelSize(resourceId)
        return height
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).setText("全部分类")
        requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        //顶部外边距动态设置为状态栏高度

        val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.cl_root).layoutParams as FrameLayout.LayoutParams

        // The cast requires the fragment to be attached to an Activity, although only its
        // resources are used.
        val statusBarHeight = getStatusBarHeight(context as Activity)
        Log.d("dbg","状态栏高度 == "+statusBarHeight)
        // For example, a 72 px status bar gives margins of (0, 72, 0, 0), which pushes the whole
        // root below the bar.
        layoutParams.setMargins(0,statusBarHeight,0,0)

        requireView().findViewById<ConstraintLayout>(R.id.cl_root).layoutParams = layoutParams

        indexCategoryAdapter = IndexCategoryAdapter()
        indexCategoryAdapter.setOnItemClickListener(object :
            IndexCategoryAdapter.OnItemClickListener {
            // A click resets paging for the new category and fills the grid from the clicked
            // item's own children, with no network request.
            override fun onClick(item: MallCateBean.ItemsBean) {
                current_cateId = item.cate_id
                mPage = 1
                loadSubcateList(item)
            }

        })

        requireView().findViewById<RecyclerView>(R.id.rvCategory).adapter =
            indexCategoryAdapter
        requireView().findViewById<RecyclerView>(R.id.rvCategory).layoutManager =
            LinearLayoutManager(activity)
        indexProductAdapter = AllCateIndexSubCateAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvProducts).adapter = indexProductAdapter
        requireView().findViewById<RecyclerView>(R.id.rvProducts).layoutManager =
            GridLayoutManager(activity,3)
        requestCategory()
        // With load-more disabled, the listener below does not fire unless it is enabled
        // elsewhere.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                // This only advances the page counter and sets the flag. It issues no request
                // itself.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    mPage += 1
                    isLoadMore = true
                }

            })
    }

    private fun requestCategory() {
        // Posts an empty body. The raw response string is parsed into BaseResponse<MallCateBean>
        // inside map.
        HttpUtils.postWithObserver("mall/cate/all_items", "")
            .map {
                // The TypeToken keeps the generic argument so Gson can build the nested
                // MallCateBean.
                val type = object : TypeToken<BaseResponse<MallCateBean>>() {}.type
                Gson().fromJson<BaseResponse<MallCateBean>>(it, type)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseResponse<MallCateBean>> {
                override fun accept(response: BaseResponse<MallCateBean>?) {
                    // The response is assumed non-null. An empty items list leaves both panes
                    // untouched.
                    if (response!!.data.items.isNotEmpty()) {
                        if (TextUtils.isEmpty(mDefaultCateId)) {
                            mDefaultCateId = response.data.items[0].cate_id
                            current_cateId = mDefaultCateId
                        }
                        // Categories are appended to the adapter's list rather than replacing it.
                        indexCategoryAdapter.data.addAll(response.data.items)
                        // The grid always starts with the first category's children, matching the
                        // default id chosen above.
                        loadSubcateList(response.data.items[0])
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    // Failures are only logged, so both lists stay as they were.
                    Log.e("tag", t?.message ?: "")
                }
            })
    }

    /**
     * Null input or a null children list leaves the grid unchanged. Otherwise clearAndAdd replaces
     * the grid contents with the children.
     */
    private fun loadSubcateList(items: MallCateBean.ItemsBean?) {
        items?.let {
            val leftMenu = it
            leftMenu?.let {
                val subcate = it.children
                subcate?.let {
                    indexProductAdapter.data.clearAndAdd(it)
                }
            }
        }
    }
}
