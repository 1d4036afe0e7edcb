/*
 * Drives one list component of a local-service screen. It wires a category navigator, a
 * three-column category grid and a paged item list, and loads items from "life/life/items" with
 * load-more paging. The selected sub-category, status and current page are shared by the listeners
 * and go into every list request, so each new selection resets the page to 1 before requesting.
 * The "life" source shows a fixed navigator from string resources and filters by tab index. Other
 * sources pick categories in a dialog whose data is fetched from "life/cate/items" on first open,
 * and show the indicator only after the host scroll view passes the list.
 */
package com.dorronor.common.utils

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.adapter.HpSubCategoryAdapter2
import com.dorronor.common.adapter.LifeCateNavigatorAdapter
import com.dorronor.common.adapter.LifeListAdapter
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.dialog.HpSelectCateDialog
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.BaseItems
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.json.JSONObject

/**
 * 本地服务组件的通用处理逻辑
 */
class LifeComponentManager(private val context: Context,
                           private val componentView: View,
                           private val nestedScrollView: SuperNestedScrollView,
                           lifeComponent: LifeComponent) {
    private val TAG = LifeComponentManager::class.java.canonicalName
    /**
     * Looked up during construction, so componentView must already contain R.id.mi_indicator.
     */
    private var indicator: MagicIndicator = componentView.findViewById<MagicIndicator>(R.id.mi_indicator)
    /**
     * 最新的分类列表数据
     */
    private var cateListData: List<HpCateInfoBean>? = null
    /**
     * 当前选中的二级分类
     */
    private var selectSubCategory: HpCateInfoBean.HpSubCateInfoBean? = null
    /**
     * 各页面共用的导航器adapter
     */
    private lateinit var navigatorAdapter: LifeCateNavigatorAdapter
    /**
     * Moves the indicator's selected tab with handlePageSelected, whether the click came from the
     * grid or from the navigator.
     */
    private lateinit var containerHelper: FragmentContainerHelper
    /**
     * 普通页面用分类adapter
     */
    private lateinit var categoryAdapter: HpSubCategoryAdapter2
    private lateinit var listAdapter: LifeListAdapter
    private lateinit var refresh: SmartRefreshLayout

    /**
     * 页面来源
     * 不同页面的导航栏样式有差异， 由该参数区分
     */
    private lateinit var lifeFrom: String
    /**
     * 列表adapter使用的评论展示类型
     */
    private lateinit var commentType: String

    /**
     * 列表筛选状态
     * 只在 life 页面由导航器设置
     */
    private var status: Int? = null
    /**
     * 当前加载的页码
     */
    private var currentPage: Int = 0

    /**
     * The adapters are created before the "life" branch fills navigatorAdapter, and initListener
     * runs last because it reads every lateinit field.
     */
    init {
        lifeFrom = lifeComponent.lifefrom
        commentType = lifeComponent.comment
        // Paging starts at 1, and the items passed in with lifeComponent are shown as that first
        // page.
        currentPage = 1

        val rvCateList = componentView.findViewById<RecyclerView>(R.id.rvCateList)
        val rvList = componentView.findViewById<RecyclerView>(com.taihaomai.shb.R.id.rvList)
        refresh = componentView.findViewById(com.taihaomai.shb.R.id.srlMain)

        componentView.findViewById<TextView>(R.id.tv_title).text = lifeComponent.life_title

        // 不支持刷新，只支持加载更多
        refresh.setEnableRefresh(false)

        val navigator = CommonNavigator(context)
        // Adjust mode spreads the tabs evenly across the width, used only for the fixed "life" tab
        // set.
        navigator.isAdjustMode = lifeFrom == "life"
        navigatorAdapter = LifeCateNavigatorAdapter()
        containerHelper = FragmentContainerHelper(indicator)
        navigator.adapter = navigatorAdapter
        indicator.navigator = navigator


        rvCateList.layoutManager = GridLayoutManager(context, 3)
        categoryAdapter = HpSubCategoryAdapter2(context)
        rvCateList.adapter = categoryAdapter

        // The "second" source shows items in two columns; every other source uses a single-column
        // list.
        rvList.layoutManager = if (lifeFrom == "second") GridLayoutManager(context, 2) else LinearLayoutManager(context)
        listAdapter = LifeListAdapter(context, commentType)
        listAdapter.addData(lifeComponent.items)
        rvList.adapter = listAdapter


        // For "life", the title and category grid are hidden and the indicator stays visible; each
        // string in R.array.life_navigators becomes a title-only sub-category, so a tab's index,
        // not a category id, identifies the selection.
        if (lifeFrom == "life") {
            componentView.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            indicator.visibility = View.VISIBLE
            rvCateList.visibility = View.GONE
            navigatorAdapter.notSelectFlag = false
            val navigators = context.resources.getStringArray(R.array.life_navigators)
            val categoryList = navigators.map {
                val category = HpCateInfoBean.HpSubCateInfoBean()
                category.setTitle(it)
                category
            }.toList()
            navigatorAdapter.addData(categoryList)
            navigatorAdapter.notifyDataSetChanged()
        }


        initListener()
    }

    private fun initListener() {

        // A non-null item becomes the selected category and reloads page 1; a null item opens the
        // category selection dialog instead.
        categoryAdapter.setOnItemClickListener(object : BaseListener<HpCateInfoBean.HpSubCateInfoBean?> {
            override fun onItemClick(position: Int, itemData: HpCateInfoBean.HpSubCateInfoBean?) {
                if (itemData != null) {
                    selectSubCategory = itemData
                    currentPage = 1
                    if (navigatorAdapter.notSelectFlag) {
                        navigatorAdapter.notSelectFlag = false
                        navigatorAdapter.notifyDataSetChanged()
                    }
                    // The grid position is reused as the navigator index, which relies on the grid
                    // and navigator holding the same categories in the same order, as
                    // showCateSelectDialog keeps them.
                    containerHelper.handlePageSelected(position)
                    requestListData(currentPage)
                } else {
                    showCateSelectDialog()
                }
            }

        })

        // For "life", every tab click, even on the current tab, reloads page 1 with status set to
        // the tab index; for other sources a click on the category id already selected is ignored,
        // so no duplicate reload happens.
        navigatorAdapter.onCateSelectListener = { cate, index ->
            if (lifeFrom == "life") {
                currentPage = 1
                status = index
                containerHelper.handlePageSelected(index)
                requestListData(currentPage)
            } else if (cate.getCate_id() != selectSubCategory?.getCate_id()) {
                    currentPage = 1
                    selectSubCategory = cate
                    // 同步分类列表的选中状态
                    categoryAdapter.setSelectSubCategory(cate)
                    if (navigatorAdapter.notSelectFlag) {
                        navigatorAdapter.notSelectFlag = false
                        navigatorAdapter.notifyDataSetChanged()
                    }
                    containerHelper.handlePageSelected(index)
                    requestListData(currentPage)
                }

        }

        // currentPage is advanced before the request; the error handler steps it back if that page
        // fails.
        refresh.setOnLoadMoreListener {
            currentPage += 1
            requestListData(currentPage)
        }



        if (lifeFrom != "life"){
        nestedScrollView.addOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val visibilityHeight = refresh.top - dp2px(40, context).toInt() - 10 + componentView.top
            var newVis = if (scrollY >= visibilityHeight) View.VISIBLE else View.GONE
            // With an empty category grid there is nothing to navigate, so the indicator stays
            // hidden whatever the scroll position.
            if (categoryAdapter.isEmpty()) {
                newVis = View.GONE
            }
            // The listener fires on every scroll step, so visibility is written only when it
            // actually changes.
            if (newVis != indicator.visibility) {
                indicator.visibility = newVis
            }
        })
        }
    }

    /**
     * status and the category keys are added only when set, so a request without them asks for the
     * unfiltered list; cat_id carries the parent id and cate_id the sub-category id. The body's
     * page comes from currentPage, while the page argument decides whether the response replaces
     * or appends.
     */
    private fun requestListData(page: Int) {
        val obj= JSONObject()
        obj.put("page",currentPage)
        obj.put("comment_type",commentType)
        obj.put("from",lifeFrom)
        status?.let { obj.put("status",it) }
        selectSubCategory?.let {
            obj.put("cat_id",it.getParent_id())
            obj.put("cate_id",it.getCate_id())
        }
        val param=obj.toString()
        HttpUtils.postWithObserver("life/life/items", param)
                .map(object : GsonConvertForRx<BaseResponse<BaseItems<LifeInfoBean>>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Page 1 replaces the whole list; later pages are appended after the items
                    // already shown.
                    if (page == 1) {
                        listAdapter.clearData()
                    }
                    listAdapter.addData(it.data.items)
                    listAdapter.notifyDataSetChanged()
                    // finishLoadMore is called on both the success and the error path, so the
                    // load-more footer leaves its loading state either way.
                    refresh.finishLoadMore()
                }, {
                    if (it is GsonConvertForRx.ServerErrorException) {
                        ToastUtil.show(it.message)
                    }
                    it?.printStackTrace()
                    // A failed later page is asked for again on the next load-more.
                    if (page > 1 && page == currentPage) {
                        // The page == currentPage check skips the rollback when currentPage has
                        // moved since this request started, for example after a category change
                        // reset it to 1.
                        currentPage = page - 1
                    }
                    refresh.finishLoadMore()
                })

    }

    /**
     * 加载分类数据
     */
    private fun requestCateList() {
        // The category request sends only the source, so the same cached list serves every later
        // dialog opening.
        val param = JSONObject().put("from", lifeFrom).toString()
        HttpUtils.postWithObserver("life/cate/items", param)
                .map(object : GsonConvertForRx<BaseResponse<BaseItems<HpCateInfoBean>>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribe({
                    // Caching the list lets later openings skip the request, and the dialog that
                    // triggered the fetch is then shown; on failure nothing is cached, so the next
                    // opening fetches again.
                    cateListData = it.data.items
                    showCateSelectDialog()
                }, {
                    if (it is GsonConvertForRx.ServerErrorException) {
                        ToastUtil.show(it.message)
                    }
                    it?.printStackTrace()
                })

    }
    /**
     * 显示分类选择dialog
     */
    private fun showCateSelectDialog() {
        // The local copy allows a smart cast; a null cache means the first opening, which fetches
        // and comes back here from the success callback.
        val catDataSource=cateListData
        if (catDataSource == null) {
            requestCateList()
            return
        }
        // The grid's current list is passed to the dialog as its initial selection.
        val selectCateList = categoryAdapter.getCateList()
        val dialog = HpSelectCateDialog(context, catDataSource, selectCateList)
        // The confirmed list replaces both the grid and the navigator contents in the same order,
        // so a grid position stays a valid navigator index.
        dialog.onConfirmClickListener = (fun(selectCateList: List<HpCateInfoBean.HpSubCateInfoBean>) {
            // 更新分类列表
            categoryAdapter.clearData()
            categoryAdapter.addData(selectCateList)
            categoryAdapter.notifyDataSetChanged()
            // 更新小标签
            val selectedIndex = categoryAdapter.getSelectedSubCategoryIndex()
            // 移除原来的分类
            navigatorAdapter.clearData()
            // 添加新选中的分类
            navigatorAdapter.addData(selectCateList)
            // A negative selectedIndex sets notSelectFlag, and if a category had been selected it
            // is cleared and page 1 is reloaded without a category filter; otherwise the indicator
            // moves to selectedIndex.
            navigatorAdapter.notSelectFlag = selectedIndex < 0
            navigatorAdapter.notifyDataSetChanged()
            if (selectedIndex >= 0) {
                containerHelper.handlePageSelected(selectedIndex)
            } else if (selectSubCategory != null) {
                selectSubCategory = null
                currentPage = 1
                requestListData(currentPage)
            }
        })
        dialog.show()
    }
}
