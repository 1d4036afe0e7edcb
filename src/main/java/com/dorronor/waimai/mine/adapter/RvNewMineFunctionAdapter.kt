/*
 * Lists the functions of the "mine" page in a RecyclerView, with one row per
 * MineFunctionBean.Functions showing its photo, title and intro. Each tap is decided by the row's
 * data. An entry with a phone number calls Utils.platformPhone. Otherwise a logged-out user is
 * sent to the login intent, an order_reminder entry opens DiancanTipActivity, and any other entry
 * is routed by its link through JHRoute.
 */
package com.dorronor.waimai.mine.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.DiancanTipActivity
import com.dorronor.waimai.model.MineFunctionBean

class RvNewMineFunctionAdapter(val context: Context, val data: List<MineFunctionBean.Functions>) :
    RecyclerView.Adapter<RvNewMineFunctionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RvNewMineFunctionAdapter.ViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.rv_item_mine_function, parent, false)
        return RvNewMineFunctionAdapter.ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The click listener reads data through the position captured at bind time, so the list must
     * not change without the adapter being notified and rebinding.
     */
    override fun onBindViewHolder(holder: RvNewMineFunctionAdapter.ViewHolder, position: Int) {
        Glide.with(context).asBitmap().load(data.get(position).photo).into(holder.ivIcon)
        holder.tvTitle.text= data.get(position).title
        holder.tvSubTitle.text=data.get(position).intro

        holder.rlItem.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The phone check comes before the login check, so a row with a phone number calls
                // it whatever the login state or type.
                if(!data.get(position).phone.isNullOrEmpty()){
                    Utils.platformPhone(context,data.get(position).phone)
                }else{
                    // The type and link are only looked at once the user is logged in; before
                    // that, every row without a phone opens login.
                    if(Auth.hasLogin()){
                        if(data.get(position).type == "order_reminder"){
                            val intent = Intent(context, DiancanTipActivity::class.java)
                            context.startActivity(intent)
                        }else{
                            JHRoute.route(data.get(position).link)
                        }
                    }else{
                        context.startActivity(Utils.getLoginIntent(context))
                    }
                }
            }
        })
    }

    /**
     * Looks up the row's views once per inflated layout so each bind reuses them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem = view.findViewById<RelativeLayout>(R.id.rlItem)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvSubTitle = view.findViewById<TextView>(R.id.tvSubTitle)
    }
}
