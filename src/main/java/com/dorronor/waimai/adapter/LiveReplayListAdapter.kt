/*
 * Binds each live-stream entry of a replay list row: start day and time, title, a cover image
 * whose tap opens the stream's live_link through Utils.goWechatLittleProgram, a status tag, and a
 * three-column grid of the stream's goods. MyBaseRvAdapter calls bandData once per row with that
 * row's item. Each bind builds a fresh MyLiveReplayGoodsAdapter, so expand state and goods never
 * carry over between recycled rows. The two date formatters are shared by every bind of one
 * adapter instance.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.MyLiveListTagView
import java.text.SimpleDateFormat

class LiveReplayListAdapter(context: Context) : MyBaseRvAdapter<LiveListDataBean.DataBean.LiveItemBean>(context) {

    /**
     * Both formatters use the default locale and time zone, and they receive startTime as epoch
     * milliseconds.
     */
    private val simpleDate = SimpleDateFormat("MM/dd")
    private val simpleTime = SimpleDateFormat("HH:mm")

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.live_replay_itemview
    }

    override fun bandData(holder: BaseViewHolder, itemData: LiveListDataBean.DataBean.LiveItemBean, position: Int) {
        val mTvDay = holder.getView<TextView>(R.id.tv_day)
        val mTvTime = holder.getView<TextView>(R.id.tv_time)
        val mTvLiveTitle = holder.getView<TextView>(R.id.tv_liveTitle)
        val mTvShowGoods = holder.getView<TextView>(R.id.tv_showGoods)
        val mIvMainImage = holder.getView<ImageView>(R.id.iv_liveMainImage)
        val mLiveTagView = holder.getView<MyLiveListTagView>(R.id.mLiveTagView)
        val mRlGoodsTitle = holder.getView<RelativeLayout>(R.id.rl_goodsTitle)
        val mRvGoods = holder.getView<RecyclerView>(com.taihaomai.shb.R.id.rv_goods)

        // startTime must be a decimal string; parseLong throws NumberFormatException on empty or
        // non-numeric input.
        mTvDay.text = simpleDate.format(java.lang.Long.parseLong(itemData.startTime))
        mTvTime.text = simpleTime.format(java.lang.Long.parseLong(itemData.startTime))
        mTvLiveTitle.text = itemData.name
        Glide.with(mContext).load(itemData.photo).into(mIvMainImage)

        mIvMainImage.setOnClickListener {
            Utils.goWechatLittleProgram(itemData.live_link)
        }
        //  直播状态   0直播中     1预约     2回放
        if ("0" == itemData.status) {
            mLiveTagView.setCurrentStatus(MyLiveListTagView.TagStatus.LIVING)
            mLiveTagView.setDescTextVisibility(View.GONE)
            mLiveTagView.setDescText(mContext.getString(R.string.n人围观).format(itemData.endTime))
        } else if ("1" == itemData.status) {
            mLiveTagView.setCurrentStatus(MyLiveListTagView.TagStatus.NOSTART)
            // For an upcoming stream, a separate formatter writes the start moment as month.day
            // hour:minute into the n开始 string's format slot, and the text is then shown.
            mLiveTagView.setDescText(mContext.getString(R.string.n开始).format(SimpleDateFormat("MM.dd HH:mm").format(java.lang.Long.parseLong(itemData.startTime))))
            mLiveTagView.setDescTextVisibility(View.VISIBLE)
        } else {
            mLiveTagView.setCurrentStatus(MyLiveListTagView.TagStatus.REPLAY)
            mLiveTagView.setDescTextVisibility(View.GONE)
            mLiveTagView.setDescText(mContext.getString(R.string.n观看).format(itemData.endTime))
        }

        val allGoods = itemData.products
        // A new layout manager and adapter replace whatever the recycled RecyclerView held, so the
        // inner grid always starts from this item's goods.
        mRvGoods.layoutManager = GridLayoutManager(mContext, 3)
        val replayGoodsAdapter = MyLiveReplayGoodsAdapter(mContext, mRvGoods)
        mRvGoods.adapter = replayGoodsAdapter

        allGoods?.let {
            replayGoodsAdapter.data = it
        }
        // More than three goods overflow one grid row of three, so the expand toggle appears. One
        // to three goods show only the title bar, and null or empty hides both. For example, 5
        // goods show both and 2 goods hide the toggle.
        if (allGoods != null && allGoods.size > 3) {
            mRlGoodsTitle.visibility = View.VISIBLE
            mTvShowGoods.visibility = View.VISIBLE
        } else {
            if (allGoods != null && allGoods.size > 0) {
                mRlGoodsTitle.visibility = View.VISIBLE
                mTvShowGoods.visibility = View.GONE
            } else {
                mRlGoodsTitle.visibility = View.GONE
                mTvShowGoods.visibility = View.GONE
            }
        }
        // Each row keeps its own state, as its goods adapter is new on every bind and starts
        // collapsed.
        var rowShowAll = false
        mTvShowGoods.setOnClickListener {
            rowShowAll = !rowShowAll
            if (rowShowAll) {
                mTvShowGoods.text = mContext.getString(R.string.收起)
            } else {
                mTvShowGoods.text = mContext.getString(R.string.展开)
            }
            // showAll runs on every tap in either direction, and only the label follows which way
            // rowShowAll now points.
            replayGoodsAdapter.showAll()
        }
        // The label is reset on every bind because a recycled row may still read 收起 from its
        // previous item.
        mTvShowGoods.text = mContext.getString(R.string.展开)
    }
}
