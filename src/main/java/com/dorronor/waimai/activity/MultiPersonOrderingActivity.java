/*
 * Runs a group-ordering screen for one shop, where each ordering person keeps a separate item list
 * shown in a RecyclerView. Shop settings arrive as a serialized ShopInfo extra. Editing a person
 * copies that person's items into the shared ShopCarOperator cart, opens the shop screen for a
 * clone of the person, and reads the saved items back in onActivityResult. After each change,
 * updateInfo recomputes the total, the required-item check and the minimum-order tip. Settlement
 * joins every person's items into one string for the confirm-order screen, and exit keeps one
 * person's items in the cart before finishing.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.BuildConfig;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.MultiPersonAdapter;
import com.dorronor.waimai.dialog.TipDialog2;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.ShopCarOperator;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MultiPersonOrderingActivity extends AppCompatActivity {
    public static final String TAG = MultiPersonOrderingActivity.class.getSimpleName();

    private static final String INTENT_PARAM_SHOPINFO = "shopInfo";
    private static final int REQUEST_CODE_SHOP = 102;
    private static final int REQUEST_CODE_CONFRIM_ORDER = 103;
    /**
     * Result code set before finishing on exit; -2 differs from Android's RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the caller can recognise an exit through the dialog.
     */
    public static final int RESULT_CODE_CANCLE = -2;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.fl_add_ordering_person)
    FrameLayout flAddOrderingPerson;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_settlement)
    TextView tvSettlement;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_unlock)
    TextView tvUnlock;
    @BindView(R.id.fl_locked)
    FrameLayout flLocked;
    @BindView(R.id.tv_go_ziti)
    TextView tvGoZiti;
    @BindView(R.id.ll_go_ziti)
    LinearLayout llGoZiti;
    @BindView(R.id.rv_persons)
    RecyclerView rvPersons;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.fl_empty_view)
    FrameLayout flEmptyView;
    private MultiPersonAdapter adapter;
    /**
     * True when the shop's isMust flag is "1"; settlement then needs at least one item whose
     * is_must is "1".
     */
    private boolean haveMustInShop;
    private boolean canZeroZiti;
    private String minAmount;
    /**
     * Recomputed by every updateInfo call from the items of all current persons, and read by
     * validForMust.
     */
    private boolean haveMustInCommodities;
    /**
     * Whether the total reached minAmount at the last updateInfo; passed on to the confirm-order
     * screen.
     */
    private boolean isStartingPrice;
    private boolean isOpen;
    private String peiType;
    private String shopId;
    /**
     * Persons removed through the adapter, in removal order, so findFromDeletedData can still fall
     * back to their items on exit; created only in initData.
     */
    private ArrayList<OrderingPersonBean> deleteOrderPersonData;

    /**
     * ShopInfo travels as a Serializable extra, and onCreate casts it back and reads its fields
     * without a null check, so callers must always supply it.
     */
    public static Intent buildIntent(Context context, ShopActivity.ShopInfo shopInfo) {
        Intent intent = new Intent(context, MultiPersonOrderingActivity.class);
        intent.putExtra(INTENT_PARAM_SHOPINFO, shopInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTextColor(getWindow());
        setContentView(R.layout.activity_multi_person_ordering);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the subscribers below only receive
        // events while the screen exists.
        EventBus.getDefault().register(this);

        ShopActivity.ShopInfo shopInfo = (ShopActivity.ShopInfo) getIntent().getSerializableExtra(INTENT_PARAM_SHOPINFO);
        shopId = shopInfo.shopId;
        // isMust and canZeroZiti are string flags; only the exact value "1" counts as true.
        haveMustInShop = "1".equals(shopInfo.isMust);
        canZeroZiti = "1".equals(shopInfo.canZeroZiti);
        minAmount = shopInfo.minAmount;
        peiType = shopInfo.peiType;
        isOpen = shopInfo.isOpen;
        initView();
        // initData runs only on a fresh start; when a saved state exists, restoreData handles it
        // instead.
        if (savedInstanceState == null) {
            initData();
        } else {
            restoreData(savedInstanceState);
        }
    }

    /**
     * Finishes the screen when the message text is exactly "orderSubmitted"; any other
     * MessageEvent is ignored.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if ("orderSubmitted".equals(event.message)) {
            //finish from ConfirmOrderActivity
            finish();
        }
    }

    /**
     * Reacts to the same "orderSubmitted" message as onMessageEvent and also finishes the screen.
     */
    @Subscribe
    public void onEvent(MessageEvent messageEvent) {
        if ("orderSubmitted".equals(messageEvent.message)) {
            //finish from ConfirmOrderActivity
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void restoreData(Bundle savedInstanceState) {
    }

    /**
     * Creates person number 1 and asks ShopCarOperator to set up the cart for group ordering. The
     * person is added and the totals shown only when that succeeds; otherwise the list stays empty
     * and an error is logged.
     */
    private void initData() {
        // Allocated here, so the remove listener and the exit search both depend on initData
        // having run first.
        deleteOrderPersonData = new ArrayList<>();
        OrderingPersonBean orderingPersonBean = generateNewOrderingPerson(1);
        ShopCarOperator instance = ShopCarOperator.getInstance();
        boolean initResult = instance.initShopCarForMultiPersonOrdering(shopId, orderingPersonBean);
        if (initResult) {
            adapter.addItemData(orderingPersonBean);
            adapter.notifyDataSetChanged();
            updateInfo();
        } else {
            Log.e(TAG, "onCreate: 初始化多人订餐购物车出错");
        }
    }

    private void initView() {
        adapter = new MultiPersonAdapter(this);
        // Modify on a row first syncs that person's items into the cart and then opens the shop
        // screen.
        adapter.setOnItemModifyListener((position, itemData) -> {
            prepareShopCarData(itemData);
        });
        adapter.setOnItemRemoveListener((position, itemData) -> {
            // The removed person is kept so that their items can still be put back into the cart
            // on exit; the empty view appears once no person remains.
            deleteOrderPersonData.add(itemData);
            if (adapter.getAllData().size() == 0) {
                flEmptyView.setVisibility(View.VISIBLE);
            }
            updateInfo();
        });
        rvPersons.setLayoutManager(new LinearLayoutManager(this));
        rvPersons.setAdapter(adapter);
    }

    /**
     * The shop screen receives a clone rather than the adapter's instance, and the changed person
     * comes back through onActivityResult under REQUEST_CODE_SHOP. If cloning throws, the stack
     * trace is printed and nothing opens.
     */
    private void goShop(OrderingPersonBean itemData) {
        try {
            //进入多人订餐的店铺页
            Intent intent = ShopActivity.buildMultiPersonOrderingIntent(MultiPersonOrderingActivity.this, shopId, (OrderingPersonBean) itemData.clone());
            startActivityForResult(intent, REQUEST_CODE_SHOP);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and only REQUEST_CODE_SHOP has a case, so a result from the
        // confirm-order screen leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SHOP: {
                    // The returned person's id is the key for the items SaveCommodityUtils stored
                    // for this shop and person.
                    OrderingPersonBean orderingPersonBean = (OrderingPersonBean) data.getSerializableExtra("orderingPerson");
                    List<Commodity> commodityList = SaveCommodityUtils.getCommodityList(shopId, orderingPersonBean.getOrderingPersonId());
                    // With no saved items the person's items are cleared, and the adapter and
                    // totals are updated as usual.
                    if (commodityList != null && commodityList.size() != 0) {
                        orderingPersonBean.setCommodities(commodityList);
                    } else {
                        Log.i(TAG, "onActivityResult: 购物车数据出错");
                        orderingPersonBean.setCommodities(new ArrayList<>());
                    }
                    //更新
                    boolean updateResult = adapter.updateItemCommodities(orderingPersonBean);
                    if (updateResult) {
                        adapter.notifyDataSetChanged();
                    }
                    updateInfo();
                    break;
                }
            }
        }
    }

    //更新选中商品总额、结算、起送方式
    private void updateInfo() {
        List<Commodity> tempTotalComodities = new ArrayList<>();
        List<OrderingPersonBean> allData = adapter.getAllData();
        for (OrderingPersonBean allDatum : allData) {
            List<Commodity> commodities = allDatum.getCommodities();
            if (commodities != null && commodities.size() > 0) {
                tempTotalComodities.addAll(commodities);
            }
        }
        //至少需要一个必点
        haveMustInCommodities = false;
        //总额
        double totalPrice = 0;
        for (Commodity tempTotalComodity : tempTotalComodities) {
            int count = tempTotalComodity.getCount();
            double packagePrice = tempTotalComodity.getPackage_price();
            double originPrice = tempTotalComodity.getOldprice();
            // Per line, the amount is count times (package price plus oldprice), so packaging is
            // charged once per unit.
            totalPrice += count * (packagePrice + originPrice);
            boolean tempMust = "1".equals(tempTotalComodity.getIs_must());
            haveMustInCommodities = tempMust || haveMustInCommodities;
        }
        tvTotalPrice.setText(NumberFormatUtils.getInstance().format(totalPrice));
        //校验必点
        boolean validMust = validForMust();
        // Self-pickup is offered only when the required-item rule holds and canZeroZiti is set;
        // this check ignores both the minimum amount and isOpen.
        if (validMust && canZeroZiti) {
            llGoZiti.setVisibility(View.VISIBLE);
        } else {
            llGoZiti.setVisibility(View.GONE);
        }
        double minPrice = Utils.parseDouble(minAmount);
        // A closed shop always hides settle and shows the closed tip, whatever the total is.
        if (isOpen) {
            if (haveMustInShop && !haveMustInCommodities) {
                //需要校验必点
                tvSettlement.setVisibility(View.GONE);
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText(R.string.请添加必点商品);
            } else {
                // A total exactly equal to minPrice counts as reached and shows the settle button.
                if (totalPrice >= minPrice) {
                    isStartingPrice = true;
                    tvSettlement.setVisibility(View.VISIBLE);
                    tvTips.setVisibility(View.GONE);
                } else {
                    isStartingPrice = false;
                    tvSettlement.setVisibility(View.GONE);
                    tvTips.setVisibility(View.VISIBLE);
                    String tip;
                    // With some items, the tip gives the shortfall (minimum 30 and total 18 give
                    // 12); with nothing selected, it gives the full minimum.
                    if (totalPrice > 0) {
                        tip = getString(R.string.差多少起送, NumberFormatUtils.getInstance().format(minPrice - totalPrice));
                    } else {
                        tip = getString(R.string.起送价, NumberFormatUtils.getInstance().format(minPrice));
                    }
                    tvTips.setText(tip);
                }
            }
        } else {
            tvTips.setText(R.string.已打烊);
            tvTips.setVisibility(View.VISIBLE);
            tvSettlement.setVisibility(View.GONE);
        }
    }

    //校验必点(多人订餐使用)
    private boolean validForMust() {
        // True if the shop requires nothing, or if it requires an item and the items include one.
        // It reads haveMustInCommodities, so it reflects the state as of the last updateInfo.
        return (haveMustInCommodities && haveMustInShop) || !haveMustInShop;
    }

    //准备shopcar中的数据
    private void prepareShopCarData(OrderingPersonBean itemData) {
        List<Commodity> commodities = itemData.getCommodities();
        if (commodities != null && commodities.size() != 0) {
            ShopCarOperator shopCarOperator = ShopCarOperator.getInstance();
            shopCarOperator.cleanShopCar(shopId, itemData);
            shopCarOperator.insertShopCarData(commodities, new ShopCarOperator.OperatorCallBack() {
                @Override
                public void onSuccess() {
                    goShop(itemData);
                }

                @Override
                public void onFail() {
                    Toast.makeText(MultiPersonOrderingActivity.this, "数据出错！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            goShop(itemData);
        }
    }

    //添加一个新订餐人
    private OrderingPersonBean generateNewOrderingPerson(int index) {
        // The display name is a format string filled with index; the id is the current time in
        // milliseconds as text, and it is later the lookup key for saved items.
        String name = getString(R.string.f订餐人, index);
        //订餐人id策略：System.currentTimeMillis()
        String id = System.currentTimeMillis() + "";
        return new OrderingPersonBean(id, name, index);
    }

    //添加订餐人
    private void showSelectDialog() {

        // Adds a person straight away; no dialog is shown.
        addOrderingPerson();
    }

    /**
     * Settle needs the required-item rule and a login token, while self-pickup needs only the
     * token. Both call jumpToConfirmOrder directly, and without a token Utils.goLogin opens login
     * instead.
     */
    @OnClick({R.id.iv_close, R.id.fl_add_ordering_person, R.id.tv_unlock, R.id.tv_settlement, R.id.ll_go_ziti})
    public void onViewClicked(View view) {
        boolean flag;
        switch (view.getId()) {
            case R.id.iv_close:
                showExitDialog();
                break;
            case R.id.fl_add_ordering_person:
                showSelectDialog();
                break;
            case R.id.tv_unlock:
                showUnlockDialog();
                break;
            case R.id.tv_settlement:
                flag = validForMust();
                if (flag) {
                    if (!TextUtils.isEmpty(Api.TOKEN)) {
                        //非强制到店自取
                        jumpToConfirmOrder(false);
                    } else {
                        Utils.goLogin(this);

                    }
                } else {
                    Toast.makeText(this, R.string.请选择必点商品, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_go_ziti:
                if (!TextUtils.isEmpty(Api.TOKEN)) {
                    jumpToConfirmOrder(true);
                } else {
                    Utils.goLogin(this);
                }
                break;

        }
    }

    //显示解锁对话框
    private void showUnlockDialog() {
        // Confirming only hides the locked overlay; no cart or list data changes.
        TipDialog2 unlockDialog = new TipDialog2(this);
        unlockDialog.setButtonText(R.string.取消, R.string.解锁);
        unlockDialog.setTipTitle(R.string.确认解锁);
        unlockDialog.setMessage(R.string.解锁后);
        unlockDialog.setPositiveListener(view -> {
            flLocked.setVisibility(View.GONE);
            unlockDialog.dismiss();
        });
        unlockDialog.show();
    }

    //显示结算对话框
    private void showSettlementDialog(boolean ziti) {
        // Confirming shows the locked overlay before opening the confirm-order screen with the
        // given pickup flag.
        TipDialog2 settlementDialog = new TipDialog2(this);
        settlementDialog.setTipTitle(R.string.确认结算);
        settlementDialog.setButtonText(R.string.取消, R.string.提交);
        settlementDialog.setMessage(R.string.订单会被锁定);
        settlementDialog.setPositiveListener(view -> {
            flLocked.setVisibility(View.VISIBLE);
            settlementDialog.dismiss();
            //跳转到确认订单页面
            jumpToConfirmOrder(ziti);
        });
        settlementDialog.show();
    }

    //按照指定格式生成订单中商品的字符串
    private String getCommodityStr() {
        List<OrderingPersonBean> allData = adapter.getAllData();

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = allData.size() - 1; i >= 0; i--) {
        }
        for (int i = allData.size() - 1; i >= 0; i--) {
            OrderingPersonBean allDatum = allData.get(i);
            if (allDatum.hasCommodities()) {
                List<Commodity> commodities = allDatum.getCommodities();
                String packageName;
                int count;
                String productId;
                for (Commodity commodity : commodities) {
                    packageName = allDatum.getOrderingPersonName();
                    count = commodity.getCount();
                    productId = commodity.getProduct_id();
                    stringBuilder.append(packageName).append("-").append(productId).append(":").append(count).append("&").append(commodity.getAttr_name()).append(",");
                }

            }
        }
        //去掉末尾的逗号
        String substring = stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
        Log.e(TAG, "getCommodityStr: " + substring);
        return substring;
    }

    //跳转到确认订单界面
    private void jumpToConfirmOrder(boolean ziti) {
        // isStartingPrice holds the value from the last updateInfo; the pickup flag is sent as 1
        // or 0.
        Intent intent = ConfirmOrderActivity.buindIntentForMultiPerson(this, getCommodityStr(), shopId, peiType, ziti ? 1 : 0, isStartingPrice);
        startActivityForResult(intent, REQUEST_CODE_CONFRIM_ORDER);
    }

    //关闭界面对话框
    private void showExitDialog() {

        TipDialog2 exitDialog = new TipDialog2(this);
        exitDialog.setTipTitle(R.string.确认退出);
        exitDialog.setButtonText(R.string.取消, R.string.退出);
        exitDialog.setMessage(R.string.退出订餐);
        // An outside tap cannot close this dialog, so leaving needs an explicit choice of a
        // button.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setPositiveListener(view -> {
            //清除购物车数据并退出
            cleanCommodity();
            exitDialog.dismiss();
        });
        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit dialog, so the cart is cleaned before the screen leaves.
        showExitDialog();
    }

    //清除当前商铺中所有商品
    private void cleanCommodity() {
        // Exit keeps one person's items in the shared cart: the most recently modified current
        // person, else the latest deleted person with items. If nobody has items, the cart is
        // emptied and the screen finishes with RESULT_CODE_CANCLE. Otherwise it finishes with
        // RESULT_CODE_CANCLE only after the insert succeeds; on failure it stays open.
        OrderingPersonBean validOrderingPerson = getValidOrderingPerson();
        //为空才会出现
        if (validOrderingPerson == null) {
            ShopCarOperator.getInstance().deleteAllCommodities(shopId);
            setResult(RESULT_CODE_CANCLE);
            finish();
            return;
        }
        ShopCarOperator shopCarOperator = ShopCarOperator.getInstance();
        // The whole shop cart is emptied first, then only the chosen person's items are inserted
        // back.
        shopCarOperator.deleteAllCommodities(shopId);
        shopCarOperator.insertShopCarData(validOrderingPerson.getCommodities(), new ShopCarOperator.OperatorCallBack() {
            @Override
            public void onSuccess() {
                // Runs only after a successful insert, and before finishing, for the chosen
                // person.
                shopCarOperator.modifyCommoditiesToDefault(shopId, validOrderingPerson);
                setResult(RESULT_CODE_CANCLE);
                finish();
            }

            @Override
            public void onFail() {
                Log.i(TAG, "onFail: 插入数据出错");
            }
        });

    }


    //添加一个订餐人
    private void addOrderingPerson() {
        if (flEmptyView.getVisibility() == View.VISIBLE) {
            flEmptyView.setVisibility(View.GONE);
        }
        // A new person takes the adapter's highest index plus one; for example, with persons 1 and
        // 3 left, the next one is 4.
        adapter.addItemData(generateNewOrderingPerson(getMaxPersonIndex() + 1));
        //更新
        adapter.notifyDataSetChanged();
    }

    //获取当前订餐人编号的最大值
    private int getMaxPersonIndex() {
        int maxIndex = adapter.getMaxIndex();
        return maxIndex;
    }

    /**
     * 获取一个最后修改并有商品的OrderingPerson
     * null代表没有
     */
    public OrderingPersonBean getValidOrderingPerson() {
        // Current persons come first; deleted persons are searched only when no current person has
        // items.
        OrderingPersonBean fromCurrentData = findFromCurrentData();
        if (fromCurrentData != null) {
            return fromCurrentData;
        }
        return findFromDeletedData();
    }

    private OrderingPersonBean findFromDeletedData() {
        OrderingPersonBean orderingPersonBean;
        // Scans from the newest removal, so the most recently removed person who has items wins.
        for (int i = deleteOrderPersonData.size() - 1; i >= 0; i--) {
            orderingPersonBean = deleteOrderPersonData.get(i);
            List<Commodity> commodities = orderingPersonBean.getCommodities();
            if (commodities != null && commodities.size() > 0) {
                return orderingPersonBean;
            }
        }
        return null;
    }

    private OrderingPersonBean findFromCurrentData() {
        List<OrderingPersonBean> allData = adapter.getAllData();
        // A null or empty list returns null, so the caller falls back to deleted persons.
        if (allData == null || allData.size() == 0) {
            return null;
        }
        List<OrderingPersonBean> tempList = new ArrayList<>();
        for (OrderingPersonBean allDatum : allData) {
            List<Commodity> commodities = allDatum.getCommodities();
            if (commodities != null && commodities.size() > 0) {
                tempList.add(allDatum);
            }
        }
        if (tempList.size() == 0) {
            return null;
        } else {
            // Sorted by getLastModifyTime in descending order, so index 0 is the latest edit; ties
            // keep list order because Collections.sort is stable.
            Collections.sort(tempList, (o1, o2) -> {
                //降序
                if (o1.getLastModifyTime() > o2.getLastModifyTime()) {
                    return -1;
                } else if (o1.getLastModifyTime() < o2.getLastModifyTime()) {
                    return 1;
                } else {
                    return 0;
                }
            });
            return tempList.get(0);
        }
    }
}
