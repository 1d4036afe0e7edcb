/*
 * Lists the native actions a hosting screen implements for pages in its web view. Each method
 * takes an already-parsed parameter bean, a plain value or nothing, and returns void, so nothing
 * flows back to the page through these calls themselves.
 */
package com.dorronor.mall.web;

import com.dorronor.common.model.ShareTypeBean;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.mall.model.NavigationInfoBean;
import com.dorronor.mall.model.WebMenuJsonBean;
import com.dorronor.mall.web.pojo.GoodsInfoBean;
import com.dorronor.mall.web.pojo.NativOrderMethodBean;
import com.dorronor.mall.web.pojo.PaymentInfoBean;
import com.dorronor.mall.web.pojo.RightButtonConfigBean;
import com.dorronor.mall.web.pojo.ShopInfoBean;
import com.dorronor.mall.web.pojo.WebShareInfoBean;

import java.util.List;

/**
 * What a web page may ask of the native screen that shows it; BasicJSInterface parses the page's
 * calls and hands them on here.
 */
public interface WebInterface {

    void appNativeGetWebTopMenuInfo(WebMenuJsonBean data);

    /**
     * The three shop methods take web.pojo.ShopInfoBean, not model.ShopInfoBean; the bean names
     * the shop and can also carry a product_id.
     */
    void appNativePushToShopYellowPage(ShopInfoBean shopInfoBean);

    void appNativePushToShopDetail(ShopInfoBean shopInfoBean);

    void appNativePushToShopHomePage(ShopInfoBean shopInfoBean);

    void appNativePushToProductDetail(GoodsInfoBean goodsInfoBean);

    void appNativeShareWithType(ShareTypeBean shareTypeBean);

    void appNativeShareInfo(WebShareInfoBean webShareInfoBean);

    /**
     * NativOrderMethodBean.order_function names which order action is wanted, and its params carry
     * the order values.
     */
    void mallOrderOperation(NativOrderMethodBean nativOrderMethodBean);

    /**
     * Receives the whole list of buttons at once; each RightButtonConfigBean carries its own
     * function_name and params for when it is tapped.
     */
    void configRightButton(List<RightButtonConfigBean> rightButtonConfigBeans);

    void appNativePayOrderWithInfo(PaymentInfoBean paymentInfoBean);

    void appNativeGoBackToNativePage();

    void appNativeGoBackToHomePage();

    void appNativeReloadWebViewCurrentPage();

    /**
     * Takes no argument and returns nothing, so the implementer must deliver the location to the
     * page by a call of its own.
     */
    void appNativeGetLocation();

    /**
     * The images arrive as a list of strings, in the order the page gave them.
     */
    void appNativePreviewImages(List<String> images);

    void appNativeLoadLinkUrl(String url);

    void appNativeLoginApp();

    void appNativeSetTitle(String title);

    void appNativePayByCode(WebPaymentJson webPaymentJson);

    /**
     * Takes NavigationInfoBean from the model package, not from web.pojo like most parameters
     * here.
     */
    void appNativeGetNavigationInfo(NavigationInfoBean navigationInfoBean);

    void appNativeCloseWeb();
}
