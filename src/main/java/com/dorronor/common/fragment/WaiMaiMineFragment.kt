/*
 * Builds the takeaway "mine" screen: a header with avatar, name and counters, optional red-packet
 * and delivery-card blocks, and a list of function rows sent by the server. onViewCreated sizes
 * the title bar, wires the click handlers and shows placeholders before the first request.
 * loadData runs again on every resume and whenever the fragment is shown. The response's detail
 * fills the header, and its site section drives the blocks and rows. Counter views keep their
 * target link in the view tag for onClick, and keFu holds the service phone that the rows' click
 * handler reads.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.dorronor.common.model.WaiMaiMineInfoBean
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.toIntValue
import com.dorronor.shequ.activity.PersonalActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MessageActivity
import com.dorronor.waimai.activity.WaimaiBalanceActivity
import com.dorronor.waimai.utils.ScreenUtils

import de.hdodenhof.circleimageview.CircleImageView

class WaiMaiMineFragment : Fragment(), View.OnClickListener {

    private val TAG = "AggregationMineFragment"

    /**
     * Set from each successful response, including when logged out or when the phone is null; read
     * only when a "kefu" row is tapped.
     */
    private var keFu: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_waimai_mine_layout, container, false)
    }

    /**
     * Order matters: initView wires the views, loadDefault shows logged-out placeholders so the
     * header is never blank, and then loadData replaces them once the response arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadDefault()
        loadData()
    }

    private fun initView() {
        val statusBarSize = ScreenUtils.getStatusBarSize(context)
        val clTitle = requireView().findViewById<ConstraintLayout>(R.id.clTitle)
        val titleHeightParams = clTitle.layoutParams
        // The title bar grows by the status bar height. For example, with a 72px status bar and
        // 44dp at density 3 (132px), the height is 204px. The top padding on the next line keeps
        // the bar's content below the status bar.
        titleHeightParams.height = dp2px(44, context!!).toInt() + statusBarSize
        clTitle.layoutParams = titleHeightParams
        requireView().findViewById<ConstraintLayout>(R.id.clTitle).setPadding(0, statusBarSize, 0, 0)

        // Places the avatar 8dp below the bottom of the resized title bar, so it tracks the status
        // bar height set just above.
        val headImageAnchor = requireView().findViewById<CircleImageView>(R.id.civHeadImage)
        val headImageParams = requireView().findViewById<CircleImageView>(R.id.civHeadImage).layoutParams
        (headImageParams as ConstraintLayout.LayoutParams).topMargin = clTitle.layoutParams.height + dp2px(8, context!!).toInt()
        headImageAnchor.layoutParams = headImageParams


        requireView().findViewById<View>(R.id.clRedPacket).setBackgroundResource(R.drawable.bg_layer_shape)
        requireView().findViewById<View>(R.id.clDeliveryCard).setBackgroundResource(R.drawable.bg_layer_shape)

        // All four share onClick, which routes by the view's tag. bindUserInfo sets these tags,
        // and loadDefault clears them.
        requireView().findViewById<TextView>(R.id.tvRedPacket).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCoupons).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCollection).setOnClickListener(this)
        requireView().findViewById<View>(R.id.vSignIn).setOnClickListener(this)

        // Each of the header actions below opens its screen only when logged in, and otherwise
        // sends the user to login.
        requireView().findViewById<View>(R.id.vLoginArea).setOnClickListener {
            if (Auth.hasLogin()) {
                startActivity(Intent(context!!, PersonalActivity::class.java))
            } else {
                Utils.goLogin(context)
            }
        }

        requireView().findViewById<TextView>(R.id.tvBalance).setOnClickListener {
            if (Auth.hasLogin()) {
                startActivity(Intent(context!!, WaimaiBalanceActivity::class.java))
            } else {
                Utils.goLogin(context)
            }
        }

        requireView().findViewById<ImageView>(R.id.ivNotification).setOnClickListener {
            if (Auth.hasLogin()) {
                startActivity(Intent(context, MessageActivity::class.java))
            } else {
                Utils.goLogin(context)
            }
        }

        requireView().findViewById<ImageView>(R.id.ivSettings).setOnClickListener {
            if (Auth.hasLogin()) {
                startActivity(Intent(context!!, PersonalActivity::class.java))
            } else {
                Utils.goLogin(context)
            }
        }
    }

    /**
     * A fragment switched by show/hide gets no onResume, so the data is refreshed here whenever it
     * becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the request while hidden. The refresh then happens in onHiddenChanged when the
        // fragment is shown.
        if (!isHidden) {
            loadData()
        }
    }

    /**
     * Posts with an empty body and uses the same callback for every trigger, so responses from
     * several calls in a row each redraw the screen.
     */
    private fun loadData() {
        HttpUtils.postUrlWithBaseResponse(
            context,
            "client/member/waimai_center",
            "",
            false,
            object : OnRequestSuccess<BaseResponse<WaiMaiMineInfoBean>>() {
                override fun onSuccess(url: String, data: BaseResponse<WaiMaiMineInfoBean>) {
                    super.onSuccess(url, data)
                    // The response can arrive after the view is destroyed. Without this check,
                    // requireView below would throw.
                    if (view == null) return
                    val mineInfoBean = data.data
                    keFu = mineInfoBean?.detail?.kefu_phone
                    // A null detail on a logged-in response leaves the current header as it is. A
                    // null response or a logged-out user resets the header to placeholders.
                    if (Auth.hasLogin() && mineInfoBean != null) {
                        mineInfoBean.detail?.let { bindUserInfo(it) }
                    } else {
                        loadDefault()
                    }

                    // With no payload, the blocks and rows keep whatever an earlier response put
                    // there.
                    if (mineInfoBean == null) return

                    // Shown only when the red-packet entry has a non-empty title. A null site,
                    // entry or title, or an empty title, hides the group.
                    requireView().findViewById<Group>(R.id.groupRedPacket).visibility =
                        if (mineInfoBean.site?.hongbaopackage != null && mineInfoBean.site?.hongbaopackage?.title != null && mineInfoBean.site?.hongbaopackage?.title?.isNotEmpty() == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                    requireView().findViewById<Group>(R.id.groupDeliveryCard).visibility =
                        if (mineInfoBean.site?.peicard != null && mineInfoBean.site?.peicard?.title != null && mineInfoBean.site?.peicard?.title?.isNotEmpty() == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                    // Binding depends only on the entry being present, so an entry with an empty
                    // title is still bound but stays hidden by the group above.
                    if (mineInfoBean.site?.hongbaopackage != null) {
                        val hongbaoModule = mineInfoBean.site!!.hongbaopackage

                        requireView().findViewById<View>(R.id.clRedPacket).findViewById<ImageView>(R.id.iv_icon).loadImage(
                            hongbaoModule?.photo
                        )

                        requireView().findViewById<View>(R.id.clRedPacket).findViewById<TextView>(R.id.tv_name).text =
                            hongbaoModule?.title

                        // The listener captures this response's entry, and a later response
                        // replaces it.
                        requireView().findViewById<TextView>(R.id.tvViewRedPacket).setOnClickListener {
                            JHRoute.route(hongbaoModule?.link)
                        }
                    }

                    // Same handling as the red-packet block, applied to the delivery card and its
                    // buy link.
                    if (mineInfoBean.site?.peicard != null) {
                        val peiCard = mineInfoBean.site!!.peicard
                        requireView().findViewById<View>(R.id.clDeliveryCard).findViewById<ImageView>(R.id.iv_icon).loadImage(
                            peiCard?.photo
                        )
                        requireView().findViewById<View>(R.id.clDeliveryCard).findViewById<TextView>(R.id.tv_name).text =
                            peiCard?.title
                        requireView().findViewById<TextView>(R.id.tvBuyDeliveryCard).setOnClickListener {
                            JHRoute.route(peiCard?.link)
                        }
                    }

                    if (mineInfoBean.site?.waimaiModule != null) {
                        var toLoad: List<WaiMaiMineInfoBean.WaimaiModuleBean>? = null
                        val waimaiList = mineInfoBean.site!!.waimaiModule
                        // Rows are built only while the container is empty, so repeat calls to
                        // loadData do not add the rows twice. It also means later changes to the
                        // list are not shown until the view is recreated.
                        if (waimaiList!!.isNotEmpty() && requireView().findViewById<LinearLayoutCompat>(R.id.llContainer).childCount == 0) {
                            toLoad = waimaiList
                        }

                        // A divider goes before every row except the first, so three rows get two
                        // dividers.
                        toLoad?.mapIndexed { index, functionInfo ->
                            if (index != 0) {
                                addDivider(requireView().findViewById(R.id.llContainer))
                            }
                            generateView(requireView().findViewById(R.id.llContainer), functionInfo)

                        }
                    }
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                }
            })
    }


    /**
     * Each counter's tag receives its link. A null link leaves the tag null, and onClick then
     * sends the user to login.
     */
    private fun bindUserInfo(info: WaiMaiMineInfoBean.DetailBean) {
        requireView().findViewById<TextView>(R.id.tvName).text = info.nickname
        requireView().findViewById<CircleImageView>(R.id.civHeadImage).loadImage(info.face)


        requireView().findViewById<TextView>(R.id.tvBalance).text = info.money
        requireView().findViewById<TextView>(R.id.tvRedPacket).text = info.hongbao_count
        requireView().findViewById<TextView>(R.id.tvRedPacket).tag = info.hongbao_url
        requireView().findViewById<TextView>(R.id.tvCoupons).text = info.coupon_count
        requireView().findViewById<TextView>(R.id.tvCoupons).tag = info.coupon_url
        requireView().findViewById<TextView>(R.id.tvCollection).text = info.collect_count
        requireView().findViewById<TextView>(R.id.tvCollection).tag = info.collect_url

        requireView().findViewById<View>(R.id.vSignIn).tag = info.qiandao_url

        // 消息
        requireView().findViewById<View>(R.id.vNewMessage).visibility =
            if (info.msg_new_count?.toIntValue() ?: 0 > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }


    /**
     * Inflates one row with the entry's icon, title and arrow, and appends it to the container.
     */
    private fun generateView(
        llContainer: LinearLayoutCompat,
        functionInfo: WaiMaiMineInfoBean.WaimaiModuleBean
    ) {
        val inflate = layoutInflater.inflate(R.layout.item_action2_layout, llContainer, false)
        val ivIcon = inflate.findViewById<ImageView>(R.id.iv_icon)
        ivIcon.loadImage(functionInfo.photo)
        val text = functionInfo.title
        val tvName = inflate.findViewById<TextView>(R.id.tv_name)
        tvName.text = text

        // The arrow id comes from another package's R class, while the row layout comes from this
        // module's R.
        inflate.findViewById<View>(com.taihaomai.shb.R.id.iv_arrow).visibility = View.VISIBLE

        inflate.setOnClickListener {
            if ("1" == functionInfo.login && !Auth.hasLogin()) {
                Utils.goLogin(llContainer.context)
            } else {
                JHRoute.route(functionInfo.link)
            }
        }

        // This listener replaces the one set just above. A "kefu" row with a known phone dials it
        // with a prompt and stops there. Other rows, and "kefu" rows with no phone, require login
        // when login is "1" and otherwise route to the row's link.
        inflate.setOnClickListener {
            if ("kefu" == functionInfo.type) {
                // 客服
                if (!keFu.isNullOrEmpty()) {
                    Utils.dialPhoneWithTip(llContainer.context, keFu, "拨打客服电话")
                    return@setOnClickListener
                }
            }

            // 登录后才能跳转
            if ("1" == functionInfo.login && !Auth.hasLogin()) {
                Utils.goLogin(llContainer.context)
            } else {
                JHRoute.route(functionInfo.link)
            }
        }
        llContainer.addView(inflate)
    }

    /**
     * Adds a 1dp full-width line with 16dp start and end margins between two rows.
     */
    private fun addDivider(llContainer: LinearLayoutCompat) {
        val divider = View(llContainer.context)
        divider.setBackgroundResource(R.color.color_E4E6ED)
        val dp1 = dp2px(1, llContainer.context).toInt()
        val lp = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp1)
        val margin = dp2px(16, llContainer.context).toInt()
        lp.marginStart = margin
        lp.marginEnd = margin
        llContainer.addView(divider, lp)
    }

    /**
     * Resets the header to logged-out placeholders and clears the counter tags, so counter taps
     * lead to login.
     */
    private fun loadDefault() {
        Glide.with(context!!).asBitmap().load(R.mipmap.ic_default_avatar)
            .into(requireView().findViewById<CircleImageView>(R.id.civHeadImage))
        requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.str_now_login)
        requireView().findViewById<TextView>(R.id.tvPhone).text = getString(R.string.str_login_vip)
        requireView().findViewById<TextView>(R.id.tvBalance).text = "0"
        requireView().findViewById<TextView>(R.id.tvRedPacket).text = "0"
        requireView().findViewById<TextView>(R.id.tvRedPacket).tag = null
        requireView().findViewById<TextView>(R.id.tvCoupons).text = "0"
        requireView().findViewById<TextView>(R.id.tvCoupons).tag = null
        requireView().findViewById<TextView>(R.id.tvCollection).text = "0"
        requireView().findViewById<TextView>(R.id.tvCollection).tag = null

        // A null tag here makes onClick send the user to login instead of routing.
        requireView().findViewById<View>(R.id.vSignIn).tag = null


        requireView().findViewById<View>(R.id.vNewMessage).visibility = View.GONE
    }

    /**
     * A string tag is routed. A null tag, as set by loadDefault or a missing link, sends the user
     * to login.
     */
    override fun onClick(v: View?) {
        v?.tag?.let { (it as? String)?.let { it1 -> JHRoute.route(it1) } }
        if (v?.tag == null) {
            Utils.goLogin(context)
        }
    }

}
