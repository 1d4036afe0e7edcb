/*
 * Builds a member profile page: a header with avatar, name and account counters, plus rows and
 * lists of function entries that the server configures. On start and on pull-to-refresh it sends
 * two independent requests. The profile request fills the header and saves the URLs that the click
 * handler opens later. The functions request sets haveGold and mSignInUrl, toggles header
 * sections, builds the order and function rows, and ends the refresh animation. Every tap goes
 * through onClick, which sends logged-out users to login instead of opening the target page.
 */
package com.dorronor.waimai.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.MyPintuanActivity
import com.dorronor.mall.activity.MyQianggouActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.shequ.activity.PersonalActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MessageActivity
import com.dorronor.waimai.activity.WaimaiBalanceActivity
import com.dorronor.waimai.activity.WebViewActivity
import com.dorronor.waimai.mine.adapter.RvNewMineFunctionAdapter
import com.dorronor.waimai.mine.widget.CircleImage
import com.dorronor.waimai.model.MineFunctionBean
import com.dorronor.waimai.model.MineProfileBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Acts as its own refresh listener and click listener, so onViewCreated registers the fragment
 * itself with the swipe layout and every clickable header view.
 */
class NewMineFragment : Fragment(), OnRefreshListener, View.OnClickListener {
    /**
     * These four link fields stay null until a profile response arrives. onClick passes them as
     * they are, so a tap before that sends a null URL extra, except for the gold link, which is
     * checked for emptiness first.
     */
    private var mRedPacketUrl: String? = null
    private var mCouponsUrl: String? = null
    private var mIntegralUrl: String? = null
    private var mTvGoldUrl: String? = null
    /**
     * Set only by loadProfile. onClick checks isInitialized before reading it, so the balance
     * screen gets a null extra if no profile has loaded yet.
     */
    private lateinit var mAllowWithdraw: String
    /**
     * Starts true and is overwritten by each functions response. loadProfile touches the integral
     * label only while this is true, so the result depends on whichever value is current when the
     * profile response is handled.
     */
    internal var haveGold = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_mine_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only pull-to-refresh is used, and it calls onRefresh on this fragment.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setOnRefreshListener(this)
        // All three lists use a vertical layout manager here, while their adapters are assigned
        // later by loadFunctions.
        requireView().findViewById<RecyclerView>(R.id.rvFunction1).setLayoutManager(
            LinearLayoutManager(context)
        )
        requireView().findViewById<RecyclerView>(R.id.rvFunction2).setLayoutManager(
            LinearLayoutManager(context)
        )
        requireView().findViewById<RecyclerView>(R.id.rvFunction3).setLayoutManager(
            LinearLayoutManager(context)
        )
        // Each of these views shares the one onClick below, which branches on the view id.
        requireView().findViewById<ConstraintLayout>(R.id.clLogin).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivSettings).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llBalance).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llRedPacket).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llCoupons).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvIntegral).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.llSignIn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvGold).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.flNotification).setOnClickListener(this)
    }

    /**
     * Runs on every start, including a return from another activity such as login, so the header
     * is refetched or reset each time. The function configuration is fetched whether or not the
     * user is logged in.
     */
    override fun onStart() {
        super.onStart()
        if (Auth.hasLogin()) {
            loadProfile()
        } else {
            loadDefault()
        }
        loadFunctions()
    }

    override fun onClick(v: View) {
        // One empty Intent is shared by all branches; each branch sets its own target class,
        // except the gold branch, which builds a separate intent.
        val intent = Intent()
        when (v.id) {
            // The login header and the settings icon lead to the same personal page.
            R.id.clLogin, R.id.ivSettings -> {
                if (Auth.hasLogin()) {
                    intent.setClass(v.context, PersonalActivity::class.java)
                    startActivity(intent)
                } else {
                    goLogin()
                }
            }
            R.id.flNotification -> {
                if (Auth.hasLogin()) {
                    intent.setClass(v.context, MessageActivity::class.java)
                    startActivity(intent)
                } else {
                    goLogin()
                }
            }
            R.id.llBalance -> {
                if (Auth.hasLogin()) {
                    intent.setClass(v.context, WaimaiBalanceActivity::class.java)
                    intent.putExtra("allow_tixian", if (::mAllowWithdraw.isInitialized) mAllowWithdraw else null)
                    startActivity(intent)
                } else {
                    goLogin()
                }
            }
            R.id.llCoupons -> {
                if (Auth.hasLogin()) {
                    intent.setClass(v.context, WebViewActivity::class.java)
                    intent.putExtra(WebViewActivity.URL, mCouponsUrl)
                    startActivity(intent)
                } else {
                    goLogin()
                }
            }
            R.id.llRedPacket -> {
                if (Auth.hasLogin()) {
                    intent.setClass(v.context, WebViewActivity::class.java)
                    intent.putExtra(WebViewActivity.URL, mRedPacketUrl)
                    startActivity(intent)
                } else {
                    goLogin()
                }
            }
            R.id.llSignIn -> {
                if (Auth.hasLogin()) {
                    intent.setClass(v.context, WebViewActivity::class.java)
                    // mSignInUrl is assigned only when the functions response reports have_signin
                    // as "1", so it stays null until then.
                    intent.putExtra(WebViewActivity.URL, mSignInUrl)
                    startActivity(intent)
                } else {
                    goLogin()
                }
            }
            R.id.tvGold -> {
                if (Auth.hasLogin()) {
                    // An empty or null gold link makes the tap do nothing, with no message to the
                    // user.
                    if (!TextUtils.isEmpty(mTvGoldUrl)) {
                        startActivity(WebActivity.buildIntent(requireContext(), mTvGoldUrl!!))
                    }
                } else {
                    goLogin()
                }
            }
            R.id.tvIntegral -> {
                if (Auth.hasLogin()) {
                    intent.setClass(v.context, WebViewActivity::class.java)
                    intent.putExtra(WebViewActivity.URL, mIntegralUrl)
                    startActivity(intent)
                } else {
                    goLogin()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Show/hide transactions do not call onStart, so this reloads the profile when the fragment
     * becomes visible again. Only the profile is reloaded, not the function configuration, and
     * nothing is reset when logged out.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && Auth.hasLogin()) {
            loadProfile()
        }
    }

    private fun goLogin() {
        Utils.goLogin(context)
    }

    /**
     * Resets the header to the logged-out state: a default avatar, login prompt texts, every
     * counter set to "0", and the integral label and new-message dot hidden.
     */
    private fun loadDefault() {
        Glide.with(requireContext()).asBitmap().load(R.mipmap.ic_default_avatar)
            .into(requireView().findViewById<CircleImage>(R.id.ivAvatar))
        requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.str_now_login)
        requireView().findViewById<TextView>(R.id.tvPhone).text = getString(R.string.str_login_vip)
        requireView().findViewById<TextView>(R.id.tvBalance).text = "0"
        requireView().findViewById<TextView>(R.id.tvRedPacket).text = "0"
        requireView().findViewById<TextView>(R.id.tvCoupons).text = "0"
        requireView().findViewById<TextView>(R.id.tvIntegral).text = "0"
        requireView().findViewById<TextView>(R.id.tvGold).text = "0"
        requireView().findViewById<TextView>(R.id.tvJiFen).text = "0"
        // Hidden here whatever haveGold is, unlike loadProfile, which shows it only when haveGold
        // is true.
        requireView().findViewById<TextView>(R.id.tvIntegral).visibility = View.GONE
        requireView().findViewById<View>(R.id.vNewMessage).visibility = View.GONE
    }

    private fun loadProfile() {
        // Posts to the member info endpoint with an empty parameter string. Only the success
        // callback is overridden, so a failed request leaves the header as it was.
        HttpUtils.postUrlWithBaseResponse(
            context,
            "client/member/info",
            "",
            false,
            object : OnRequestSuccess<BaseResponse<MineProfileBean>>() {
                override fun onSuccess(url: String, data: BaseResponse<MineProfileBean>) {
                    super.onSuccess(url, data)
                    Glide.with(requireContext()).asBitmap().load(data.data.face)
                        .into(requireView().findViewById<CircleImage>(R.id.ivAvatar))
                    requireView().findViewById<TextView>(R.id.tvName).text = data.data.nickname
                    requireView().findViewById<TextView>(R.id.tvPhone).text = data.data.mobile
                    requireView().findViewById<TextView>(R.id.tvBalance).text = data.data.money
                    requireView().findViewById<TextView>(R.id.tvRedPacket).text =
                        data.data.hongbao_count
                    requireView().findViewById<TextView>(R.id.tvCoupons).text =
                        data.data.coupon_count
                    requireView().findViewById<TextView>(R.id.tvGold).text = data.data.gold
                    // When haveGold is false this block is skipped, and the label's visibility is
                    // left to loadFunctions, which hides it.
                    if (haveGold) {
                        if (!TextUtils.isEmpty(data.data.jifen)) {
                            requireView().findViewById<TextView>(R.id.tvIntegral).visibility=View.VISIBLE
                            // For example, jifen "120" gives the label text "积分120>".
                            requireView().findViewById<TextView>(R.id.tvIntegral).text =
                                "积分" + data.data.jifen+">"
                        } else {
                            requireView().findViewById<TextView>(R.id.tvIntegral).visibility=View.GONE

                        }
                    }
                    // A null or empty jifen shows "0" in the other points field.
                    requireView().findViewById<TextView>(R.id.tvJiFen).text =
                        if (TextUtils.isEmpty(data.data.jifen)) "0" else data.data.jifen
                    // The listener captures this response's jifen_url and is replaced on every
                    // profile load.
                    requireView().findViewById<LinearLayout>(R.id.llJiFen)
                        .setOnClickListener { JHRoute.route(data.data.jifen_url) }
                    // These saved values are read later by onClick and are not used on this screen
                    // directly.
                    mAllowWithdraw = data.data.allow_tixian
                    mRedPacketUrl = data.data.hongbao_url
                    mCouponsUrl = data.data.coupon_url
                    mIntegralUrl = data.data.jifen_url
                    mTvGoldUrl =data.data.gold_link
                    // The dot appears only when the count parses to a number above zero: "3" shows
                    // it, while "0" or null hides it.
                    requireView().findViewById<View>(R.id.vNewMessage).visibility =
                        if (data.data.msg_new_count != null && Integer.parseInt(data.data.msg_new_count) > 0) View.VISIBLE else View.GONE
                }
            })
    }

    private fun loadFunctions() {
        // Fetches the app configuration with an empty parameter string and rebuilds every
        // server-driven section from scratch on each success.
        HttpUtils.postUrlWithBaseResponse(context, "client/app/info", "", false, object : OnRequestSuccess<BaseResponse<MineFunctionBean>>() {
            override fun onSuccess(url: String, data: BaseResponse<MineFunctionBean>) {
                super.onSuccess(url, data)
                val module = data.data.customModule
                // Only the exact string "1" enables sign-in, and any other value, including null,
                // hides the sign-in block.
                val haveSignin = "1" == data.data.have_signin
                if (haveSignin) {
                    requireView().findViewById<RelativeLayout>(R.id.llSignIn).visibility=View.VISIBLE
                    mSignInUrl = data.data.signin_link
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.llSignIn).visibility=View.GONE
                }
                // Uses the same "1" rule and stores the result for loadProfile. Switching uses
                // INVISIBLE for the two points blocks so the space they take in the layout is
                // kept.
                haveGold = "1" == data.data.have_gold
                if (haveGold) {
                    requireView().findViewById<LinearLayout>(R.id.llJiFen).visibility=View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llIntegral).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvPhone).visibility=View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llJiFen).visibility=View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llIntegral).visibility=View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.tvIntegral).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.tvPhone).visibility=View.VISIBLE

                }
                val orderModule: List<MineFunctionBean.OrderConfig>? = data.data.orderModule
                // A null or empty order module hides both the order header and its container.
                val showOrderConfig: Boolean = orderModule != null && orderModule.isNotEmpty()
                requireView().findViewById<RelativeLayout>(R.id.rlOrder).setVisibility(if (showOrderConfig) View.VISIBLE else View.GONE)
                requireView().findViewById<LinearLayout>(R.id.llOrderConfigs).setVisibility(if (showOrderConfig) View.VISIBLE else View.GONE)
                // The old entries are cleared first so repeated loads or refreshes do not add
                // duplicates.
                requireView().findViewById<LinearLayout>(R.id.llOrderConfigs).removeAllViews()
                if (showOrderConfig) {
                    for (orderConfig in data.data.orderModule) {
                        // Width 0 with weight 1 splits the row evenly, so four entries each take a
                        // quarter of the width.
                        val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                        lp.weight = 1f
                        val view: View = mkFunc(orderConfig?.photo!!, orderConfig.title!!)
                        view.setOnClickListener {
                            // An entry flagged login "1" sends logged-out users to login. Any
                            // other entry routes its link directly.
                            if ("1" == orderConfig.login && !Auth.hasLogin()) {
                                Utils.goLogin(context)
                            } else {
                                JHRoute.route(orderConfig.link)
                            }
                        }
                        requireView().findViewById<LinearLayout>(R.id.llOrderConfigs)
                            .addView(view, lp)
                    }
                }
                // The first custom module group fills the horizontal row and groups 1 to 3 feed
                // the three lists, so the response must contain at least four groups.
                requireView().findViewById<LinearLayout>(R.id.llFunctions).removeAllViews()
                for (functions in module[0]) {
                    val lp = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    lp.weight = 1f
                    val view: View = mkFunc(functions!!.photo!!, functions.title!!)
                    view.setOnClickListener {
                        val title: String? = functions.title
                        if (title != null) {
                            // These two titles are matched literally and open native screens.
                            // Every other title, or a null one, falls through to routing the
                            // entry's link.
                            when (title) {
                                "我的抢购" -> {
                                    startActivity(Intent(context, MyQianggouActivity::class.java))
                                    return@setOnClickListener
                                }
                                "我的拼团" -> {
                                    startActivity(Intent(context, MyPintuanActivity::class.java))
                                    return@setOnClickListener
                                }
                            }
                        }
                        JHRoute.route(functions.link)
                    }
                    requireView().findViewById<LinearLayout>(R.id.llFunctions)
                        .addView(view, lp)
                }
                requireView().findViewById<RecyclerView>(R.id.rvFunction1).adapter = RvNewMineFunctionAdapter(requireContext(), module[1])
                requireView().findViewById<RecyclerView>(R.id.rvFunction2).adapter = RvNewMineFunctionAdapter(requireContext(), module[2])
                requireView().findViewById<RecyclerView>(R.id.rvFunction3).adapter = RvNewMineFunctionAdapter(requireContext(), module[3])
                // The refresh animation is stopped here, when the configuration arrives, not when
                // the profile arrives.
                requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
            }
        })
    }

    /**
     * Set only by loadFunctions and read by the sign-in branch of onClick.
     */
    private var mSignInUrl: String? = null
    /**
     * Creates one icon-and-label entry for the order and function rows; the caller decides its
     * layout params and click action.
     */
    internal fun mkFunc(picUrl: String, label: String): View {
        // Inflated without a parent, so its size comes entirely from the params passed to addView.
        val func: View = layoutInflater.inflate(R.layout.layout_functions, null)
        val ivIcon: ImageView = func.findViewById(R.id.ivIcon)
        Glide.with(requireContext()).asBitmap().load(picUrl).into(ivIcon)
        val tvLabel: TextView = func.findViewById(R.id.tvLabel)
        tvLabel.text = label
        return func
    }

    /**
     * Unlike onStart, this does not check the login state or fall back to loadDefault before
     * reloading the profile.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadProfile()
        loadFunctions()
    }
}
