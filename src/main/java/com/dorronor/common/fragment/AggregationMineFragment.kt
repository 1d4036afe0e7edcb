/*
 * Builds the account tab: a header with avatar, name, phone and counters, plus three grids of
 * function tiles built from server data. onViewCreated sizes the header for the status bar and
 * shows placeholder values. It then fires two separate POST requests. The reply from
 * client/app/info builds the tile grids and stores the service phone, and the reply from
 * client/member/info fills in the profile. Both requests run again in onResume and whenever the
 * fragment is shown, but each grid is built only while its container is still empty. Counter views
 * hold their link in their tag, which onClick reads.
 */
package com.dorronor.common.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.dorronor.common.model.MineInfoBean
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.loadImage
import com.dorronor.shequ.activity.PersonalActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MessageActivity
import com.dorronor.waimai.activity.WaimaiBalanceActivity
import com.dorronor.waimai.model.MineProfileBean
import com.dorronor.waimai.utils.ScreenUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Handles clicks for the red packet, coupon, integration and sign-in views by reading the link
 * each one holds in its tag.
 */
class AggregationMineFragment : Fragment(),View.OnClickListener {

  private val TAG = "AggregationMineFragment"
  /**
   * Filled from allow_tixian by loadUserInfo and passed on as the "allow_tixian" extra to
   * WaimaiBalanceActivity; it stays null until a profile reply arrives.
   */
  private var allowWithdraw : String? = null
  /**
   * Service phone from the app info reply; tiles of type "kefu" dial it only when it is non-null
   * and non-empty.
   */
  private var keFu : String? = null

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_aggregation_mine_layout,container,false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // initView must run first, because the avatar margin is read from the title height that it
    // sets.
    initView()
    // Placeholders stay on screen until the profile reply, if any, replaces them.
    loadDefault()
    loadData()
    loadUserInfo()
  }

  private fun loadUserInfo() {
    // When logged out, this resets the header so values and links from an earlier session are not
    // left showing.
    if (!Auth.hasLogin()) {
      loadDefault()
      return
    }
    HttpUtils.postUrlWithBaseResponse(
      context,
      "client/member/info",
      "",
      false,
      object : OnRequestSuccess<BaseResponse<MineProfileBean>>(){
        override fun onSuccess(url: String?, data: BaseResponse<MineProfileBean>) {
          super.onSuccess(url, data)
          // The reply can arrive after the fragment is detached or its view is destroyed, and
          // requireView would then throw.
          if (!this@AggregationMineFragment.isAdded || this@AggregationMineFragment.view == null) return
          val mineProfileBean = data.data
          Glide.with(requireContext()).asBitmap().load(mineProfileBean.face).into(requireView().findViewById<CircleImageView>(R.id.civHeadImage))
          requireView().findViewById<TextView>(R.id.tvName).text = mineProfileBean.nickname
          requireView().findViewById<TextView>(R.id.tvPhone).text = mineProfileBean.mobile
          requireView().findViewById<TextView>(R.id.tvBalance).text = mineProfileBean.money
          requireView().findViewById<TextView>(R.id.tvRedPacket).text = mineProfileBean.hongbao_count
          requireView().findViewById<TextView>(R.id.tvCoupons).text = mineProfileBean.coupon_count
          requireView().findViewById<TextView>(R.id.tvIntegration).text = mineProfileBean.jifen
          // These tags drive onClick: a non-null link is routed, while a null link leaves the tag
          // null and that click opens login.
          requireView().findViewById<TextView>(R.id.tvRedPacket).tag = mineProfileBean.hongbao_url
          requireView().findViewById<TextView>(R.id.tvCoupons).tag = mineProfileBean.coupon_url
          requireView().findViewById<TextView>(R.id.tvIntegration).tag = mineProfileBean.jifen_url
          requireView().findViewById<View>(R.id.vSignIn).tag = mineProfileBean.qiandao_url
          allowWithdraw = mineProfileBean.allow_tixian
          // The new-message dot shows only for a positive count, so "3" shows it while "0" or null
          // hides it.
          requireView().findViewById<View>(R.id.vNewMessage).visibility = if (mineProfileBean.msg_new_count != null && mineProfileBean.msg_new_count.toInt() > 0) View.VISIBLE else View.GONE
        }
      }
    ) }

  private fun initView() {
    // 状态栏高度
    val statusBarSize = ScreenUtils.getStatusBarSize(context)
    val clTitle = requireView().findViewById<ConstraintLayout>(R.id.clTitle)
    val params = requireView().findViewById<ConstraintLayout>(R.id.clTitle).layoutParams
    // Title height is the status bar plus 44dp; for example, a 72px status bar at density 3 gives
    // 72 + 132 = 204px.
    params.height = statusBarSize + dp2px(44, requireContext()).toInt()
    clTitle.layoutParams = params
    // 替换间距
    requireView().findViewById<ConstraintLayout>(R.id.clTitle).setPadding(0,statusBarSize,0,0)
    // 背景高度
    val vBg = requireView().findViewById<View>(R.id.vBg)
    val vBgParams = requireView().findViewById<View>(R.id.vBg).layoutParams
    // The background is stretched by the same status bar height so it still reaches 260dp below
    // the top bar.
    vBgParams.height = statusBarSize + dp2px(260, requireContext()).toInt()
    vBg.layoutParams = vBgParams
    // 头像位置
    val civHeadImage = requireView().findViewById<CircleImageView>(R.id.civHeadImage)
    val layoutParams = requireView().findViewById<CircleImageView>(R.id.civHeadImage).layoutParams
    val civImageParams = layoutParams as ConstraintLayout.LayoutParams
    // The avatar sits 8dp below the title bar, using the height set a few lines above.
    civImageParams.topMargin = requireView().findViewById<ConstraintLayout>(R.id.clTitle).layoutParams.height + dp2px(8, requireContext()).toInt()
    civHeadImage.layoutParams = layoutParams

    // 点击事件
    requireView().findViewById<View>(R.id.vLoginArea).setOnClickListener {
      if (Auth.hasLogin()){
        startActivity(Intent(requireContext(), PersonalActivity::class.java))
      }else{
        Utils.goLogin(context)
      }
    }
    requireView().findViewById<TextView>(R.id.tvBalance).setOnClickListener {
      if (Auth.hasLogin()) {
        val intent = Intent()
        intent.setClass(requireContext(), WaimaiBalanceActivity::class.java)
        intent.putExtra("allow_tixian",allowWithdraw)
        startActivity(intent)
      } else {
        Utils.goLogin(context)
      }
    }
    requireView().findViewById<ImageView>(R.id.ivNotification).setOnClickListener {
      if (Auth.hasLogin()){
        startActivity(Intent(context, MessageActivity::class.java))
      }else{
        Utils.goLogin(context)
      }
    }
    requireView().findViewById<ImageView>(R.id.ivSettings).setOnClickListener {
      if (Auth.hasLogin()) {
        startActivity(Intent(requireContext(), PersonalActivity::class.java))
      } else {
        Utils.goLogin(context)
      }
    }
    // These four views share this fragment's onClick, which acts on the tag set by loadUserInfo or
    // cleared by loadDefault.
    requireView().findViewById<TextView>(R.id.tvRedPacket).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tvCoupons).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tvIntegration).setOnClickListener(this)
    requireView().findViewById<View>(R.id.vSignIn).setOnClickListener(this)
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // In a hide/show container, onResume does not fire when the tab is switched back, so a refresh
    // happens here instead.
    if (!hidden) {
      loadData()
      loadUserInfo()
    }
  }

  override fun onResume() {
    super.onResume()
    // Skipped while hidden so a tab that cannot be seen does not send requests.
    if (!isHidden) {
      loadData()
      loadUserInfo()
    }
  }

  private fun loadData(){
    HttpUtils.postUrlWithBaseResponse(
      context,
      "client/app/info",
      "",
      false,
      object : OnRequestSuccess<BaseResponse<MineInfoBean>>(){
        override fun onSuccess(url: String?, data: BaseResponse<MineInfoBean>) {
          super.onSuccess(url, data)
          if (!this@AggregationMineFragment.isAdded || this@AggregationMineFragment.view == null) return
          val mineInfoBean = data.data
          keFu = mineInfoBean.kefu_phone
          // The first orderModule list becomes the header row, and the second becomes the order
          // grid. A list of size 1 builds only the header row, null or empty builds neither, and
          // entries past index 1 are ignored.
          with(mineInfoBean.orderModule){
            this?.let {
              if (it.size > 0){
                this
              }else{
                null
              }
            }
          }?.let {
            loadHeadFunction(it[0])
            with(it){
              this.let {
                if (it.size > 1){
                  this
                }else{
                  null
                }
              }
            }?.let {
              loadOrderFunction(it[1])
            }
          }
          // A null customModule leaves the recommend grid unbuilt.
          with(mineInfoBean.customModule){
            this?.let {
              loadRecommendFunction(it)
            }
          }
        }

        // A failure is only logged, so placeholders and any tiles already built stay as they are.
        override fun onFailure(e: Exception?) {
          super.onFailure(e)
          e?.printStackTrace()
        }
      }
    )
  }

  private fun loadHeadFunction(functions : List<MineInfoBean.FunctionInfo>){
    // Skipped when detached. The childCount check builds the row only once, so later replies do
    // not change the tiles even if the server list has changed.
    context?.let { _ ->
      if (requireView().findViewById<LinearLayoutCompat>(R.id.llContainer).childCount == 0) {
        // Four tiles fit across the width after 12dp of margin on each side; for example, 1080px
        // at density 3 gives (1080 - 72) / 4 = 252px.
        val itemWidth = (resources.displayMetrics.widthPixels
            - dp2px(12, requireContext()).toInt() * 2) / 4
        val iconWidth = dp2px(40, requireContext()).toInt()
        functions.forEach {
          requireView().findViewById<LinearLayoutCompat>(R.id.llContainer).addView(
            generateView(
              requireView().findViewById<LinearLayoutCompat>(R.id.llContainer),
              itemWidth,
              iconWidth,
              it
            )
          )
        }
      }
    }
  }

  private fun loadOrderFunction(functions: List<MineInfoBean.FunctionInfo>){
    context?.let { _ ->
      if (requireView().findViewById<Flow>(R.id.flowOrder).referencedIds.isEmpty()) {
        val itemWidth = (resources.displayMetrics.widthPixels
            - dp2px(12, requireContext()).toInt() * 2) / 4
        val iconWidth = dp2px(30, requireContext()).toInt()
        val list = ArrayList<Int>()
        functions.forEach {
          val generateView = generateView(
            requireView().findViewById<ConstraintLayout>(R.id.clRoot),
            itemWidth,
            iconWidth,
            it
          )
          // The Flow finds its tiles by id, so each inflated tile needs its own id before it is
          // added to clRoot.
          generateView.id = View.generateViewId()
          requireView().findViewById<ConstraintLayout>(R.id.clRoot).addView(generateView)
          list.add(generateView.id)
        }
        // Setting the ids hands layout of the tiles, already added to clRoot, over to the Flow.
        requireView().findViewById<Flow>(R.id.flowOrder).referencedIds = list.toIntArray()
      }
    }
  }

  private fun loadRecommendFunction(functions: List<MineInfoBean.FunctionInfo>){
    context?.let { _ ->
      if (requireView().findViewById<Flow>(R.id.flowRecommend).referencedIds.isEmpty()) {
        val itemWidth = (resources.displayMetrics.widthPixels
            - dp2px(12, requireContext()).toInt() * 2) / 4
        val iconWidth = dp2px(30, requireContext()).toInt()
        val list = ArrayList<Int>()
        functions.forEach {
          val generateView = generateView(
            requireView().findViewById<ConstraintLayout>(R.id.clRoot),
            itemWidth,
            iconWidth,
            it
          )
          generateView.id = View.generateViewId()
          requireView().findViewById<ConstraintLayout>(R.id.clRoot).addView(generateView)
          list.add(generateView.id)
        }
        requireView().findViewById<Flow>(R.id.flowRecommend).referencedIds = list.toIntArray()
      }
    }
  }

  private fun generateView(parent: ViewGroup, width: Int, iconSize: Int, functionInfo: MineInfoBean.FunctionInfo): View {
    // The parent is passed only to get matching layout params; the tile is not attached here, and
    // the caller adds it.
    val itemView = layoutInflater.inflate(R.layout.item_action_layout, parent, false)
    itemView.findViewById<ImageView>(R.id.iv_icon).layoutParams.width = iconSize
    itemView.findViewById<ImageView>(R.id.iv_icon).layoutParams.height = iconSize
    itemView.findViewById<ImageView>(R.id.iv_icon).loadImage(functionInfo.photo)
    itemView.findViewById<TextView>(R.id.tv_name).text = functionInfo.title
    // This needs the layoutParams made by inflating against the parent, and it sets the tile width
    // so four fit in a row.
    itemView.layoutParams.width = width
    itemView.setOnClickListener {
      // 电话直接进行拨号
      if ("kefu" == functionInfo.type && keFu != null && keFu!!.isNotEmpty()) {
        Utils.dialPhoneWithTip(context, keFu, "拨打客服电话")
      } else {
        // A "kefu" tile with no phone falls through to here. Tiles with login "1" ask logged-out
        // users to log in, and all others route to their link.
        if ("1" == functionInfo.login && !Auth.hasLogin()) {
          Utils.goLogin(context)
        } else {
          JHRoute.route(functionInfo.link)
        }
      }
    }
    return itemView
  }

  // 加载默认信息
  private fun loadDefault(){
    // Clearing the counter tags makes onClick send these views to login until a profile reply sets
    // the links again.
    Glide.with(requireContext()).asBitmap().load(R.mipmap.ic_default_avatar).into(requireView().findViewById<CircleImageView>(R.id.civHeadImage))
    requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.str_now_login)
    requireView().findViewById<TextView>(R.id.tvPhone).text = getString(R.string.str_login_vip)
    requireView().findViewById<TextView>(R.id.tvBalance).text ="0"
    requireView().findViewById<TextView>(R.id.tvRedPacket).text ="0"
    requireView().findViewById<TextView>(R.id.tvCoupons).text = "0"
    requireView().findViewById<TextView>(R.id.tvIntegration).text ="0"
    requireView().findViewById<View>(R.id.vNewMessage).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.tvRedPacket).tag = null
    requireView().findViewById<TextView>(R.id.tvCoupons).tag = null
    requireView().findViewById<TextView>(R.id.tvIntegration).tag = null
    requireView().findViewById<View>(R.id.vSignIn).tag = null
  }

  /**
   * A String tag is routed and a null tag opens login. Any other non-null tag does nothing.
   */
  override fun onClick(v: View?) {
    (v?.tag as? String)?.let {
      JHRoute.route(it)
    }
    if (v?.tag == null) {
      Utils.goLogin(context)
    }
  }
}
