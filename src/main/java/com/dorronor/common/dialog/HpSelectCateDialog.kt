/*
 * Full-screen dialog for picking sub-categories from a two-level category list, with the picks
 * returned through onConfirmClickListener. The left list shows every category, and tapping one
 * replaces the right list with that category's children. Each selection change reported by the
 * sub-category adapter adds or removes a chip in llCategoryContainer. The confirm label is then
 * rebuilt from the chip count. On confirm, the listener gets the adapter's selected list, not the
 * chips.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.adapter.HpCategoryAdapter
import com.dorronor.common.adapter.HpSubCategoryAdapter
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R

/**
 * 分类选择dialog
 */
class HpSelectCateDialog(context: Context, private val cateList: List<HpCateInfoBean>, private val selectedSubCategoryList: List<HpCateInfoBean.HpSubCateInfoBean>?) : Dialog(context, R.style.Dialog) {
    /**
     * Assigned in onCreate before any click handler or chip is created, because those handlers all
     * call into it.
     */
    private lateinit var subCateAdapter: HpSubCategoryAdapter
    var onConfirmClickListener: ((List<HpCateInfoBean.HpSubCateInfoBean>) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hp_select_cate_layout)
        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        findViewById<RecyclerView>(R.id.rvSubCategory).layoutManager = LinearLayoutManager(context)
        subCateAdapter = HpSubCategoryAdapter(context)
        // Throws if cateList is empty. The right list starts out showing the first category's
        // children.
        subCateAdapter.addData(cateList[0].child)
        subCateAdapter.selectedChangeListener = { subCategory, addFlag ->
            onSubCategoryChange(subCategory, addFlag)
        }
        // The preselection is handed to the adapter before it is attached, so the first layout
        // already shows it as selected.
        subCateAdapter.setSelectedSubCategory(selectedSubCategoryList)
        findViewById<RecyclerView>(R.id.rvSubCategory).adapter = subCateAdapter
        findViewById<RecyclerView>(R.id.rvCategory).layoutManager = LinearLayoutManager(context)
        val adapter = HpCategoryAdapter(context)
        adapter.addData(cateList)
        adapter.setOnItemClickListener(object : BaseListener<HpCateInfoBean> {
            override fun onItemClick(position: Int, itemData: HpCateInfoBean) {
                // Clearing before adding replaces the previous category's children instead of
                // appending to them. The full refresh then redraws the list.
                subCateAdapter.clearData()
                subCateAdapter.addData(itemData.child)
                subCateAdapter.notifyDataSetChanged()
            }

        })
        findViewById<RecyclerView>(R.id.rvCategory).adapter = adapter
        // Initial chips are built directly rather than through the selection listener, so the
        // count set by changeBtnText below already includes them.
        selectedSubCategoryList?.forEach {
            findViewById<LinearLayout>(R.id.llCategoryContainer).addView(getSubCategoryView(it))
        }
        changeBtnText()
        findViewById<Button>(R.id.btConfirm).setOnClickListener {
            // The result comes from the adapter's selection state, not from the chips in the
            // container.
            onConfirmClickListener?.invoke(subCateAdapter.getSelectedSubCategoryList())
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * When addFlag is true, a chip is appended. When it is false, the first chip tagged with the
     * same cate_id is removed.
     */
    private fun onSubCategoryChange(subCategory: HpCateInfoBean.HpSubCateInfoBean, addFlag: Boolean) {
        if (addFlag) {
            findViewById<LinearLayout>(R.id.llCategoryContainer).addView(getSubCategoryView(subCategory))
        } else {
            removeSubCategory(subCategory.cate_id)
        }
        changeBtnText()
    }

    private fun changeBtnText() {
        // For example, with three chips the confirm_format string is filled with 3.
        findViewById<Button>(R.id.btConfirm).text = context.getString(R.string.confirm_format, findViewById<LinearLayout>(R.id.llCategoryContainer).childCount)
    }

    private fun getSubCategoryView(subCategory: HpCateInfoBean.HpSubCateInfoBean): View {
        // The container is passed only for layout params, with attachToRoot false, so the callers
        // add the view themselves.
        val subCateView = layoutInflater.inflate(R.layout.item_hp_sub_cate_layout, findViewById<LinearLayout>(R.id.llCategoryContainer), false)
        subCateView.findViewById<TextView>(R.id.tv_name).text = subCategory.title
        // The tag stores cate_id so that removeSubCategory can find this chip later.
        subCateView.tag = subCategory.cate_id
        subCateView.setOnClickListener {
            subCateAdapter.removeSubCategory(subCategory.cate_id)
            findViewById<LinearLayout>(R.id.llCategoryContainer).removeView(it)
        }
        return subCateView
    }

    private fun removeSubCategory(cateId: String) {
        // Returning after the first match also avoids reading children whose indices shifted after
        // a removal.
        repeat(findViewById<LinearLayout>(R.id.llCategoryContainer).childCount) {
            val childView = findViewById<LinearLayout>(R.id.llCategoryContainer).getChildAt(it)
            // A tag that is not a String casts to null and never matches.
            if (cateId == childView.tag as? String) {
                findViewById<LinearLayout>(R.id.llCategoryContainer).removeView(childView)
                return
            }
        }
    }
}
