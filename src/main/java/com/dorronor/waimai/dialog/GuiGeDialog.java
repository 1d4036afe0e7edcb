/*
 * A spec-selection dialog for a takeaway item: it shows the item's discount and price, lets the
 * user pick one spec tag and one value per attribute group, and adds or removes units in the
 * stored cart. setData must run before show, because initData reads the item, its detail and the
 * ordering person that setData stores. show rebuilds every list and default selection, then sets
 * tempItem, attrName and shopCartAttrName, which the add and minus clicks use as the cart key.
 * Each count refresh reads the stored count from SaveCommodityUtils and posts EventBus refresh
 * messages so the list screens can update their stock numbers.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.InStoreSearchActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopDetailActivity;
import com.dorronor.waimai.adapter.GuiGeDialogAdapter;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 规格对话框
 */
public class GuiGeDialog extends Dialog {

    @BindView(R.id.tv_comment_name)
    TextView tvCommentName;
    @BindView(com.taihaomai.shb.R.id.tfl_spec)
    TagFlowLayout tflSpec;
    @BindView(com.taihaomai.shb.R.id.ll_spec)
    LinearLayout llSpec;
    @BindView(com.taihaomai.shb.R.id.rv_attr)
    RecyclerView rvAttr;
    @BindView(com.taihaomai.shb.R.id.ll_attr)
    LinearLayout llAttr;
    @BindView(R.id.tv_comm_pices)
    TextView tvCommPices;
    @BindView(R.id.tv_comm_product)
    TextView tvCommProduct;
    @BindView(com.taihaomai.shb.R.id.tvMinus)
    TextView tvMinus;
    @BindView(com.taihaomai.shb.R.id.tv_comm_count)
    TextView tvCommCount;
    @BindView(com.taihaomai.shb.R.id.tvAdd)
    TextView tvAdd;
    @BindView(R.id.tv_activity_symbol)
    TextView tvActivitySymbol;
    @BindView(R.id.tv_xiangou)
    TextView tvXiangou;
    @BindView(R.id.tv_shenyu)
    TextView tvShenyu;
    @BindView(R.id.ll_activity)
    LinearLayout llActivity;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_start_sale)
    TextView tvStartSale;

    /**
     * Cleared by the spec tag listener when no tag is selected; the attribute listener reads it to
     * decide whether add may be enabled.
     */
    private boolean isSelect = true;//是否选择
    /**
     * False once an attribute entry reports 0, and stays false until a later attribute callback
     * finds no 0 entries; setAdd reads it when a spec tag is selected again.
     */
    private boolean isAttrSelect = true;//规格是否选择
    /**
     * Set by dealWithSpec; when true, the current goods comes from goodList at specPosition
     * instead of the plain item.
     */
    private boolean isSpecComm = false; //商品是否有规格
    private String[] spec;
    /**
     * Index used both for the tags and for goodList; both are built from specsEntityList in the
     * same order, so the same index refers to the same spec.
     */
    private int specPosition = 0;//商品规格内key位置
    private LayoutInflater mInflater;
    private TagAdapter<String> mAdapter;
    private List<String> mValsList;
    private List<Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity> specsEntityList;
    private GuiGeDialogAdapter dialogAdapter;
    /**
     * Built as "-key_value" pairs, one per attribute; passed to addCommodity along with the cart
     * name.
     */
    private String attrName; //规格属性
    private String unit;//单位
    private Context context;
    private Goods item;
    /**
     * One Goods per spec entry, built in setData only when the item has specs; it stays empty
     * otherwise.
     */
    private List<Goods> goodList;//显示的规格商品
    private OrderingPersonBean orderingPersonBean;
    /**
     * Cart key made of the goods name followed by "+value" for each attribute; for example
     * "Tea(Large)+Less".
     */
    private String shopCartAttrName;//购物车规格名称
    /**
     * The goods that the add and minus buttons act on; it is replaced on every count refresh.
     */
    private Goods tempItem;//操作商品
    private List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity> specification;//商品规格属性
    private Data_WaiMai_ShopDetail.DetailEntity detail;

    /**
     * The context is kept for inflating tag views, reading the screen width and formatting
     * strings.
     */
    public GuiGeDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guige_layout);
        ButterKnife.bind(this);
        // The dialog can only be closed by the close button or back.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is five sixths of the screen width; for example a 1080 px screen gives 900
        // px.
        lp.width = (Utils.getScreenW(context) * 5 / 6);
        window.setAttributes(lp);

    }

    @Override
    public void show() {
        // super.show creates the dialog first, which runs onCreate and binds the views, so they
        // exist before initData touches them.
        super.show();
        initData();
    }

    private void initData() {
        // Order matters: dealWithSpec sets isSpecComm, and dealWithFirstComm reads it last.
        // dealWithFirstComm also overwrites the names that selectTag built while no attribute
        // adapter existed yet.
        dealWithDiscount();
        dealWithSpec();
        dealWithAttr();
        tvCommentName.setText(detail.title);
        // Add starts enabled; the attribute and spec listeners may disable it later.
        tvAdd.setSelected(true);
        tvAdd.setClickable(true);
        dealWithFirstComm();
    }

    private void dealWithDiscount() {
        // Only the string "1" turns on the discount row; any other value, null included, hides
        // that row and the original price.
        if ("1".equals(detail.is_discount)) {
            llActivity.setVisibility(View.VISIBLE);
            tvActivitySymbol.setText(detail.disclabel);
            tvXiangou.setText(detail.quotalabel);
            tvShenyu.setText(context.getString(R.string.剩余份, detail.sale_sku + ""));
            tvOriginalPrice.setVisibility(View.VISIBLE);
            // OR-ing in the strike-through flag keeps the paint's other flags.
            tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(detail.oldprice)));
        } else {
            llActivity.setVisibility(View.GONE);
            tvOriginalPrice.setVisibility(View.GONE);
        }
    }

    /**
     * 处理第一个显示的商品
     */
    private void dealWithFirstComm() {
        // Shows the default selection: the first spec's goods or the plain item, and the first
        // value of every attribute. For example, spec "Large" with attribute key "Sugar" and
        // values ["Less", …] gives attrName "-Sugar_Less" and cart name "Tea(Large)+Less".
        if (isSpecComm) {
            tempItem = goodList.get(0);
        } else {
            tempItem = item;
        }
        attrName = getFirstAttrName();
        shopCartAttrName = tempItem.name + getFirstShopCartAttrName();
        int commodityCount = SaveCommodityUtils.getCommodityCount(tempItem.product_id, shopCartAttrName, orderingPersonBean.getOrderingPersonId());
        // Minus can only be pressed when the stored count for this key is above zero.
        if (commodityCount == 0) {
            tvMinus.setClickable(false);
        } else {
            tvMinus.setClickable(true);
        }
        tvCommCount.setText(String.valueOf(commodityCount));
        tvStartSale.setText(context.getString(R.string.起售fm, tempItem.getStart_selling(),unit));
        //刷新列表页的库存数
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
    }

    private void dealWithAttr() {
        // Attribute groups are shown only when there is at least one.
        if (specification != null && specification.size() > 0) {
            llAttr.setVisibility(View.VISIBLE);
            // With more than two groups, the list gets a fixed size of 4/5 by 2/3 of the screen
            // width; for 1080 px that is 864 by 720 px. Otherwise it wraps its content.
            if (specification.size() > 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = Utils.getScreenW(context) * 4 / 5;
                params.height = Utils.getScreenW(context) * 2 / 3;
                rvAttr.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rvAttr.setLayoutParams(params);
            }

        } else {
            llAttr.setVisibility(View.GONE);
        }
        rvAttr.setLayoutManager(new LinearLayoutManager(context));
        dialogAdapter = new GuiGeDialogAdapter(context);
        rvAttr.setAdapter(dialogAdapter);
        dialogAdapter.setData(specification);
        // Checks the entries in index order. The first entry equal to 0 disables add, shows a
        // count of 0 and returns. Each non-zero entry before it has already run the enabled
        // branch.
        dialogAdapter.setOnSelectListener(map -> {
            for (int i = 0; i < map.size(); i++) {
                if (map.get(i) == 0) {
                    tvAdd.setSelected(false);
                    tvAdd.setClickable(false);
                    tvCommCount.setText(String.valueOf(0));
                    isAttrSelect = false;
                    return;
                }
                isAttrSelect = true;
                // Even with every attribute set, add stays off while no spec tag is selected.
                if (isSelect) {
                    tvAdd.setSelected(true);
                    tvAdd.setClickable(true);
                    dealWithCommCount();
                } else {
                    tvAdd.setSelected(false);
                    tvAdd.setClickable(false);
                    tvCommCount.setText(String.valueOf(0));
                }
            }
        });
    }

    /**
     * 获取属性选择数量
     */
    private void dealWithCommCount() {
        // Uses the user's current choices, unlike dealWithFirstComm: the goods at specPosition,
        // and the names built from the attribute adapter's maps. It also notifies the in-store
        // search screen.
        if (isSpecComm) {
            tempItem = goodList.get(specPosition);
        } else {
            tempItem = item;
        }
        attrName = getAttrName();
        shopCartAttrName = tempItem.name + getShopCartAttrName();
        int commodityCount = SaveCommodityUtils.getCommodityCount(tempItem.product_id, shopCartAttrName, orderingPersonBean.getOrderingPersonId());
        if (commodityCount == 0) {
            tvMinus.setClickable(false);
        } else {
            tvMinus.setClickable(true);
        }
        tvCommCount.setText(String.valueOf(commodityCount));
        //刷新列表页的库存数
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
    }

    private void dealWithSpec() {
        // Spec mode needs both spec entries and the goods built from them; with specs but no goods
        // (for example when is_spec is not "1"), the dialog falls back to the item's own price.
        if (specsEntityList != null && specsEntityList.size() > 0 && !goodList.isEmpty()) {
            isSpecComm = true;
            llSpec.setVisibility(View.VISIBLE);
            //规格名集合
            mValsList = new ArrayList<>();
            for (Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity entities : specsEntityList) {
                mValsList.add(entities.spec_name);
            }
            //规格名数组
            spec = mValsList.toArray(new String[mValsList.size()]);
            //加载规格数据
            mAdapter = new TagAdapter<String>(spec) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.adapter_guige_dialog_item,
                            tflSpec, false);
                    tv.setText(s);
                    return tv;
                }

            };
            tflSpec.setAdapter(mAdapter);
            if (spec != null && spec.length > 0) {
                //设置默认选中
                mAdapter.setSelectedList(0);
                selectTag(0);
            }
            //规格点击事件
            tflSpec.setOnTagClickListener((view, position, parent) -> {
                selectTag(position);
                return true;
            });
            tflSpec.setOnSelectListener(selectPosSet -> {
                // An empty selection means the only tag was deselected: the count shows 0, the
                // price texts are hidden and add is disabled.
                if (selectPosSet.size() == 0) {
                    isSelect = false;
                    tvCommCount.setText(String.valueOf(0));
                    setAdd(isSelect, false);
                } else {
                    isSelect = true;
                    // Recomputes the count before setAdd so that the attribute state is applied to
                    // the restored selection.
                    dealWithCommCount();
                    setAdd(isSelect, isAttrSelect);
                }
            });
        } else {
            isSpecComm = false;
            llSpec.setVisibility(View.GONE);
            tvCommPices.setText(getFomatPrice(detail.price));
            tvCommProduct.setText("");
        }
    }

    /**
     * Formats the price and draws its first character at 10 dip. Double.parseDouble throws on a
     * null or non-numeric string.
     */
    private SpannableString getFomatPrice(String price) {
        String formatPriceStr = NumberFormatUtils.getInstance().format(Double.parseDouble(price));
        SpannableString spannableString1 = new SpannableString(formatPriceStr);
        spannableString1.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString1;
    }

    /**
     * 设置add的可点击状态
     *
     * @param selectComm
     * @param selectAdd
     */
    private void setAdd(boolean selectComm, boolean selectAdd) {
        tvAdd.setSelected(selectAdd);
        tvAdd.setClickable(selectAdd);
        tvCommPices.setVisibility(selectComm ? View.VISIBLE : View.GONE);
        tvCommProduct.setVisibility(selectComm ? View.VISIBLE : View.GONE);
    }

    private void selectTag(int i) {
        // specPosition must be set before dealWithCommCount, which uses it to pick the goods from
        // goodList.
        specPosition = i;
        Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity specsEntity = specsEntityList.get(i);
        tvCommPices.setText(getFomatPrice(specsEntity.price));
        tvStartSale.setText(context.getString(R.string.起售fm,specsEntity.start_selling,unit));
        tvOriginalPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(specsEntity.oldprice)));
        tvCommProduct.setText("(" + specsEntity.spec_name + ")");
        dealWithCommCount();
    }


    @OnClick({R.id.iv_close, com.taihaomai.shb.R.id.tvMinus, com.taihaomai.shb.R.id.tvAdd})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == com.taihaomai.shb.R.id.tvMinus) {
            // The count is re-read only when the utility reports that the removal happened.
            if (SaveCommodityUtils.minusCommodity(tempItem, shopCartAttrName, orderingPersonBean.getOrderingPersonId())) {
                dealWithCommCount();
            }
        } else if (id == com.taihaomai.shb.R.id.tvAdd) {
            LogUtil.i("shop_id---" + tempItem.shop_id + "---product_id---" + tempItem.product_id + "--tempItem.sale_sku-"+tempItem.sale_sku);
            //先判断库存数
            if(tempItem.sale_sku < SaveCommodityUtils.getGoodsNum(tempItem.shop_id, tempItem.product_id)+1){
                ToastUtil.show("库存不足");
                return;
            }
            // attrName is passed as the displayed attributes, and shopCartAttrName as the line
            // key.
            if (SaveCommodityUtils.addCommodity(tempItem, attrName, shopCartAttrName, orderingPersonBean.getOrderingPersonId())) {
                dealWithCommCount();
            }
        }
    }

    /**
     * 显示在选择规格上的名称
     *
     * @return
     */
    public String getAttrName() {
        // Joins "-key_value" for indexes 0 to size−1 of the key map, and reads the value at the
        // same index. A missing index in a SparseArray yields null, which appends the text "null".
        // Returns null when no adapter exists yet.
        if (dialogAdapter != null) {
            SparseArray<String> valMap = dialogAdapter.getValMap();
            SparseArray<String> keyMap = dialogAdapter.getKeyMap();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keyMap.size(); i++) {
                sb.append("-" + keyMap.get(i) + "_" + valMap.get(i));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * 加入购物车的商品名称
     *
     * @return
     */
    public String getShopCartAttrName() {
        // Joins "+value" for indexes 0 to size−1 of the value map; returns null before the
        // attribute adapter exists.
        if (dialogAdapter != null) {
            SparseArray<String> valMap = dialogAdapter.getValMap();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < valMap.size(); i++) {
                sb.append("+" + valMap.get(i));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Uses the first value of each attribute, so each val array must hold at least one item;
     * returns "" rather than null when there are no attributes.
     */
    public String getFirstAttrName() {
        StringBuilder sb = new StringBuilder();
        if (specification != null && specification.size() > 0) {
            for (int i = 0; i < specification.size(); i++) {
                sb.append("-" + specification.get(i).key + "_" + specification.get(i).val[0]);
            }
            return sb.toString();
        }
        return "";
    }

    public String getFirstShopCartAttrName() {
        StringBuilder sb = new StringBuilder();
        if (specification != null && specification.size() > 0) {
            for (int i = 0; i < specification.size(); i++) {
                sb.append("+" + specification.get(i).val[0]);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * 设置数据
     *
     * @param item
     * @param orderingPersonBean
     */
    public void setData(Goods item, OrderingPersonBean orderingPersonBean) {
        this.orderingPersonBean = orderingPersonBean;
        this.item = item;
        this.unit = item.getUnit();
        goodList = new ArrayList<>();
        detail = item.productsEntity;
        specsEntityList = item.productsEntity.specs;
        specification = item.productsEntity.specification;
        //有规格设置
        if ("1".equals(item.is_spec)) {
            if (specsEntityList == null) {
                return;
            }
            for (int i = 0; i < specsEntityList.size(); i++) {
                Goods goods = new Goods();
                goods.setIs_spec(detail.is_spec);
                goods.setIs_must(detail.is_must);
                goods.setPrice(specsEntityList.get(i).price);
                //商品id，为了区别添加商品规格是否为新的一条：商品id:商品规格id
                goods.setProduct_id(detail.product_id + ":" + specsEntityList.get(i).spec_id);
                goods.setProductId(detail.product_id);
                goods.setProductsEntity(detail);
                goods.setPagePrice(specsEntityList.get(i).package_price);
                goods.setSale_sku(specsEntityList.get(i).sale_sku);
                goods.setShop_id(detail.shop_id);
                goods.setLogo(specsEntityList.get(i).spec_photo);
                goods.setSpec_id(specsEntityList.get(i).spec_id);
                // The name carries the spec in brackets, and this name starts every cart key built
                // from it.
                goods.setName(detail.title + "(" + specsEntityList.get(i).spec_name + ")");
                goods.setShop_name(item.getShop_name());
                goods.setIs_discount(specsEntityList.get(i).is_discount);
                goods.setOldprice(specsEntityList.get(i).oldprice);
                goods.setDiffprice(specsEntityList.get(i).diffprice);
                LogUtil.i("detail.shop_title()--" + item.getShop_name());
                goods.setTypeId(item.typeId);
                goods.setCate_id(item.getCate_id());
                goods.setCat_id(item.getCat_id());
                goods.setIs_half(item.getIs_half());
                goods.setStart_selling(specsEntityList.get(i).start_selling);
                goodList.add(goods);
            }
        }

    }
}
