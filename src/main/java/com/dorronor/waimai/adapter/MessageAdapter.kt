/*
 * Binds each MessageBean to a row showing its title, content, an unread dot and a time, and a tap
 * on the row reports the position and message to the base adapter's listener. dateline is read as
 * seconds since the epoch, and only a non-empty, all-digit value updates the time text.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.model.MessageBean
import com.taihaomai.shb.R
import java.util.Date

class MessageAdapter(context: Context):BaseRvAdapter<MessageBean>(context) {

    override fun getLayoutResourceId(viewType: Int): Int {
        return com.dorronor.waimai.R.layout.list_item_message_layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val message = data[position]
        holder.getView<TextView>(R.id.tvTitle).text = message.title
        holder.getView<TextView>(R.id.tvMessage).text = message.content
        // The dot stays visible for any is_read value other than "1".
        holder.getView<View>(com.dorronor.waimai.R.id.vPoint).visibility = if ("1" == message.is_read) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position,message)
        }
        message.dateline.takeIf { !TextUtils.isEmpty(it) && TextUtils.isDigitsOnly(it) }?.let {
            // Seconds are multiplied by 1000 to give Date its milliseconds, e.g. 1600000000
            // becomes 1600000000000.
            val time = Date(it.toLong() * 1000)
            val timeStr = Utils.formatTime(time, "yyyy-MM-dd HH:mm")
            holder.getView<TextView>(R.id.tvTime).text = timeStr
        }

    }

}
