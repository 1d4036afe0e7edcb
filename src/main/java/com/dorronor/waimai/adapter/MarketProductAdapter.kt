/*
 * Shows a shop's goods as one flat RecyclerView list built from an ArrayList of groups, where the
 * first item of each group is read as its category header (a Goods carrying CateNodeInfo). Flat
 * positions are mapped to a group and an item by summing group sizes, and that mapping drives the
 * view type, binding, sorting and scrolling. Tapping a header's sort button changes the category's
 * sort type, rebuilds that group from its stored copy through sortData and getComparator, and
 * redraws the whole list. The plus and minus buttons write to SaveCommodityUtils, then post
 * refresh events over EventBus and ask the ShopActivity given to setShopActivityObject to update
 * the cart.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.LogUtil
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.InStoreSearchActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ShopDetailActivity
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import java.util.Collections
import org.greenrobot.eventbus.EventBus

/**
 * Returns the category's goods in currentSortType order. When no comparator matches, the stored
 * copyData list itself is returned. Otherwise a new sorted list is returned, so copyData keeps its
 * original order and clearing a sort can restore it.
 */
fun CateNodeInfo.sortData(): ArrayList<Goods> {
    val comparator = getComparator(currentSortType)
            ?: return copyData
    val temp = ArrayList(copyData)
    Collections.sort(temp, comparator)
    return temp
}

/**
 * Values are parsed with Utils.parseDouble or parseInt before comparing, so "10" and "9.5" order
 * by number rather than by text. Any type other than 1, 2, 4 and 5, including the 3 the header
 * uses to clear a sort, yields null.
 */
fun getComparator(sortType: Int): ((Goods, Goods) -> Int)? {
    return when (sortType) {
        // diffprice, high to low
        1 -> { a, b ->
            val v1 = Utils.parseDouble(a.diffprice)
            val v2 = Utils.parseDouble(b.diffprice)
            if (v1 > v2) -1 else if (v1 < v2) 1 else 0
        }
        // The arguments are swapped so that a larger main_quantity comes first, e.g. 30 before 12.
        2 -> { a, b -> Utils.parseInt(b.main_quantity).compareTo(Utils.parseInt(a.main_quantity)) }
        // price, high to low
        5 -> { a, b ->
            val v1 = Utils.parseDouble(a.price)
            val v2 = Utils.parseDouble(b.price)
            if (v1 > v2) -1 else if (v1 < v2) 1 else 0
        }
        // price, low to high
        4 -> { a, b ->
            val v1 = Utils.parseDouble(a.price)
            val v2 = Utils.parseDouble(b.price)
            if (v1 > v2) 1 else if (v1 < v2) -1 else 0
        }
        else -> null
    }
}

/**
 * 超市购数据列表显示的Adapter
 */
class MarketProductAdapter(context: Context) : BaseRvAdapter<ArrayList<Goods>>(context) {

    /**
     * 加载失败
     */
    var loadFail: Boolean = false
        set(value) {
            // The whole list is redrawn because the flag changes both getItemCount (1 while
            // failed) and the view type of position 0.
            field = value
            notifyDataSetChanged()
        }

    /**
     * 重新加载
     */
    var reloadListener: (() -> Unit)? = null

    /**
     * 显示商品规格弹窗回调
     * */
    var showSpecListener: ((Goods) -> Unit)? = null

    /**点击事件*/
    var onItemClickListener2: ((Goods) -> Unit)? = null

    /**
     * 用来刷新购物车中数量和总价格的
     */
    private var mShopActivity: ShopActivity? = null

    /**点餐人*/
    private var orderingPersonBean: OrderingPersonBean? = null

    /**
     * The orderer's id, or null when none is set, is passed to each SaveCommodityUtils call below
     * that takes one, so cart counts are kept per orderer.
     */
    fun setOrderingPersonBean(orderingPerson: OrderingPersonBean?) {
        orderingPersonBean = orderingPerson
    }

    fun setShopActivityObject(shopActivity: ShopActivity) {
        mShopActivity = shopActivity
    }

    /**
     * getTrueItemData is read before the type check, even for the empty and reload rows; with no
     * groups it returns its placeholder instead of throwing.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = getTrueItemData(position)
        when (getItemViewType(position)) {
            VIEW_TYPE_PRODUCT -> bindProductInfo(holder, data, position)
            VIEW_TYPE_CATE_NODE -> bindCateNodeInfo(holder, data, position)
            // The reload row only forwards taps to reloadListener; its layout comes from the
            // fallback branch of getLayoutResourceId.
            VIEW_TYPE_RELOAD -> holder.getView<TextView>(com.taihaomai.shb.R.id.tv_reload).apply {
                setOnClickListener {
                    reloadListener?.invoke()
                }
            }
        }
    }

    private fun bindProductInfo(holder: BaseViewHolder, data: Goods, position: Int) {
        //商品图片
        Utils.LoadRoundPicture(context, "" + data.productsEntity.photo,
                holder.getView<ImageView>(R.id.iv_product_photo))
        //商品名
        holder.getView<TextView>(R.id.tv_product_name).apply {
            text = data.productsEntity.title
        }
        //出餐时间
        holder.getView<TextView>(R.id.tv_time_label).apply {
            text = data.getChucan_time_label()
        }
        //商品描述
        holder.getView<TextView>(R.id.tv_product_mark).apply {
            visibility = if (TextUtils.isEmpty(data.intro)) View.GONE else View.VISIBLE
            text = data.intro
        }

        //已售
        holder.getView<TextView>(R.id.tv_sale_num).apply {
            text = String.format(this@MarketProductAdapter.context.getString(R.string.已售_),
                    data.productsEntity.sales, data.productsEntity.unit)
        }
        //赞
        holder.getView<TextView>(R.id.tv_star_num).apply {
            text = String.format(this@MarketProductAdapter.context.getString(R.string.赞),
                    data.productsEntity.good)
        }

        //商品是否有折扣
        val isDiscountPro = isDiscountProduct(data)
        // The discount check comes first in the tag text below, so the half-price label is used
        // only for goods that are not discounted.
        val isHalf = "1" == data.getIs_half()
        //商品是否有优惠信息
        holder.getView<TextView>(R.id.tv_activity_tag).apply {
            visibility = if (isDiscountPro || isHalf) View.VISIBLE else View.GONE
            if (isDiscountPro) {
                var discountLabel = data.productsEntity.disclabel
                discountLabel = if (TextUtils.isEmpty(discountLabel)) "" else discountLabel
                var quota_label = data.productsEntity.quotalabel
                // A quota label that is empty or made only of digits is dropped. The two labels
                // are joined with a comma only when both remain, e.g. "A" and "B" give "A,B",
                // while "A" and "5" give "A".
                quota_label = if (TextUtils.isDigitsOnly(quota_label)) "" else quota_label
                val builder = StringBuilder(discountLabel)
                if (discountLabel.isNotEmpty() && quota_label.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(quota_label)
                text = builder.toString()
            } else {
                if (isHalf) {
                    text = data.getHalflabel()
                }
            }
        }

        //商品价格
        val priceBuilder = SpannableStringBuilder(
                NumberFormatUtils.getInstance()
                        .format(Utils.parseDouble(data.productsEntity.price))).append(
                "/" + data.unit)

        //商品折扣后的原价
        holder.getView<TextView>(R.id.tv_product_old_price).apply {
            // The struck-through original price depends on the Goods-level is_discount, while the
            // tag above reads productsEntity.is_discount.
            visibility = if (("1" == data.is_discount)) View.VISIBLE else View.GONE
            if (("1" == data.is_discount)) {
                val spannableString = SpannableString(NumberFormatUtils.getInstance()
                        .format(Utils.parseDouble(data.productsEntity.oldprice)))
                spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = spannableString
            }
        }

        val sizeSpan = AbsoluteSizeSpan(12, true)
        // Only the first character of the formatted price is set to 12 dp (the true flag means dip
        // units); the number and "/unit" keep the TextView's own size.
        priceBuilder.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //商品价格
        holder.getView<TextView>(R.id.tv_product_price).apply {
            text = priceBuilder
        }

        val isSpec: Boolean = "1" == data.productsEntity.is_spec
        //是否有现货（是否完全售罄）
        val haveReserve: Boolean =
                data.productsEntity.sale_sku > 0 && data.productsEntity.sale_sku >= data.productsEntity.start_selling
        // Exactly one control group is shown: plus and minus for plain goods, the spec button and
        // count for goods with specs, or the sold-out label.
        holder.getView<View>(R.id.ll_normal_product).visibility =
                if (haveReserve && !isSpec) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.tv_specification).visibility =
                if (haveReserve && isSpec) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.tv_spec_count).visibility =
                if (haveReserve && isSpec) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.tv_sold_out).visibility =
                if (haveReserve) View.GONE else View.VISIBLE

        //减号
        val tvMinus = holder.getView<View>(R.id.tv_minus)

        //减
        tvMinus.setOnClickListener {
            minusCommodity(data, holder)
        }
        //加
        holder.getView<View>(R.id.tv_add).setOnClickListener {
            addCommodity(data, tvMinus, holder)
        }
        //显示规格弹窗
        holder.getView<View>(R.id.tv_specification).setOnClickListener {
            showSpecListener?.invoke(data)
        }

        holder.getView<TextView>(R.id.tv_start_sale).apply {
            text = this@MarketProductAdapter.context.getString(R.string.起售fm,
                    data.productsEntity.start_selling, data.productsEntity.unit)
        }

        //如果有现货
        if (haveReserve) {
            //从数据库中获取当前商品的数量
            val count = SaveCommodityUtils.getTotalGoodNum(data.shop_id, data.productId,
                    orderingPersonBean?.getOrderingPersonId())
            // The cart count for this shop, product and orderer appears as a badge on spec goods
            // and is hidden below 1. Plain goods show it between minus and plus through
            // setCommodityCount.
            if (isSpec) {
                holder.getView<TextView>(R.id.tv_spec_count).apply {
                    text = "$count"
                    visibility = if (count < 1) View.GONE else View.VISIBLE
                }
            } else {
                holder.getView<TextView>(R.id.tv_count).apply {
                    setCommodityCount(this, tvMinus as TextView, count)
                }
            }
        }

        holder.getView<TextView>(R.id.tv_start_sale).apply {
            val count = data.productsEntity.start_selling
            // This runs after setCommodityCount so that tvMinus reflects the current cart count.
            // The minimum-purchase hint shows for plain goods with start_selling above 1 when
            // nothing is in the cart yet or stock is lacking, e.g. start_selling 2 with count 0.
            visibility = if (count > 1 && !isSpec) {
                if (tvMinus.visibility == View.GONE || !haveReserve) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
        }

        //点击列表项
        holder.itemView.setOnClickListener {
            onItemClickListener2?.invoke(data)
        }
    }

    //设置商品数量
    private fun setCommodityCount(tvCount: TextView, tvMinus: TextView, count: Int) {
        // Minus and count hide together at zero so only the plus button remains; any count of 1 or
        // more shows both.
        tvCount.text = count.toString()
        if (count < 1) {
            tvMinus.visibility = View.GONE
            tvCount.visibility = View.GONE
        } else {
            tvMinus.visibility = View.VISIBLE
            tvCount.visibility = View.VISIBLE
        }
    }


    //板块点击减号 删除
    private fun minusCommodity(goods: Goods, holder: BaseViewHolder) {
        // The cart is refreshed only when SaveCommodityUtils reports that the removal succeeded.
        if (SaveCommodityUtils.minusCommodity(goods, goods.name,
                        orderingPersonBean?.getOrderingPersonId())) {
            //需要刷新商品的数量和总价格
            notifyGoodsCountChange()
            // notifyGoodsCountChange posts three refresh events (shop list, shop detail, in-store
            // search). The direct ShopActivity call is skipped when none was set.
            mShopActivity?.updateCommodity(true)
        }
    }

    //板块点击加号 增加数量
    private fun addCommodity(data: Goods, tvMinus: View, holder: BaseViewHolder) {
        // The cart quantity for this shop and product plus the one being added must not exceed
        // sale_sku; e.g. 3 in the cart with sale_sku 3 gives 4 > 3, so a toast is shown and
        // nothing is added. A first unit for this orderer also gets the minus-button animation.
        val goodsNum =
                SaveCommodityUtils.getGoodsNum(data.shop_id, data.product_id) + 1

        //库存小于购物车中的数量 则判断为库存不足
        if (data.sale_sku < goodsNum) {
            Toast.makeText(context, R.string.库存不足, Toast.LENGTH_SHORT).show()
            return
        }
        //如果当前购物车没有该商品 就播放个小动画
        if (SaveCommodityUtils.getGoodsNum(data.shop_id, data.product_id,
                        orderingPersonBean?.getOrderingPersonId()) < 1) {
            //播放一个小小的动画
            tvMinus.animation = showAnimation
        }
        //购物车中增加商品
        if (SaveCommodityUtils.addCommodity(data, "", data.name, orderingPersonBean?.getOrderingPersonId())) {
            LogUtil.i("tvAdd--->" + SaveCommodityUtils.getGoodsNum(data.shop_id, data.product_id))
            //需要刷新商品的数量和总价格
            notifyGoodsCountChange()
            // As with removal, the lists and cart totals are refreshed only when addCommodity
            // reports success.
            mShopActivity?.updateCommodity(true)
        }
    }

    /**
     * 商品数量变化需要刷新显示数量
     */
    private fun notifyGoodsCountChange() {
        //发送通知 刷新商品列表
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
        //发送通知 更新商家详情页的商品列表数量
        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
        //发送通知刷新商品搜索页的 商品列表
        EventBus.getDefault().post(MessageEvent(InStoreSearchActivity.REFRESH_GOODS))
    }

    //播放动画
    private val showAnimation: Animation
        get() {
            // A new AnimationSet with a shared interpolator is built on each read: two full turns
            // about the view's centre, a slide in from two of its own widths to the right, and a
            // fade in from transparent, all over 300 ms.
            val set = AnimationSet(true)
            val rotate = RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            set.addAnimation(rotate)
            val translate = TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    2f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f)
            set.addAnimation(translate)
            val alpha = AlphaAnimation(0f, 1f)
            set.addAnimation(alpha)
            set.duration = 300
            return set
        }

    /**
     * 是否是打折商品
     */
    private fun isDiscountProduct(commodity: Goods): Boolean {
        // Any exception while reading productsEntity.is_discount is printed and treated as not
        // discounted.
        var discountProduct = false
        try {
            discountProduct = "1" == commodity.productsEntity.is_discount
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return discountProduct
    }

    //绑定分类的信息
    private fun bindCateNodeInfo(holder: BaseViewHolder, data: Goods, position: Int) {
        // Only header items carry CateNodeInfo; a Goods without it binds nothing here.
        val cateNodeInfo: CateNodeInfo? = data.getCateNodeInfo()
        if (cateNodeInfo != null) {
            holder.getView<TextView>(R.id.tv_cate_title).apply {
                text = cateNodeInfo.getTitle()
            }
            //点击优惠排序
            holder.getView<TextView>(R.id.tv_youhui_sort).apply {
                isSelected = cateNodeInfo.getCurrentSortType() == 1
                setOnClickListener {
                    // Tapping the active sort sets type 3, which has no comparator and so restores
                    // the stored order; tapping an inactive sort selects it.
                    cateNodeInfo.setCurrentSortType(if (this@apply.isSelected) {
                        3
                    } else {
                        1
                    })
                    setGoodsAfterSort(data, position)
                    // The whole list is redrawn because the group's contents and every sort
                    // button's selected state may change.
                    this@MarketProductAdapter.notifyDataSetChanged()
                }
            }
            //点击销量排序
            holder.getView<TextView>(R.id.tv_sale_sort).apply {
                isSelected = cateNodeInfo.getCurrentSortType() == 2
                setOnClickListener {
                    cateNodeInfo.setCurrentSortType(if (this@apply.isSelected) {
                        3
                    } else {
                        2
                    })
                    setGoodsAfterSort(data, position)
                    this@MarketProductAdapter.notifyDataSetChanged()
                }
            }
            //点击价格排序
            holder.getView<TextView>(R.id.tv_price_sort).apply {
                isSelected = cateNodeInfo.getCurrentSortType() == 4 || cateNodeInfo.getCurrentSortType() == 5
                // The arrow icon shows the price direction: 4 ascending, 5 descending, anything
                // else neutral. Bounds of 8×12 dp are set by hand because setCompoundDrawables
                // uses the drawable's own bounds.
                val drawableRes = when (cateNodeInfo.getCurrentSortType()) {
                    4 -> R.mipmap.icon_price_low
                    5 -> R.mipmap.icon_price_high
                    else -> R.mipmap.icon_price
                }
                val drawableWidth = dp2px(8, context).toInt()
                val drawableHeight = dp2px(12, context).toInt()
                val rect = Rect(0, 0, drawableWidth, drawableHeight)
                val drawable = context.getDrawable(drawableRes)!!
                drawable.setBounds(rect)
                setCompoundDrawables(null, null, drawable, null)
                setOnClickListener {
                    // Price taps cycle 4 → 5 → 3 (unsorted) → 4; from type 1 or 2 the first tap
                    // goes to 4.
                    when (cateNodeInfo.getCurrentSortType()) {
                        4 -> cateNodeInfo.setCurrentSortType(5)
                        5 -> cateNodeInfo.setCurrentSortType(3)
                        else -> cateNodeInfo.setCurrentSortType(4)
                    }
                    setGoodsAfterSort(data, position)
                    this@MarketProductAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 排序后又把改变后的数据放回原来的数据列表
     * @param goods
     * @param position
     */
    fun setGoodsAfterSort(goods: Goods, position: Int) {
        // The group is rebuilt in place with the header first and the freshly sorted goods after
        // it, so later position lookups still find the header at the start of the group.
        val index = getIndexByPosition(position)
        if (index < 0) {
            Log.e(TAG, "排序出错！")
            return
        }
        val data1s = data[index]
        data1s.clear()
        data1s.add(goods)
        val cateNodeInfo = goods.getCateNodeInfo()
        data1s.addAll(cateNodeInfo.sortData())
    }

    /**
     * 根据某一个position获取到真实的index
     * @param position
     * @return
     */
    private fun getIndexByPosition(position: Int): Int {
        // Adds group sizes until the running total passes position, e.g. sizes [3, 5] and position
        // 4: 3 is not above 4, 8 is, so index 1. A position past the end returns -1.
        var sum = 0;
        data.forEachIndexed { index, arrayList ->
            sum += arrayList.size
            if (position < sum) {
                return index
            }
        }
        return -1
    }

    /**
     * Returns the flat position of the category's header row for scrolling, or -1 when no group's
     * first item has a matching cate_id.
     */
    fun scrollToSelectedCategory(cateNodeInfo: CateNodeInfo): Int {
        return findPositionByCategory(cateNodeInfo)
    }

    private fun findPositionByCategory(categoryId: CateNodeInfo): Int {
        var position = 0
        // position accumulates the sizes of earlier groups, e.g. sizes [3, 5] with the match in
        // the second group return 3.
        data.forEachIndexed { index, arrayList ->
            val info = arrayList[0].getCateNodeInfo()
            if (info != null) {
                if (info.getCate_id() == categoryId.getCate_id()) {
                    return position
                }
            }
            position += arrayList.size
        }
        return -1
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        // The load-fail layout is the fallback, so VIEW_TYPE_RELOAD and any unknown type get it.
        var layoutId = R.layout.list_item_load_fail_layout
        when (viewType) {
            VIEW_TYPE_PRODUCT -> layoutId = R.layout.list_item_market_product_layout
            VIEW_TYPE_EMPTY -> layoutId = R.layout.list_item_empty_layout
            VIEW_TYPE_CATE_NODE -> layoutId = R.layout.list_item_cate_node_layout
        }
        return layoutId
    }

    override fun getItemCount(): Int {
        // The failure row and the empty row each take a single position. Otherwise the count is
        // the sum of all group sizes, e.g. [3, 5] give 8.
        if (loadFail) return 1
        if (super.getItemCount() == 0) return 1
        return data.fold(0, { acc, arrayList ->
            acc + arrayList.size
        })
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the reload or empty row, which matches getItemCount returning 1
        // in those cases.
        if (position == 0) {
            if (loadFail) {
                return VIEW_TYPE_RELOAD
            } else if (super.getItemCount() == 0) {
                return VIEW_TYPE_EMPTY
            }
            return getItemVieTypeByData(position)
        }
        return getItemVieTypeByData(position)
    }

    // 此处的position 需要作为当前所有数据的总索引，然后算出该索引对应的真实数据
    fun getTrueItemData(position: Int): Goods {
        // last is the flat position where the current group starts and next where it ends. E.g.
        // sizes [3, 5] and position 4: next becomes 3, which is not past 4, so last becomes 3;
        // next becomes 8, so the result is item 4 − 3 = 1 of the second group.
        var last = 0
        var next = last
        data.forEach { arrayList ->
            next += arrayList.size
            if (position < next) {
                return arrayList[position - last]
            } else {
                last += arrayList.size
            }
        }
        // A position beyond the data gets a placeholder header with ids "0" and an error title, so
        // callers still receive a Goods and it binds as a category row.
        val cateNodeInfo = CateNodeInfo().apply {
            setCate_id("0")
            setParent_id("0")
            setTitle("错误分类")
        }
        return Goods().apply {
            setCateNodeInfo(cateNodeInfo)
        }
    }

    private fun getItemVieTypeByData(position: Int): Int {
        val trueItemData = getTrueItemData(position)
        // The presence of CateNodeInfo alone decides between a header row and a product row.
        if (trueItemData.getCateNodeInfo() == null) {
            return VIEW_TYPE_PRODUCT
        }
        return VIEW_TYPE_CATE_NODE
    }

    companion object {

        val TAG: String = MarketProductAdapter::class.java.canonicalName

        /**
         * These type values are compared in onBindViewHolder, getItemViewType and
         * getLayoutResourceId.
         */
        const val VIEW_TYPE_PRODUCT = 18
        const val VIEW_TYPE_EMPTY = 19
        const val VIEW_TYPE_RELOAD = 20
        const val VIEW_TYPE_CATE_NODE = 21
    }
}
