/*
 * Binds sub-category rows to a photo and a title and, on click, opens CommonActivityListActivity
 * for that category with the type "all". goCommonActivityListActivity maps activity type codes to
 * the names the list page uses, then builds and starts the intent.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.CommonActivityListActivity
import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R

/**
 * Desc 描述：商品子分类列表
 */
class AllCateIndexSubCateAdapter : CommonRecyclerAdapter<MallCateBean.ItemsBean.SubCateBean>(R.layout.mall_allcate_subcateitem) {

    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: MallCateBean.ItemsBean.SubCateBean) {
        holder.itemView.run {
            Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(findViewById<ImageView>(R.id.ivPhoto))
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.setText(item.title)
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: MallCateBean.ItemsBean.SubCateBean) {
        goCommonActivityListActivity(itemView.context, "all", item.cate_id, item.title)
    }

    fun goCommonActivityListActivity(context: Context, type: String, cateId: String, title: String = "") {
        // 将活动类型转换为列表页使用的类型
        val convertType = when (type) {
            "all" -> "all"
            "cut" -> "bargainList"
            "tuan" -> "groupBuy"
            "qiang" -> "rushToBuy"
            else -> "rushToBuy"
        }
        // Only the "all" list receives the title. The intent is built from the application context
        // but started from the caller's context.
        val intent: Intent = if (convertType == "all") {
            CommonActivityListActivity.buildItent(MyApplication.getContext(), convertType, cateId, title)
        } else {
            CommonActivityListActivity.buildItent(MyApplication.getContext(), convertType, cateId)
        }
        context.startActivity(intent)
    }

}
