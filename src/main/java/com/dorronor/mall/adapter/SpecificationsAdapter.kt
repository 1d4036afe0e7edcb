/*
 * Shows one row per specification property, each with a flow of selectable tags, plus a trailing
 * quantity row with add and subtract buttons. Tapping a tag toggles that property's selection,
 * reports through onSelectListener whether every property now has a selection, and redraws the
 * whole list. The quantity row keeps buyCount, which the add button caps by the activity limit and
 * the stock of selectSpec; selectSpec must be set from outside before the count can rise.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.ToastUtil
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.waimai.R
import com.zhy.view.flowlayout.FlowLayout

class SpecificationsAdapter(context: Context, private val limitCount: Int = 1, var joinActivity: Boolean) : BaseRvAdapter<SpecificationsProperty>(context) {

    /**
     * Clearing the selected stock entry resets buyCount to 1; the shown count follows on the next
     * bind of the quantity row.
     */
    var selectSpec: StockInfoBean? = null
        set(value) {
            if (value == null) {
                buyCount = 1
            }
            field = value
        }

    val VIEW_TYPE_NORMAL: Int = 18
    val VIEW_TYPE_BOTTOM: Int = 19

    var buyCount: Int = 1

    /**
     * Null outside an activity, so no tip is shown; a limit above 99 is presented as unlimited,
     * otherwise the tip is formatted with limitCount.
     */
    private val limitTip: String?
        get() {
            if (!joinActivity) {
                return null
            }
            return if (limitCount > 99) {
                context.getString(R.string.mall_不限购)
            } else context.getString(R.string.mall_default_limit_tip, limitCount)
        }

    /**
     * Outside an activity the cap is Int.MAX_VALUE, so only stock limits the count.
     */
    private val mLimitCount: Int
        get() {
            if (!joinActivity) {
                return Int.MAX_VALUE
            }
            return limitCount
        }


    var onSelectListener: ((Boolean) -> Unit)? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            val property = data[position]

            val tvSpecificationsTitle = holder.getView<TextView>(R.id.tvSpecificationsTitle)
            tvSpecificationsTitle.text = property.specificationsTitle

            val specifications = property.specifications
            val flTag = holder.getView<FlowLayout>(R.id.flTag)
            flTag.removeAllViews()
            for (specification in specifications) {
                val tagView = getTagView(flTag, specification)
                tagView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // A tap on the already selected tag clears the property's selection; any
                        // other tag replaces it.
                        property.selectedSpecifications = if (specification.isSelected) null else specification
                        notifyListener()
                        notifyDataSetChanged()
                    }
                })
                flTag.addView(tagView)
            }
        } else if (getItemViewType(position) == VIEW_TYPE_BOTTOM) {
            val tvCount = holder.getView<TextView>(com.taihaomai.shb.R.id.tvCount)
            tvCount.text = buyCount.toString()
        }
    }

    /**
     * Reports false at the first property without a selection and true only when all have one;
     * with no properties it reports true.
     */
    private fun notifyListener() {
        for (datum in data) {
            if (datum.selectedSpecifications == null) {
                onSelectListener?.invoke(false)
                return
            }
        }
        onSelectListener?.invoke(true)
    }

    fun getData(): List<SpecificationsProperty> {
        return data;
    }

    /**
     * Text, enabled and selected state are applied only when the inflated root is a TextView.
     */
    private fun getTagView(parent: ViewGroup, specificationsDetail: SpecificationsDetail): View {
        val tagView = inflater.inflate(R.layout.mall_item_specifications_tag_layout, parent, false)
        if (tagView is TextView) {
            tagView.text = specificationsDetail.specificationsName
            tagView.isEnabled = specificationsDetail.isSpecificationsEnable
            tagView.isSelected = specificationsDetail.isSelected
        }


        return tagView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        // Listeners are attached once when the quantity row is created and capture this holder's
        // tvCount, reading the current count back from its text.
        if (viewType == VIEW_TYPE_BOTTOM) {
            val tvCount = viewHolder.getView<TextView>(com.taihaomai.shb.R.id.tvCount)
            val tvTip = viewHolder.getView<TextView>(com.taihaomai.shb.R.id.tvTip)
            val tip = limitTip
            tvTip.text = if (null != tip) "(${tip})" else null
            tvCount.text = buyCount.toString()
            viewHolder.getView<Button>(R.id.btAdd).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (selectSpec == null) {
                        ToastUtil.show(R.string.mall_select_spe_tip)
                        return
                    }
                    var oringinCount = tvCount.text.toString().toInt()
                    // The cap is the smaller of the limit and the stock, e.g. limit 3 with stock
                    // 10 stops at 3, and outside an activity stock 5 stops at 5.
                    if (oringinCount >= Math.min(mLimitCount, selectSpec!!.stock.toIntValue())) {
                        ToastUtil.show(R.string.mall_count_tip)
                        return
                    }

                    tvCount.text = (++oringinCount).toString()
                    buyCount = oringinCount

                }
            })
            viewHolder.getView<Button>(R.id.btSubtract).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    var oringinCount = tvCount.text.toString().toInt()
                    // The count never goes below 1.
                    if (oringinCount <= 1) {
                        return
                    }
                    tvCount.text = (--oringinCount).toString()
                    buyCount = oringinCount
                }
            })

        }
        return viewHolder
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_NORMAL) R.layout.mall_list_item_specifications_layout else R.layout.mall_item_specifications_bottom_layout
    }

    /**
     * One extra position for the quantity row after the property rows.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < data.size) VIEW_TYPE_NORMAL else VIEW_TYPE_BOTTOM
    }
}
