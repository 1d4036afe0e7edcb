/*
 * Shows a goods-options sheet that lets a shopper pick a spec and attribute values for one product
 * and change how many are in the cart. The caller builds the launch intent with the goods item and
 * ordering person. onCreate copies them into fields through setData and asks the server for sales
 * and intro text. It then builds the spec tags and attribute list and shows the count for the
 * default choice. Each tag click, attribute change or plus/minus tap recomputes tempItem and its
 * cart keys in dealWithCommCount, reads the stored count and posts refresh events.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dorronor.common.model.Data_WaiMai_ShopDetail
import com.dorronor.common.model.Response_WaiMai_ShopDetail
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.LogUtil
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.GoodsCardGuiGeAdapter
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import com.liaoinstan.springview.utils.DensityUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class GuigeDialogActivity : Activity(), OnRequestSuccessCallback {
    private lateinit var orderingPersonBean: OrderingPersonBean
    private lateinit var item: Goods
    private lateinit var detail: Data_WaiMai_ShopDetail.DetailEntity
    private lateinit var specsEntityList: List<Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity>
    private lateinit var specification: List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity>
    var dialogAdapter: GoodsCardGuiGeAdapter? = null
    private lateinit var context: Context
    /**
     * Screen width less 24dp, set in onCreate; for example 1080px at density 3 gives 1080 - 72 =
     * 1008.
     */
    private var canShowWidth = -1
    /**
     * Width of one spec tag, set so three fit in a row with two 8dp gaps; 1008px gives (1008 - 48)
     * / 3 = 320, and 3 × 320 + 2 × 24 = 1008.
     */
    private var minWidth = 0
    private var unit: String = ""
    private lateinit var spec: Array<String>
    private var isSpecComm = false                           //是否有商品规格
    private lateinit var goodList: MutableList<Goods>  //只是规格商品

    /**
     * Index into specsEntityList and goodList of the current tag; both lists are filled in the
     * same order by setData, so one index serves both.
     */
    private var specPosition = 0
    /**
     * Set by the tag select listener to false when no tag is selected.
     */
    private var isSelect = true
    private var isAttrSelect = true
    private var attrName: String? = null               //商品属性（区分商品）
    private var shopCartAttrName: String? = null          // 属性名称
    private lateinit var tempItem: Goods           //临时存放需添加到购物车中的商品
    private lateinit var mInflater: LayoutInflater
    private lateinit var mValsList: ArrayList<String>
    private lateinit var mAdapter: TagAdapter<String>
    /**
     * Set only by the tvSelected button; when true, dealWithCommCount closes the sheet after a
     * successful add.
     */
    private var isSelectedOk = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guige_dialog)
        context = this
        isSelectedOk = false
        mInflater = LayoutInflater.from(this)

        // The window fills the screen so the sheet can sit at the bottom with its own height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        canShowWidth = resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 24f)
        //设置内容高度
        val layoutParams = findViewById<ConstraintLayout>(R.id.ll_out).layoutParams as ConstraintLayout.LayoutParams
        // The outer and content layouts are both sized to 85% of the screen height, for example
        // 2000px gives 1700px.
        layoutParams.height = (resources.displayMetrics.heightPixels * 0.85).toInt()
        findViewById<ConstraintLayout>(R.id.ll_out).layoutParams = layoutParams

        val contentLayoutParams = findViewById<LinearLayout>(R.id.ll_content).layoutParams
        contentLayoutParams.height = (resources.displayMetrics.heightPixels * 0.85).toInt()
        findViewById<LinearLayout>(R.id.ll_content).layoutParams = contentLayoutParams

        minWidth = (canShowWidth - DensityUtil.dip2px(this, 16f)) / 3



        findViewById<ImageView>(R.id.mIvclose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<RelativeLayout>(R.id.rl_titleBar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // Both extras are read as Serializable under the keys buildIntent writes, so the keys in
        // the companion object must stay in step with these reads.
        val item = intent.getSerializableExtra(GOODS_ITEM) as Goods
        orderingPersonBean = intent.getSerializableExtra(INTENT_PARAM_ORDERING_PERSON_INFO) as OrderingPersonBean
        if (item != null) {
            Log.d("jyw", item.title + " 图片 == " + item.logo)
            findViewById<TextView>(R.id.mTvGoodsName).setText(item.name)
            unit = item.unit
            Glide.with(this)
                .asBitmap()
                .load(item.logo)
                .into(findViewById<ImageView>(R.id.iv_GoodsPhoto))
            findViewById<TextView>(R.id.mTvPrice).setText(item.price)
            val product_id = item.product_id
            // setData must run before the three dealWith calls, since they read goodList,
            // specsEntityList and specification, which it fills.
            setData(item, orderingPersonBean)
            // The request runs through HttpUtils with this activity as callback; its answer only
            // fills the sales, likes and intro texts in onSuccess.
            requestProduct("client/waimai/shop/product", product_id)
            dealWithSpec()
            dealWithAttr()
            // Runs last so that tempItem, attrName and shopCartAttrName end up built from the
            // first spec and the first value of each attribute, replacing what selectTag(0) set
            // before the attribute adapter existed.
            dealWithFirstComm()

        }
        findViewById<TextView>(R.id.addShopCart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addGoods()
            }

        })

        findViewById<TextView>(R.id.tvAdd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addGoods()
            }
        })

        findViewById<TextView>(R.id.tvMinus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The count is refreshed only when the cart helper reports that it removed one;
                // tvMinus is made unclickable whenever the stored count is zero.
                if (SaveCommodityUtils.minusCommodity(tempItem, shopCartAttrName, orderingPersonBean.orderingPersonId)) {
                    dealWithCommCount()
                }
            }
        })
        findViewById<TextView>(R.id.tvSelected).setSelected(true)
        findViewById<TextView>(R.id.tvSelected).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The flag makes dealWithCommCount finish the sheet once the add succeeds; if
                // stock is short, addGoods returns early and the sheet stays open.
                isSelectedOk = true
                addGoods()
            }

        })

    }

    /**
     * Adds one of tempItem to the cart under the current attribute keys, after a stock check.
     */
    private fun addGoods() {
        LogUtil.i("shop_id---" + tempItem.shop_id + "---product_id---" + tempItem.product_id + "--tempItem.sale_sku-" + tempItem.sale_sku)
        // Refuses when one more would exceed stock; with sale_sku 5 and the helper reporting 5 for
        // this shop and product, 5 < 6 shows the toast and nothing is added.
        if (tempItem.sale_sku < SaveCommodityUtils.getGoodsNum(tempItem.shop_id, tempItem.product_id) + 1) {
            ToastUtil.show("库存不足")
            return
        }

        if (SaveCommodityUtils.addCommodity(tempItem, attrName, shopCartAttrName, orderingPersonBean.orderingPersonId)) {
            dealWithCommCount()
        }
    }

    /**
     * Posts a JSON body holding only product_id to the given API path; the result arrives in
     * onSuccess.
     */
    private fun requestProduct(api: String, product_id: String) {
        val paramObject = JSONObject()
        try {
            paramObject.put("product_id", product_id)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val paramStr = paramObject.toString()
        HttpUtils.postUrl(this, api, paramStr, false, this)
    }

    /**
     * Parses the reply with Gson. An error code of "0" updates the unit, sales, likes and intro
     * text, with a fallback string when the intro is empty. Any other code is passed to Utils.exit
     * and its message is toasted. Parse or view failures are caught, toasted and saved through
     * Utils.saveCrashInfo2File.
     */
    override fun onSuccess(url: String?, json: String?) {
        try {
            val gson = Gson()
            val productDetail = gson.fromJson(json, Response_WaiMai_ShopDetail::class.java)
            if (productDetail.error == "0") {
                //商品的信息
                val detail = productDetail.data.detail
                // Overwrites the unit taken from the intent item, so start-selling text built
                // later uses the server's unit.
                unit = detail.unit
                findViewById<TextView>(R.id.mTvSales).setText(String.format(getString(R.string.已售_), detail.sales, detail.unit))
                findViewById<TextView>(R.id.mTvZan).setText(getString(R.string.赞f, detail.good))
                findViewById<TextView>(R.id.tv_goodsInfo).setText(if (TextUtils.isEmpty(detail.intro)) getString(R.string.暂无商品信息) else detail.intro)
            } else {
                Utils.exit(this, productDetail.error)
                ToastUtil.show(productDetail.message)
            }
        } catch (e: Exception) {
            ToastUtil.show(R.string.接口异常)
            Utils.saveCrashInfo2File(e)
            e.printStackTrace()
        }

    }


    override fun onErrorAnimate() {

    }

    override fun onBeforeAnimate() {

    }

    /**
     * 处理规格部分的展示
     */
    private fun dealWithSpec() {
        if (specsEntityList.size > 0 && goodList.size > 0) {
            isSpecComm = true
            findViewById<LinearLayout>(R.id.ll_spec).visibility = View.VISIBLE
            mValsList = ArrayList()
            for (entities in specsEntityList) {
                mValsList.add(entities.spec_name)
            }
            spec = mValsList.toTypedArray()
            mAdapter = object : TagAdapter<String>(spec) {
                override fun getView(parent: FlowLayout, position: Int, s: String?): View {
                    val tv = mInflater.inflate(
                        R.layout.adapter_goodslist_guigedialog_item,
                        findViewById<TagFlowLayout>(R.id.tfl_spec), false) as TextView
                    tv.text = s

                    val layoutParams = tv.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.width = minWidth
                    // Tags in the second and third column of each row of three get an 8dp left
                    // gap, and tags after the first row get an 8dp top gap. Position 4, for
                    // example, gets both.
                    if (position % 3 == 2 || position % 3 == 1) {
                        layoutParams.leftMargin = DensityUtil.dip2px(context, 8f)
                    }
                    if (position > 2) {
                        layoutParams.topMargin = DensityUtil.dip2px(context, 8f)
                    }
                    tv.layoutParams = layoutParams
                    return tv
                }
            }
            findViewById<TagFlowLayout>(R.id.tfl_spec).adapter = mAdapter
            if (spec.size > 0) {
                // The first tag is preselected and applied at once, so price, start-selling text
                // and count match spec 0 before any click.
                mAdapter.setSelectedList(0)
                selectTag(0)
            }

            findViewById<TagFlowLayout>(R.id.tfl_spec).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                    // Returning true marks the click as handled by this listener; the tag itself
                    // then applies the spec through selectTag.
                    selectTag(position)
                    return true
                }

            })

            findViewById<TagFlowLayout>(R.id.tfl_spec).setOnSelectListener(object : TagFlowLayout.OnSelectListener {
                override fun onSelected(selectPosSet: Set<Int>) {
                    if (selectPosSet.size == 0) {
                        isSelect = false
                    } else {
                        isSelect = true
                    }
                }
            })
        } else {
            isSpecComm = false
            findViewById<LinearLayout>(R.id.ll_spec).visibility = View.GONE
        }
    }

    /**
     * Shows the attribute list only when specification has entries, but always installs the
     * adapter so the name builders below can read its key and value maps.
     */
    private fun dealWithAttr() {
        if (specification.size > 0) {
            findViewById<LinearLayout>(R.id.ll_attr).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_attr).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.rv_attr).layoutManager = LinearLayoutManager(context)
        dialogAdapter = GoodsCardGuiGeAdapter(context, minWidth)
        findViewById<RecyclerView>(R.id.rv_attr).adapter = dialogAdapter
        //绑定数据源
        if (dialogAdapter != null) {
            dialogAdapter!!.setData(specification)
        }

        if (dialogAdapter != null)
            dialogAdapter!!.setOnSelectListener(object : GoodsCardGuiGeAdapter.OnSelectListener {
                // Walks the selected positions; a missing or non-zero value sets isAttrSelect true
                // and a zero sets it false, so the last entry decides. The cart count is then
                // refreshed for the new choice.
                override fun onSelected(map: SparseArray<Int>) {
                    val size = map.size()
                    for (i in 0 until size) {
                        val anInt = map.get(i)
                        if (anInt == null || anInt != 0) {
                            isAttrSelect = true
                            if (isSelect) {

                            }
                        } else {
                            isAttrSelect = false
                        }
                    }
                    dealWithCommCount()
                }
            })
    }

    /**
     * 点击的时候调用
     */
    private fun selectTag(position: Int) {
        specPosition = position
        val specsEntity = specsEntityList.get(position)
        findViewById<TextView>(R.id.mTvPrice).text = specsEntity.price
        findViewById<TextView>(R.id.mTvStartSales).text = context.getString(R.string.起售fm, specsEntity.start_selling, unit)
        findViewById<TextView>(R.id.mTvOriginPrice).text = NumberFormatUtils.getInstance().format(Utils.parseDouble(specsEntity.oldprice))
        findViewById<TextView>(R.id.mTvOriginPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        if (specsEntity.price.toFloat() < specsEntity.oldprice.toFloat()) {
            findViewById<TextView>(R.id.mTvOriginPrice).visibility =  View.VISIBLE
        } else {
            findViewById<TextView>(R.id.mTvOriginPrice).visibility = View.GONE
        }
        dealWithCommCount()
    }

    /**
     * Stores the goods and person and builds goodList from the product's specs. Each spec becomes
     * its own Goods whose product_id is the product id, a colon and the spec id, for example
     * "12:3". Its name is the title with the spec name in brackets, and price, stock, photo and
     * discount fields come from the spec.
     */
    fun setData(goods: Goods, personBean: OrderingPersonBean) {
        this.orderingPersonBean = personBean
        item = goods
        goodList = ArrayList<Goods>()
        detail = item!!.productsEntity
        specsEntityList = item!!.productsEntity.specs
        specification = item!!.productsEntity.specification
        // Entries are built only when is_spec is "1" and there are specs; when specs are empty the
        // loop runs zero times, so goodList stays empty.
        if ("1" == item!!.is_spec && specsEntityList.isNotEmpty() || specsEntityList.isEmpty()) {
            val goodsEntity = detail
            for (i in specsEntityList.indices) {
                val entity = Goods()
                entity.setIs_spec(goodsEntity.is_spec)
                entity.setIs_must(goodsEntity.is_must)
                entity.setPrice(specsEntityList.get(i).price)
                entity.setProduct_id(goodsEntity.product_id + ":" + specsEntityList.get(i).spec_id)
                entity.setProductId(goodsEntity.product_id)
                entity.setProductsEntity(goodsEntity)
                entity.setPagePrice(specsEntityList.get(i).package_price)
                entity.setSale_sku(specsEntityList.get(i).sale_sku)
                entity.setShop_id(goodsEntity.shop_id)
                entity.setLogo(specsEntityList.get(i).spec_photo)
                entity.setSpec_id(specsEntityList.get(i).spec_id)
                entity.setName(goodsEntity.title + "(" + specsEntityList.get(i).spec_name + ")")
                entity.specName = specsEntityList.get(i).spec_name
                entity.setShop_name(item!!.shop_name)
                entity.setIs_discount(specsEntityList.get(i).is_discount)
                entity.setOldprice(specsEntityList.get(i).oldprice)
                entity.setDiffprice(specsEntityList.get(i).diffprice)
                LogUtil.i("detail.shop_title()--" + item!!.shop_name)
                entity.setTypeId(item!!.typeId)
                entity.setCate_id(item!!.cate_id)
                entity.setCat_id(item!!.cat_id)
                entity.setIs_half(item!!.is_half)
                entity.setStart_selling(specsEntityList.get(i).start_selling)
                goodList.add(entity)
            }
        }
    }

    /**
     * Recomputes the cart keys for the current spec and attribute choice, shows the chosen names
     * and the stored count, and tells the shop, shop-detail and in-store search screens to
     * refresh. Unlike dealWithFirstComm, it does not switch between the add button and the
     * plus/minus row.
     */
    private fun dealWithCommCount() {
        tempItem = if (isSpecComm) goodList.get(specPosition) else item
        attrName = getAttrName()
        // The cart entry is told apart by the goods name plus the chosen values, for example
        // "Tea(Large)" with "+Less+Hot" gives "Tea(Large)+Less+Hot".
        shopCartAttrName = tempItem.name + getShopCartAttrName()
        val selectedAttrName = getSelectedAttrName()
        val specName = "${tempItem.specName}$selectedAttrName"
        findViewById<TextView>(R.id.mTvChecked).text = getString(R.string.已选s, specName)

        val product_id = tempItem.product_id
        // The count is looked up by product id, this cart name and the ordering person, so the
        // same product with other values or for another person has its own count.
        val count = SaveCommodityUtils.getCommodityCount(product_id, shopCartAttrName, orderingPersonBean.orderingPersonId)
        if (count == 0) {
            findViewById<TextView>(R.id.tvMinus).isClickable = false
        } else {
            findViewById<TextView>(R.id.tvMinus).isClickable = true
        }
        findViewById<TextView>(R.id.tv_comm_count).text = count.toString()
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(InStoreSearchActivity.REFRESH_GOODS))
        if (isSelectedOk) {
            finish()
        }
    }

    /**
     * 选中属性
     */
    fun getSelectedAttrName(): String {
        if (dialogAdapter != null) {
            val valMap = dialogAdapter!!.valMap
            val keyMap = dialogAdapter!!.keyMap

            val sb = StringBuilder()
            val size = keyMap.size()
            for (i in 0 until size) {
                sb.append("/" + valMap.get(i))
            }

            return sb.toString()
        } else {
            return ""
        }
    }

    /**
     * 选中属性
     */
    fun getAttrName(): String? {
        if (dialogAdapter != null) {
            val valMap = dialogAdapter!!.valMap
            val keyMap = dialogAdapter!!.keyMap

            val sb = StringBuilder()
            val size = keyMap.size()
            for (i in 0 until size) {
                sb.append("-" + keyMap.get(i) + "_" + valMap.get(i))
            }

            return sb.toString()
        } else {
            return null
        }
    }

    /**
     * 选中属性
     */
    fun getShopCartAttrName(): String? {
        if (dialogAdapter != null) {
            val valMap = dialogAdapter!!.valMap
            val sb = StringBuilder()
            val size = valMap.size()
            for (i in 0 until size) {
                sb.append("+" + valMap.get(i))
            }
            return sb.toString()
        } else {
            return null
        }
    }

    /**
     * 初始化第一个规格的数量和按钮
     */
    private fun dealWithFirstComm() {
        tempItem = if (isSpecComm) goodList.get(0) else item
        attrName = getFirstAttrName()
        shopCartAttrName = tempItem.name  + getFirstShopCartAttrName()

        val product_id = tempItem.product_id
        val count = SaveCommodityUtils.getCommodityCount(product_id, shopCartAttrName, orderingPersonBean.orderingPersonId)
        if (count == 0) {
            findViewById<TextView>(R.id.tvMinus).isClickable = false
            findViewById<TextView>(R.id.addShopCart).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_opt_btn).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvMinus).isClickable = true
            findViewById<TextView>(R.id.addShopCart).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_opt_btn).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_comm_count).text = count.toString()
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))

    }

    /**
     * 取第一个属性的名字，用来确定商品
     */
    fun getFirstAttrName(): String {
        val sb = StringBuilder()
        if (specification.size > 0) {
            val size = specification.size
            for (i in 0 until size) {
                sb.append("-" + specification.get(i).key + "_" + specification.get(i).`val`[0])
            }
            return sb.toString()
        } else {
            return ""
        }
    }

    /**
     * 取第一个属性的名字，用来确定购物车物品信息
     */
    fun getFirstShopCartAttrName(): String {
        val sb = StringBuilder()
        if (specification.size > 0) {
            val size = specification.size
            for (i in 0 until size) {
                sb.append("+" + specification.get(i).`val`[0])
            }
            return sb.toString()
        } else {
            return ""
        }
    }

    /**
     * Every close path, including the close icon, the title bar and a finished add, plays the
     * sheet's exit animation with no enter animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.guige_exit_out_anim)
    }


    companion object {
        const val GOODS_ITEM = "GOODS_ITEM"
        const val INTENT_PARAM_ORDERING_PERSON_INFO = "orderPersonInfo"

        @JvmStatic
        fun buildIntent(context: Context, goods: Goods, orderingPersonBean: OrderingPersonBean): Intent {
            val intent = Intent(context, GuigeDialogActivity::class.java)
            intent.putExtra(GOODS_ITEM, goods)
            intent.putExtra(INTENT_PARAM_ORDERING_PERSON_INFO, orderingPersonBean)
            return intent
        }
    }


}
