/*
 * Lists live streams and shows a single empty-state row when there is no data. Each bound item
 * fills in the title, cover, shop name and logo, a status tag and a follow button. Tapping the
 * cover calls Utils.goWechatLittleProgram with the live link, and tapping the shop opens
 * LiveReplayActivity. The follow button hands the request to the owner's onClickListener, and the
 * reported success toggles the per-position state held in subscribeStatus along with the button's
 * text and colour.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.widget.RoundImageView
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.LiveReplayActivity
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.MyLiveListTagView
import com.dorronor.waimai.widget.TimeUtils
import java.text.SimpleDateFormat

class LiveListAdapter(context: Context) : MyBaseRvAdapter<LiveListDataBean.DataBean.LiveItemBean>(context) {
    /**
     * Must be assigned before any follow button is tapped, because reading an unset lateinit
     * property throws. Arguments are an action key, the shop id, the item's is_subscribe string
     * and a callback that receives whether the request succeeded.
     */
    lateinit var onClickListener: ((param:String,shopID:String,is_subscribe:String, callback:(Boolean) -> Unit) -> Unit)

    // subscribe state, keyed by item position
    val subscribeStatus = SparseArray<Boolean>()
    override fun getLayoutResourceId(viewType: Int): Int {
        // EMPTY_TYPE gets its own layout, so the empty row never goes through normal item binding.
        if (viewType == EMPTY_TYPE) {
            return R.layout.live_empty_view
        }
        return R.layout.live_page_itemview
    }


    override fun getItemViewType(position: Int): Int {
        // With no data, the single reported row is typed as empty.
        if (data.size == 0) {
            return EMPTY_TYPE
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        var itemCount = super.getItemCount()
        // Reports one row when the base count is zero, so the empty view has a slot.
        return if (itemCount > 0) itemCount else 1
    }

    override fun bandData(holder: BaseViewHolder, itemData: LiveListDataBean.DataBean.LiveItemBean, position: Int) {

        val mTvLiveTitle: TextView = holder.getView(R.id.tv_liveTitle)
        val mTvAttention: TextView = holder.getView(R.id.mTvAttention)
        val mTvShopName: TextView = holder.getView(R.id.mTvShopName)
        val mIvMainImage: ImageView = holder.getView(R.id.iv_liveMainImage)
        val mIvShoplogo: RoundImageView = holder.getView(R.id.mIvShoplogo)
        val mLiveTagView: MyLiveListTagView = holder.getView(R.id.mLiveTagView)

        mTvLiveTitle.text = itemData.name
        Glide
            .with(mContext)
            .load(itemData.photo)
            .into(mIvMainImage)
        mIvMainImage.setOnClickListener {
            Utils.goWechatLittleProgram(itemData.live_link)
        }
        mTvShopName.text = itemData.shop.title
        Glide
            .with(mContext)
            .load(itemData.shop.logo)
            .into(mIvShoplogo)
        mIvShoplogo.setOnClickListener { goShopLivePage(itemData.shop_id) }
        mTvShopName.setOnClickListener { goShopLivePage(itemData.shop_id) }

        // Status "0" is shown as live, "1" as not started, and any other value as a replay.
        if ("0" == itemData.status) {
            mLiveTagView.setCurrentStatus(MyLiveListTagView.TagStatus.LIVING)
            mLiveTagView.setDescText(String.format(mContext.getString(R.string.n人围观), itemData.endTime))
            mLiveTagView.setDescTextVisibility(View.GONE)
        } else if ("1" == itemData.status) {
            mLiveTagView.setCurrentStatus(MyLiveListTagView.TagStatus.NOSTART)
            // startTime is parsed as epoch milliseconds and shown as month.day hour:minute.
            mLiveTagView.setDescText(String.format(mContext.getString(R.string.n开始), SimpleDateFormat("MM.dd HH:mm").format(itemData.startTime.toLong())))
            mLiveTagView.setDescTextVisibility(View.VISIBLE)
        } else {
            mLiveTagView.setCurrentStatus(MyLiveListTagView.TagStatus.REPLAY)
            mLiveTagView.setDescText(TimeUtils.formatForDayAndTime(itemData.startTime.toLong()))
            mLiveTagView.setDescTextVisibility(View.VISIBLE)
        }

        // is_subscribe "0" means not followed, and any other value means followed. The state is
        // saved per position so the click callback can flip it.
        if ("0" == itemData.shop.is_subscribe) {
            subscribeStatus.put(position, false)
            mTvAttention.text = mContext.getString(R.string.关注)
            mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF725C))
        } else {
            subscribeStatus.put(position, true)
            mTvAttention.text = mContext.getString(R.string.已关注)
            mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
        }

        mTvAttention.setOnClickListener {
            onClickListener("tv_attention", itemData.shop_id,itemData.shop.is_subscribe){isSuccess ->
                Log.d("LiveListAdapter","isSuccess == " + isSuccess)
                // Only a successful request flips the stored state, text and colour. On failure
                // the button stays as it was.
                if (!subscribeStatus.get(position) && isSuccess) {
                    subscribeStatus.put(position, true)
                    mTvAttention.text = mContext.getString(R.string.已关注)
                    mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                } else if (subscribeStatus.get(position) && isSuccess) {
                    subscribeStatus.put(position, false)
                    mTvAttention.text = mContext.getString(R.string.关注)
                    mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF725C))
                }
            }
        }
    }

    /**
     * Opens LiveReplayActivity for the shop with a fixed title and status "0".
     */
    private fun goShopLivePage(shopId: String) {

        var intent = Intent(mContext, LiveReplayActivity::class.java)
        intent.putExtra("title", mContext.getString(R.string.直播主页))
        intent.putExtra("status", "0")
        intent.putExtra("shop_id", shopId)
        mContext.startActivity(intent)
    }

    /**
     * Used by both getItemViewType and getLayoutResourceId to pick the empty layout.
     */
    private val EMPTY_TYPE = 256
}
