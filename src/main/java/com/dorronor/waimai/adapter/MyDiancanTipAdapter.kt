/*
 * Drives a grid of meal-order reminders that has two modes, chosen by the shared companion
 * `status`. In normal mode it shows up to five reminder rows and, while fewer than five exist, one
 * extra "add" button row at the end. In edit mode it shows only reminder rows. `getItemCount` and
 * `getItemViewType` must agree on the row layout, and `getLayoutResourceId` picks the matching
 * layout for each type. User actions go out through `onDiancanTipListener` as an action string
 * plus the reminder, which is null for the add button.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.R
import com.dorronor.waimai.model.RemindListBean
import com.dorronor.waimai.widget.DiancanTipItemView

class MyDiancanTipAdapter(context: Context) : BaseRvAdapter<RemindListBean.DataBean.RemindBean>(context) {
    companion object {
        val TYPE_CLOCK = 16//闹钟
        val TYPE_BTN = 17//按钮
        val TYPE_EDIT = 18//编辑
        val ADD_TIPS = "add_tips"//添加提醒
        val DIANCAN_TIP_DELETE = "diancan_tip_delete"//提醒删除
        val DIANCAN_TIP_OPEN = "diancan_tip_open"//提醒开启
        val weeks = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

        //当前编辑状态
        val editStatus = "editstatus"
        val normalStatus = "normalstatus"
        /**
         * Because this lives in the companion object, every adapter instance shares it.
         * `setStatus` changes it for all of them.
         */
        var status: String = normalStatus
    }

    /**
     * Receives `ADD_TIPS`, `DIANCAN_TIP_DELETE` or `DIANCAN_TIP_OPEN` together with the affected
     * reminder. The reminder is null only for `ADD_TIPS`.
     */
    var onDiancanTipListener: ((String, RemindListBean.DataBean.RemindBean?) -> Unit)? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_BTN) {
            holder.itemView.setOnClickListener {
                onDiancanTipListener?.invoke(ADD_TIPS, null)
            }
        } else if (type == TYPE_CLOCK) {//闹钟提醒
            // In normal mode a clock row is never the last, button position, so `position` indexes
            // straight into `data`.
            val diancanTipBean = data[position]
            val tip = holder.itemView.findViewById<DiancanTipItemView>(R.id.mDiancanTipItemView)
            // The listener is replaced on every bind, so a recycled view always reports the
            // reminder it currently shows.
            tip.setOnDiancanTipActionListener(object : DiancanTipItemView.OnDiancanTipActionListener {
                override fun onBtnDelClicked() {
                    onDiancanTipListener?.invoke(DIANCAN_TIP_DELETE, diancanTipBean)
                }

                override fun onOpenBtnClicked() {
                    onDiancanTipListener?.invoke(DIANCAN_TIP_OPEN, diancanTipBean)
                }
            })
            if (diancanTipBean != null) {
                tip.apply {
                    this.setClockTime(diancanTipBean.remind_time)
                    val remind_week = diancanTipBean.remind_week
                    this.setClockWeek(getRemindWeekStr(remind_week))
                    // A status of "1" shows the reminder as switched on. Any other value shows it
                    // as off.
                    if (diancanTipBean.status == "1") {
                        open()
                    } else {
                        close()
                    }
                }
            }

        } else if (type == TYPE_EDIT) {//编辑状态下闹钟提醒
            val diancanTipBean = data[position]
            val tip = holder.itemView.findViewById<DiancanTipItemView>(R.id.mDiancanTipItemView)
            tip.setOnDiancanTipActionListener(object : DiancanTipItemView.OnDiancanTipActionListener {
                override fun onBtnDelClicked() {
                    onDiancanTipListener?.invoke(DIANCAN_TIP_DELETE, diancanTipBean)
                }

                override fun onOpenBtnClicked() {
                    onDiancanTipListener?.invoke(DIANCAN_TIP_OPEN, diancanTipBean)
                }
            })
            if (diancanTipBean != null) {
                tip.apply {
                    // Edit rows set only the time and weekdays, not the on/off state.
                    this.setClockTime(diancanTipBean.remind_time)
                    val remind_week = diancanTipBean.remind_week
                    this.setClockWeek(getRemindWeekStr(remind_week))
                }
            }
        }
    }

    /**
     * 返回提醒星期的字符创
     */
    private fun getRemindWeekStr(remindWeek: MutableList<String>): String {
        // A full set of seven days collapses to "每天" instead of listing each day.
        if (remindWeek != null && remindWeek.size == 7) {
            return "每天"
        }
        var sb = StringBuilder()
        // Each entry is parsed as an index into `weeks`, where 0 is Sunday. For example, ["1","3"]
        // gives "周一 , 周三". An entry that is not a number makes `toInt` throw.
        remindWeek.forEachIndexed { index, posi ->
            val position = posi.toInt()
            if (index == 0) {
                sb.append(weeks[position])
            } else {
                sb.append(" , ${weeks[position]}")
            }
        }
        return sb.toString()
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == TYPE_CLOCK) {
            R.layout.diancantip_clock_item
        } else if (viewType == TYPE_EDIT) {
            R.layout.diancantip_clockedit_item
        } else {
            // `TYPE_BTN` falls through to this branch.
            R.layout.diancantip_btn_item
        }
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
//        如果是非编辑状态
        if (status == normalStatus) {
            return if (data != null && data.size < 5) {
                // With three reminders, positions 0 to 2 are clocks and position 3 is the add
                // button.
                if (position == data.size) TYPE_BTN else TYPE_CLOCK
            } else {
                // With five or more reminders, every row is a clock.
                if (data == null) TYPE_BTN else TYPE_CLOCK
            }
        } else {//如果是编辑状态
            return TYPE_EDIT
        }
    }

    override fun getItemCount(): Int {
        if (status == normalStatus) {
            // In normal mode, fewer than five reminders add one row for the button. Five or more
            // reminders are capped at five rows.
            return if (data != null && data.size < 5) {
                data.size + 1
            } else {
                if (data == null) 1 else 5
            }
        } else {//编辑状态下 只显示闹钟提醒 不显示按钮
            return if (data != null && data.size <= 5) {
                data.size
            } else {
                0
            }
        }
    }

    /**
     * 设置数据
     */
    fun setData(allTips: List<RemindListBean.DataBean.RemindBean>) {
        // Replaces the list instead of appending, then redraws every row.
        this@MyDiancanTipAdapter.data.clear()
        addData(allTips)
        notifyDataSetChanged()
    }

    /**
     * 设置状态
     */
    fun setStatus(editStatus: String) {
        status = editStatus
        // A full refresh is needed because the row types and the row count both depend on
        // `status`.
        notifyDataSetChanged()
    }

}
