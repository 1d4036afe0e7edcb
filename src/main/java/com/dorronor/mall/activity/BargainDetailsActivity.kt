/*
 * Displays one bargain's details for a log id taken from the launch intent. onCreate asks
 * BargainDetailsViewModel to load that id and observes two LiveData streams. The view-state stream
 * switches the MultipleStatusView between empty, error and content. The detail stream drives
 * initData, which fills in the goods info, the cut tip and price, a row of helper avatars, and a
 * grid of avatar slots. Each delivery clears and rebuilds the dynamic containers, so repeated
 * deliveries replace the earlier content instead of adding to it.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife

import com.classic.common.MultipleStatusView
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.BargainDetailBean
import com.dorronor.mall.model.BargainUserInfoBean
import com.dorronor.mall.viewmodel.BargainDetailsViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R

@Deprecated(message = "这个界面用网页")
class BargainDetailsActivity : AppCompatActivity() {
    /**
     * Read from the intent extra in onCreate. It is null when the extra is absent, and then no
     * load is requested.
     */
    var logId: String? = null
    val TAG = this::class.java.simpleName
    lateinit var detailsViewModel: BargainDetailsViewModel

    /**
     * Assigned by ButterKnife.bind in onCreate; reading it before that throws, because the
     * property is lateinit.
     */
    @BindView(com.taihaomai.shb.R.id.msvMultiple)
    lateinit var msvMultiple: MultipleStatusView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bargain_details)
        logId = intent.getStringExtra(INTENT_PARAM_LOGID)
        Log.e(TAG, logId ?: "")

        detailsViewModel =
            ViewModelProviders.of(this).get(BargainDetailsViewModel::class.java)
        // Binding happens before initObserver because a retained ViewModel can deliver a held
        // state as soon as it is observed, and that callback touches msvMultiple.
        ButterKnife.bind(this)
        initObserver()
        // With no logId nothing is requested, and the status view stays in its initial state.
        logId?.let { detailsViewModel.requestBargainId(it) }
    }

    private fun initObserver() {
        detailsViewModel.state.observe(this, Observer<ViewState> {
            when (it) {
                ViewState.STATE_EMPTY ->
                    msvMultiple.showEmpty()
                ViewState.STATE_ERROR ->
                    msvMultiple.showError()
                ViewState.STATE_CONTENT ->
                    msvMultiple.showContent()
                else -> msvMultiple.showError()
            }
        })

        detailsViewModel.bargainDetailsData.observe(this, Observer<BargainDetailBean> {
            // Null detail values are ignored, which leaves the previous content in place.
            it?.let {
                initData(it)
            }
        })
    }

    private fun initData(bargainDetailBean: BargainDetailBean) {
        val product_info = bargainDetailBean.product_info
        setGoodsInfo(product_info)
        setCutInfo(bargainDetailBean)
        val userinfo = bargainDetailBean.userinfo
        setUserInfo(userinfo)
    }

    private fun setUserInfo(userinfo: List<BargainUserInfoBean>) {
        // Clearing first keeps a second delivery from appending duplicate rows.
        findViewById<LinearLayout>(R.id.llUser).removeAllViews()
        val inflater = LayoutInflater.from(this)
        (0 until userinfo.size).forEach {
            val bean = userinfo[it]
            // The view is inflated against the container with attachToRoot false, so the parent's
            // layout params apply, and it is added explicitly below.
            val view = inflater.inflate(R.layout.mall_item_cut_info_layout, findViewById<LinearLayout>(R.id.llUser), false)

            Utils.LoadCirclePicture(this, bean.photo, view.findViewById(R.id.ciHeadIcon))
            view.findViewById<TextView>(R.id.tv_name).text = bean.nickname
            findViewById<LinearLayout>(R.id.llUser).addView(view)
        }
    }

    private fun setCutInfo(bargainDetailBean: BargainDetailBean) {
        val tvBargainTip = findViewById<TextView>(R.id.tvBargainTip)
        val cutNumber = bargainDetailBean.cut_number
        val cutPrice = bargainDetailBean.cut_price
        // The cut count and price are formatted into the tip text and then found again by text
        // search so they can be coloured.
        val tipStr = getString(R.string.mall_cut_tip, cutNumber, cutPrice)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_F54343))

        val builder = SpannableStringBuilder().apply {
            append(tipStr)

            val cut_number_index = tipStr.indexOf(cutNumber)
            val cut_price_index = tipStr.indexOf(cutPrice)
            // A search result of -1, meaning the value was not found, skips the span.
            if (cut_number_index > 0)
                setSpan(colorSpan, cut_number_index, cut_number_index + cutNumber.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (cut_price_index > 0)
                setSpan(colorSpan, cut_price_index, cut_price_index + cutPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        }
        tvBargainTip.text=builder

        val tvPriceAfterBargain = findViewById<TextView>(R.id.tvPriceAfterBargain)
        val priceColorSpan =
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_F54343))
        val product_info = bargainDetailBean.product_info
        val priceSpannableStringBuilder = SpannableStringBuilder().apply {
            append(getString(R.string.mall_砍成价))
            // This three-argument append spans only the appended price, so the label before it
            // keeps the default colour.
            append(product_info.yu_price.moneyFormat(), priceColorSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tvPriceAfterBargain.text = priceSpannableStringBuilder

        val toIntValue = bargainDetailBean.number.toIntValue()
        val images = getImages(bargainDetailBean)
        findViewById<LinearLayout>(R.id.llImages).removeAllViews()
        // Up to 10 slots go into the single container; more are split across two new rows. For
        // example, with number 11, first is 5, so the first row takes indices 0 to 5 (six images)
        // and the second takes 6 to 10 (five).
        if (toIntValue <= 10)
            findViewById<LinearLayout>(R.id.llImages).addImageToContainer(images)
        else {
            val first = toIntValue / 2
            val ll1 = LinearLayout(this)
            val ll2 = LinearLayout(this)
            ll1.addImageToContainer(images.subList(0, first + 1))
            ll2.addImageToContainer(images.subList(first + 1, images.size))
            findViewById<LinearLayout>(R.id.llImages).addView(ll1)
            findViewById<LinearLayout>(R.id.llImages).addView(ll2)
        }
    }

    /**
     * Adds the views in list order. Each ImageView must not already have a parent, or addView
     * throws.
     */
    private fun ViewGroup.addImageToContainer(images: List<ImageView>) {
        images.forEach {
            addView(it)
        }
    }

    /**
     * Builds exactly number slots. The first userinfo.size slots show avatars and the rest show
     * the default head icon. For example, number 5 with 2 users gives 2 avatars and 3 defaults;
     * users beyond number get no slot.
     */
    private fun getImages(bargainDetailBean: BargainDetailBean): List<ImageView> {
        val images = ArrayList<ImageView>()
        val userInfo = bargainDetailBean.userinfo
        val inflater = LayoutInflater.from(this)
        val toIntValue = bargainDetailBean.number.toIntValue()
        (0 until toIntValue).forEach { i ->
            var view = inflater.inflate(R.layout.mall_item_pintuan_image_layout, findViewById<LinearLayout>(R.id.llImages), false)
            if (i < userInfo.size) {
                Utils.LoadCirclePicture(this, userInfo[i].photo, view as ImageView)
            } else {
                (view as ImageView).setImageResource(R.mipmap.mall_icon_default_head)
            }

            images.add(view)
        }
        return images

    }

    private fun setGoodsInfo(productInfoBean: BargainDetailBean.ProductInfoBean) {
        Utils.LoadStrPicture(this, productInfoBean.photo, findViewById(R.id.ivGoodsPic))
        findViewById<TextView>(R.id.tvGoodsName).text = productInfoBean.title

        findViewById<TextView>(R.id.tvGoodsPrice).text = SpannableString(productInfoBean.yu_price.moneyFormat()).apply {
            // Only the first character is resized, to 14 density-independent units since dip is
            // true.
            setSpan(AbsoluteSizeSpan(14, true), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        findViewById<TextView>(R.id.tvGoodsOldPrice).text = SpannableString(productInfoBean.price.moneyFormat()).apply {
            // The strikethrough covers the whole old price.
            setSpan(
                    StrikethroughSpan(), 0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }


    companion object {
        /**
         * Stores logId under the same key that onCreate reads.
         */
        fun buildIntent(context: Context, logId: String) = Intent(context, BargainDetailsActivity::class.java).apply {
            putExtra(INTENT_PARAM_LOGID, logId)
        }

        const val INTENT_PARAM_LOGID = "logId"
    }
}
