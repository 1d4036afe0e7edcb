/*
 * Shows shop cards in an endlessly repeating list, each with a banner, logo, title, a row of
 * promotion tags and a nested horizontal product list. Positions wrap onto the data by modulo.
 * Every bind creates a new HomeGoodsAdapter for the nested list, and its product taps open
 * ShopActivity for that shop and product.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.loadRoundImage
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.ProductInfo
import com.dorronor.waimai.model.ShopItems
import com.dorronor.waimai.widget.MaxLineFlowLayout

class HomeRecommendShopAdapter(context: Context) : BaseRvAdapter<ShopItems>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Wraps the unbounded position onto the data; for example, with 3 shops, position 7 shows
        // shop 1.
        val datapos = position % data.size
        val item = data[datapos]

        val ivShopBg = holder.getView<ImageView>(R.id.iv_shop_bg)
        ivShopBg.loadImage(item.banner)
        val ivShopIcon = holder.getView<ImageView>(R.id.iv_shop_icon)
        ivShopIcon.loadRoundImage(item.logo)
        val tvShopTitle = holder.getView<TextView>(R.id.tv_shop_title)
        tvShopTitle.text = item.title

        val flowLayout = holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
        // Tags from a previous shop stay in a recycled holder, so the layout is cleared first. A
        // null or empty huodong list leaves it empty.
        flowLayout.removeAllViews()
        item.huodong?.takeIf { it.isNotEmpty() }?.forEach {
            flowLayout.addView(getTagView(flowLayout, it.title!!))
        }

        val rvList = holder.getView<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(rvList.context, RecyclerView.HORIZONTAL, false)

        // A fresh adapter and layout manager are created on every bind, so the nested list never
        // carries another shop's products.
        val mAdapter = HomeGoodsAdapter(rvList.context)
        mAdapter.addData(item.products)

        mAdapter.setOnItemClickListener(object : BaseListener<ProductInfo> {
            override fun onItemClick(position: Int, data: ProductInfo) {
                Log.d("jyw","点击了某个商品== "+data.good.toString())
                rvList.context?.startActivity(
                    ShopActivity.buildSelectProductIntent(
                        rvList.context,
                        data.shop_id,
                        data.product_id
                    )
                )
            }
        })
        rvList.adapter = mAdapter
        // Clears any fling listener on the reused list, so flings use RecyclerView's default
        // handling.
        rvList.onFlingListener = null

        holder.itemView.setOnClickListener {
            // Passes the raw adapter position, which can be far above data.size, together with the
            // wrapped shop.
            listener?.onItemClick(position, item)
        }
    }


    private fun getTagView(parent: ViewGroup, text: String): View {
        val view = inflater.inflate(R.layout.item_tag_layout, parent, false)
        val textView = view as TextView
        textView.text = text
        return textView
    }

    // Endless paging over the data; nothing to show when there is no data
    override fun getItemCount(): Int {
        return if (data.isEmpty()) 0 else Int.MAX_VALUE
    }

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_home_shop_recommend_layout
}
