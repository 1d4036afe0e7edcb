/*
 * Shows a bottom-sheet picker for a product's specification combinations, with the price range,
 * stock and buy count. setData must run before the dialog is created, because onCreate reads the
 * photo, limit and price fields that it fills. setData also fills stockMap, keyed by spec ids
 * joined with underscores. Each selection in SpecificationsAdapter calls back into
 * setEnableByStock. That method builds the current key, with "x" for unselected rows, and either
 * resolves a full combination to a StockInfoBean or shows a prompt. It also disables options whose
 * completed combination is sold out. The confirm button passes the buy count and a maximum to
 * onConfirmListener.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.adapter.SpecificationsAdapter
import com.dorronor.mall.model.SpecificationBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.waimai.R
import kotlin.math.min

/**
 * <pre>
 *     desc   : 选择商品时的商品规格弹窗
 * </pre>
 */
class SpecificationsDialog(context: Context) :
    BottomSheetDialog(context, R.style.mall_bottom_dialog) {
    /**
     * 商品规格列表
     */
    val specifications = ArrayList<SpecificationBean>()

    /**
     * 商品库存信息列表
     * key为规格id,用下划线连接 value=库存信息
     */
    val stockMap = HashMap<String, StockInfoBean>()

    /**
     * 没有库存的key的组合列表
     * list[i] = 第i个规格的id列表
     */
    val noStockKeyList = ArrayList<HashSet<String>>()

    /**
     * 当前选中的库存信息
     */
    var selectedStockInfoBean: StockInfoBean? = null

    /**
     * Created in onCreate, so it stays null until the dialog is first shown; the joinActivity
     * setter skips the adapter while it is null.
     */
    var adapter: SpecificationsAdapter? = null

    /**
     * Set only by setData from stockList prices, so reading minPrice, maxPrice or splicePriceStr
     * before setData fails on an uninitialised lateinit.
     */
    private lateinit var _minHuodongPrice: String
    private lateinit var _maxHuodongPrice: String
    private lateinit var _minPrice: String
    private lateinit var _maxPrice: String

    /**
     * Chooses between the activity price range and the normal range on every read, so flipping
     * joinActivity changes the shown range without recomputing anything.
     */
    private val minPrice get() = if (joinActivity) _minHuodongPrice else _minPrice
    private val maxPrice get() = if (joinActivity) _maxHuodongPrice else _maxPrice

    private lateinit var photo: String
    /**
     * A value of 0 or less means no limit; onCreate turns it into Int.MAX_VALUE for the adapter
     * and the confirm maximum.
     */
    var limitCount = 0

    /**
     * 是否参与活动
     * 如果参与活动，则需要显示活动价格
     */
    var joinActivity: Boolean = true
        set(value) {
            // Rewrites the price range and pushes the flag into the adapter with a full refresh so
            // each row redraws its prices.
            field = value
            findViewById<TextView>(R.id.tvGoodsPrice)?.text = splicePriceStr()
            adapter?.apply {
                this.joinActivity = value
                this.notifyDataSetChanged()
            }
        }


    /**
     * 点击确认按钮时的回调
     * 第一个值：context
     * 第二个值：购买数量
     * 第三个值：最大数量
     */
    var onConfirmListener: ((context: Context, count: Int, max: Int) -> Unit)? = null

    /**
     * 当用户选择库存时的回调
     */
    var onSelectListener: ((StockInfoBean, Int) -> Unit)? = null

    /**
     * BottomSheetBehavior.from in onCreate does not assign this field, so onStart only expands the
     * sheet if a caller has set it.
     */
    var mBehavior: BottomSheetBehavior<FrameLayout>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_specifications_layout)

        // Stretches the dialog window to full width and height.
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        findViewById<View>(com.lxj.xpopup.R.id.design_bottom_sheet)?.apply {
            BottomSheetBehavior.from(this)
        }

        Utils.LoadStrPicture(
            context, photo, findViewById(R.id.ivGoodsPic)
        )

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        // A limit of 0 or less becomes Int.MAX_VALUE, so min(maxCount, stock) on confirm reduces
        // to the stock alone.
        var mLimitCount = limitCount
        if (mLimitCount <= 0) {
            mLimitCount = Int.MAX_VALUE
        }
        adapter = SpecificationsAdapter(context, mLimitCount, joinActivity)
        adapter!!.addData(specifications)
        // Runs before the adapter is attached so the enabled state of options and the header text
        // are already computed for the first layout.
        setEnableByStock()
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // The adapter reports whether a full selection now exists, which enables or disables
        // confirm; the stock state is then recomputed and every row redrawn.
        adapter!!.onSelectListener = {
            findViewById<Button>(R.id.btConfirm).isEnabled = it
            setEnableByStock()
            adapter!!.notifyDataSetChanged()
        }


        val maxCount = mLimitCount
        findViewById<Button>(R.id.btConfirm).setOnClickListener {
            // Without a token the user is sent to login and the dialog stays open.
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }
            dismiss()

            // Activity purchases are capped by both the limit and the selected combination's
            // stock, e.g. limit 5 and stock "3" give a maximum of 3. This branch requires
            // selectedStockInfoBean to be set.
            if (joinActivity) {
                onConfirmListener?.invoke(
                    context,
                    adapter!!.buyCount,
                    min(maxCount, selectedStockInfoBean!!.stock.toIntValue())
                )
            } else {
                onConfirmListener?.invoke(
                    context, adapter!!.buyCount, maxCount
                )
            }
        }

        findViewById<TextView>(R.id.tvGoodsPrice).text = splicePriceStr()
    }

    /**
     * @param specLength 规格的数量
     * @param stockList 库存信息列表
     * @param limitCount 限购 0为不限制
     * @param photo 商品图片
     */
    fun setData(
        specLength: Int,
        stockList: List<StockInfoBean>,
        specifications: List<SpecificationBean>,
        maxPrice: String,
        minPrice: String,
        limitCount: Int,
        photo: String
    ) {
        this.limitCount = limitCount
        this.photo = photo

        stockMap.clear()
        noStockKeyList.clear()
        // One id set per spec position, so the number of sets must match the adapter rows or
        // setEnableByStock throws.
        for (i in 0 until specLength) {
            noStockKeyList.add(HashSet())
        }
        val noStockKey = ArrayList<String>()

        this.specifications.clear()

        // stockList must be non-empty, since the first entry seeds all four price bounds.
        _minPrice = stockList[0].price
        _maxPrice = stockList[0].price
        _minHuodongPrice = stockList[0].huodong_price
        _maxHuodongPrice = stockList[0].huodong_price

        //记录无库存的key
        stockList.forEach { stockBean ->
            stockMap[stockBean.stock_name] = stockBean
            // Only integer stock strings are checked, so a value that toIntOrNull cannot parse is
            // not recorded as out of stock.
            stockBean.stock.toIntOrNull()?.also {
                if (it <= 0) {
                    noStockKey.add(stockBean.stock_name)
                }
            }
            _minPrice = minPrice(_minPrice, stockBean.price)
            _maxPrice = maxPrice(_maxPrice, stockBean.price)

            _minHuodongPrice = minPrice(_minHuodongPrice, stockBean.huodong_price)
            _maxHuodongPrice = maxPrice(_maxHuodongPrice, stockBean.huodong_price)
        }

        this.specifications.addAll(specifications)

        // Splits each sold-out key by position, e.g. "3_7" adds "3" to set 0 and "7" to set 1. A
        // key with more parts than specLength would overrun the list.
        for (key in noStockKey) {
            val idArr = key.split("_")
            idArr.forEachIndexed { index, id ->
                noStockKeyList[index].add(id)
            }
        }
    }


    /**
     * Compares as doubles but returns the original string, e.g. "12.5" and "9.9" give "9.9". On a
     * tie priceTwo is returned.
     */
    private fun minPrice(priceOne: String, priceTwo: String): String {
        val toDoubleValue1 = priceOne.toDoubleValue()
        val toDoubleValue2 = priceTwo.toDoubleValue()
        return if (toDoubleValue1 >= toDoubleValue2) {
            priceTwo
        } else {
            priceOne
        }
    }

    /**
     * Mirror of minPrice; on a tie priceOne is returned.
     */
    private fun maxPrice(priceOne: String, priceTwo: String): String {
        val toDoubleValue1 = priceOne.toDoubleValue()
        val toDoubleValue2 = priceTwo.toDoubleValue()
        return if (toDoubleValue1 >= toDoubleValue2) {
            priceOne
        } else {
            priceTwo
        }
    }

    /**
     * 设置规格是否可选
     * 库存为0的规格不可选
     * 规格id包含了所选规格的id，但是库存仍然是0，则设置为不可用
     */
    private fun setEnableByStock() {
        val data = adapter!!.getData()
        // One entry per adapter row, holding the chosen option's uniqueId or "x" when that row has
        // no selection.
        val selectedKey = ArrayList<String>(data.size)
        for (i in data.indices) {
            if (data[i].selectedSpecifications == null) {
                selectedKey.add("x")
            } else {
                selectedKey.add(data[i].selectedSpecifications!!.uniqueId)
            }
        }

        // The adapter rows, the selected key and the per-position sets from setData must all be
        // the same length.
        if (selectedKey.size != noStockKeyList.size || selectedKey.size != data.size || noStockKeyList.size != data.size) {
            throw IllegalStateException(context.getString(R.string.mall_程序出错))
        }

        if (!selectedKey.contains("x")) {
            //全部选中了
            var speId = selectedKey.fold(StringBuilder()) { acc, s -> acc.append(s).append("_") }
                .toString()
            if (speId.endsWith("_")) {
                speId = speId.substring(0, speId.length - 1)
            }
            setSelectedSpec(stockMap[speId])

        } else {
            //没有全部选中
            var speTipStr =
                data.fold(StringBuilder(context.getString(R.string.mall_请选择))) { acc, spe ->
                    if (spe.selectedSpecifications == null) {
                        acc.append(spe.specificationsTitle).append(",")
                    }
                    acc
                }.toString()
            if (speTipStr.endsWith(",")) {
                speTipStr = speTipStr.substring(0, speTipStr.length - 1)
            }
            setUnselectedSpec(speTipStr)
            adapter!!.selectSpec = null
        }


        // For each option, the current key is copied with that option substituted at its own row.
        // For example, with ["12","x","56"] and option "40" in row 1, the key ["12","40","56"] is
        // tested; it stays enabled while any other row is still "x".
        for (i in data.indices) {
            data[i].specifications.forEach { spec ->
                val list = ArrayList(selectedKey)
                list[i] = spec.uniqueId
                spec.isSpecificationsEnable = judgeSelectEnable(list)
            }
        }

    }

    private fun setSelectedSpec(spec: StockInfoBean?) {
        if (spec != null) {
            // The activity price is used only when it is positive and joinActivity is on; the
            // struck-through original price is shown only in that case.
            val isActivity = spec.huodong_price.toDoubleValue() > 0 && joinActivity
            findViewById<TextView>(R.id.tvGoodsPrice).text =
                if (isActivity) spec.huodong_price.moneyFormat() else spec.price.moneyFormat()
            val oldPriceStr = SpannableString(spec.price.moneyFormat())
            oldPriceStr.setSpan(StrikethroughSpan(), 0, oldPriceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvGoodsOldPrice).text = oldPriceStr
            val format =
                context.getString(R.string.mall_stock_format, spec.stock)
            findViewById<TextView>(R.id.tvGoodsInfo).text = format
            findViewById<TextView>(R.id.tvGoodsOldPrice).visibility =
                if (isActivity)View.VISIBLE else View.GONE
            Utils.LoadStrPicture(
                context, spec.photo, findViewById(R.id.ivGoodsPic)
            )
            // Clamps the buy count to the stock and then to the limit, e.g. count 5, stock "3" and
            // limit 2 give min(5,3)=3, then 2.
            adapter!!.buyCount = (
                min(adapter!!.buyCount, spec.stock.toIntValue()).let {
                    if (limitCount > 0) {
                        min(it, limitCount)
                    } else {
                        it
                    }
                }
                //购买数量不能超过库存
            )
        }
        // Runs for a null spec as well, clearing the adapter's and the dialog's selection; the
        // listener fires only for a real combination.
        adapter!!.selectSpec = spec
        selectedStockInfoBean = spec
        if (onSelectListener != null && spec != null) {
            onSelectListener!!.invoke(selectedStockInfoBean!!, adapter!!.buyCount)
        }

    }

    private fun setUnselectedSpec(specInfo: String) {
        findViewById<TextView>(R.id.tvGoodsOldPrice).visibility = View.GONE
        findViewById<TextView>(R.id.tvGoodsInfo).text = specInfo
        findViewById<TextView>(R.id.tvGoodsPrice).text = splicePriceStr()
    }

    /**
     * Returns a StringBuilder used directly as the TextView text, e.g. "min-max" from the range
     * picked by joinActivity.
     */
    private fun splicePriceStr() = StringBuilder().apply {
        append(minPrice.moneyFormat())
        append("-")
        append(maxPrice.moneyFormat())
    }

    /**
     * 判断该规格是否可选
     * selectedList 值为规格的id 如果是未选择的，规格id为x
     * 判断已选规格组合在stockMap中的库存是否为0
     * 比如 list[0] = 石榴
     * list[1] = 红色
     * list[2] = x
     * 有x时返回true；全部选中时，组合的库存为0则返回false
     * 否则返回true
     */
    private fun judgeSelectEnable(selectedList: ArrayList<String>): Boolean {
        // Returns false only when a complete combination is in stockMap with a stock of 0 or less.
        // Any combination that still holds an "x" stays selectable.
        if (selectedList.contains("x")) {
            return true
        }

        // The key is joined in the same row order as stock_name. A missing key or non-integer
        // stock leaves the option enabled.
        val stock = stockMap[selectedList.joinToString("_")]?.stock?.toIntOrNull()
        val isSoldOut = stock != null && stock <= 0
        return !isSoldOut
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded, skipping the collapsed state.
        mBehavior?.apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        // On every start, re-applies the selected combination's price, struck-through old price
        // and stock text. The buy count and picture are left untouched.
        selectedStockInfoBean?.also {
            val isActivity = it.huodong_price.toDoubleValue() > 0 && joinActivity
            findViewById<TextView>(R.id.tvGoodsPrice).text = if (isActivity) {
                it.huodong_price.moneyFormat()
            } else {
                it.price.moneyFormat()
            }
            val oldPriceStr = SpannableString(it.price.moneyFormat())
            oldPriceStr.setSpan(StrikethroughSpan(), 0, oldPriceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvGoodsOldPrice).text = oldPriceStr
            val format =context.getString(R.string.mall_stock_format, it.stock)
            findViewById<TextView>(R.id.tvGoodsInfo).text = format
            findViewById<TextView>(R.id.tvGoodsOldPrice).visibility = if (isActivity) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    }
}
