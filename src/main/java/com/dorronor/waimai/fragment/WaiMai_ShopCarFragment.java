/*
 * Rebuilds the cart list from SaveCommodityUtils every time it runs. All shop rows are removed,
 * then one row with its own product list is inflated for each shop that still has goods. Deleting
 * a product updates storage, posts the refresh key for the home page and rebuilds everything, so
 * the screen mirrors storage instead of patching single rows.
 */
package com.dorronor.waimai.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.adapter.ShopCarProductAdapter;
import com.dorronor.waimai.litepal.Commodity;
import com.dorronor.waimai.litepal.Shop;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.utils.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Cart tab: every shop of the local cart with its goods. Tapping a shop name opens the shop;
 * deleting a good removes it from the cart. The list is reloaded each time the tab is shown.
 */
public class WaiMai_ShopCarFragment extends WaiMai_BaseFragment {
    private LinearLayout llShops;
    private TextView tvEmpty;

    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_shop_car, null);
        llShops = view.findViewById(R.id.ll_shops);
        tvEmpty = view.findViewById(R.id.tv_empty);
        ScreenUtils.setImmersive(mContext, view.findViewById(R.id.fl_title));
        return view;
    }

    @Override
    public void onResume() {
        // onResume covers returning to the screen; onHiddenChanged covers tab switches done by
        // showing and hiding fragments, which do not call onResume.
        super.onResume();
        showCart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showCart();
        }
    }

    private void showCart() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        llShops.removeAllViews();
        for (Shop shop : SaveCommodityUtils.getShopList()) {
            List<Commodity> commodities = SaveCommodityUtils.getCommodityList(shop.getShop_id());
            // A shop with no goods gets no row, so it does not count in the empty check below.
            if (commodities.isEmpty()) {
                continue;
            }
            View shopView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shop_car_shop_layout, llShops, false);
            TextView tvShopName = shopView.findViewById(R.id.tv_shop_name);
            tvShopName.setText(shop.getShop_name());
            tvShopName.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ShopActivity.class);
                intent.putExtra(ShopActivity.SHOP_ID, shop.getShop_id());
                startActivity(intent);
            });
            RecyclerView rvProducts = shopView.findViewById(R.id.rv_products);
            rvProducts.setLayoutManager(new LinearLayoutManager(mContext));
            // Each shop row gets its own adapter, holding only that shop's goods.
            ShopCarProductAdapter adapter = new ShopCarProductAdapter(mContext, shop.getShop_id());
            adapter.addData(commodities);
            adapter.setOnProductDeleteListener(product -> {
                // The delete uses the product's own orderingPersonId; the rebuild then drops the
                // shop row if this was its last good.
                SaveCommodityUtils.deleteCommodity(product, product.getOrderingPersonId());
                EventBus.getDefault().post(new MessageEvent(WaiMai_HomeFragment.REFRESH_SHOPITEM));
                showCart();
            });
            rvProducts.setAdapter(adapter);
            llShops.addView(shopView);
        }
        // The empty text shows only when no shop had goods. For example, three stored shops whose
        // lists are all empty still show it.
        tvEmpty.setVisibility(llShops.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
