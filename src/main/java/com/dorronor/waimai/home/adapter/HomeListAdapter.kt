/*
 * Adapter for a home feed list where every row uses the same binder, chosen once from type when
 * the adapter is built. Both view-holder creation and binding are handed to that binder, so
 * viewType is never consulted.
 */
package com.dorronor.waimai.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder

class HomeListAdapter(
    context: Context, type: String, defaultX: String?, isShowButton: String?
) : BaseRvAdapter<Any>(context) {

    /**
     * "product" uses ProductCardBind only when defaultX is "two", and ProductBind for anything
     * else, including null. An unknown type gets empty TextView rows that bind nothing.
     */
    private val helper: BindHelper =
        when (type) {
            "waimai" -> WaimaiBind(this)
            "store" -> StoreBind(this)
            "life" -> TopicBind(this)
            "product" ->
                if ("two" == defaultX)
                    ProductCardBind(this, isShowButton) else
                    ProductBind(this, isShowButton)

            "house" -> HouseBind(this)
            "second" -> SecondBind(this)
            "job" -> JobBind(this)
            "news" -> NewsBind(this)
            "community" -> CommunityBind(this)
            else -> object : BindHelper(this) {
                override fun onItemBind(holder: BaseViewHolder, itemData: Any) {

                }

                override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
                    return BaseViewHolder(TextView(context))
                }
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return helper.createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        helper.onItemBind(holder, data[position])
    }

    /**
     * Returns 0 because onCreateViewHolder is overridden and never uses a layout id.
     */
    override fun getLayoutResourceId(viewType: Int): Int {
        return 0
    }

}
