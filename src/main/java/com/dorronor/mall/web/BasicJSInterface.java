/*
 * Bridge between a web page and the app. Page script calls appNativeMethod with a JSON object that
 * names a function_name and carries its params. The call is routed by reflection to the method of
 * the same name on this object, which forwards it to the WebInterface. getMethodParamType decides
 * how params are parsed, the parsed value picks the method to call, and the call is posted to the
 * main thread. NativeInvokeMethod takes the same route for native callers, while
 * jsGobackBeforePage and appSetJSLocation go the other way, calling functions in the page.
 */
package com.dorronor.mall.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dorronor.common.model.ShareTypeBean;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.mall.ToastUtil;
import com.dorronor.mall.model.NavigationInfoBean;
import com.dorronor.mall.model.WebMenuJsonBean;
import com.dorronor.mall.web.pojo.GoodsInfoBean;
import com.dorronor.mall.web.pojo.NativMethodBean;
import com.dorronor.mall.web.pojo.NativOrderMethodBean;
import com.dorronor.mall.web.pojo.PaymentInfoBean;
import com.dorronor.mall.web.pojo.RightButtonConfigBean;
import com.dorronor.mall.web.pojo.ShopInfoBean;
import com.dorronor.mall.web.pojo.UrlBean;
import com.dorronor.mall.web.pojo.WebShareInfoBean;
import com.dorronor.waimai.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BasicJSInterface {
    public static final String TAG = BasicJSInterface.class.getSimpleName();

    /**
     * Receives every forwarded call; each target checks it for null, so with no receiver a call
     * does nothing beyond logging.
     */
    private WebInterface webInterface;
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper because WebView calls JavascriptInterface methods on a background
     * thread, while the receiver's work may touch the UI.
     */
    private final Handler handler;

    public BasicJSInterface(WebInterface webInterface) {
        this.webInterface = webInterface;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The only annotated method, so it is the only one page script can call on this object; every
     * other target is reached through it.
     */
    @JavascriptInterface
    public void appNativeMethod(final String methodAndParamJson) {
        Log.e(TAG, methodAndParamJson);
        final String methodName = getMethodName(methodAndParamJson);
        // A payload without function_name shows a debug toast and invokes nothing.
        if (TextUtils.isEmpty(methodName)) {
            ToastUtil.debugShow(R.string.方法名参数为null);
            return;
        }
        Log.e(TAG, "appNativeMethod: " + methodName);
        NativMethodBean nativMethodBean = gson.fromJson(methodAndParamJson, NativMethodBean.class);
        final Type methodParamType = getMethodParamType(methodName);
        Object param = null;
        if (methodParamType != null) {
            try {
                // If params do not fit the type, param stays null, so the later lookup seeks a
                // no-argument method. For a target that takes a parameter none exists, so the
                // lookup throws NoSuchMethodException and shows a second toast.
                param = gson.fromJson(nativMethodBean.params, methodParamType);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.debugShow(R.string.数据解析异常);
            }
        }
        final Object finalParam = param;
        // The call runs later on the main thread, so appNativeMethod returns to the page before
        // the target runs and hands no result back.
        handler.post(() -> {
            try {
                // An exception thrown by the target itself arrives wrapped in
                // InvocationTargetException and is caught here.
                invokeMethod(methodName, finalParam);
            } catch (NoSuchMethodException |
                    InvocationTargetException |
                    IllegalAccessException e) {
                e.printStackTrace();
                ToastUtil.debugShow(R.string.调用本地方法出错);
            }
        });
    }

    /**
     * Same parse, post and invoke steps as appNativeMethod, but the name and the params JSON
     * arrive separately. The method has no annotation, so only native code can call it.
     */
    public void NativeInvokeMethod(final String methodName, final String params) {
        final Type methodParamType = getMethodParamType(methodName);
        Object param = null;
        if (methodParamType != null) {
            try {
                param = gson.fromJson(params, methodParamType);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.debugShow(R.string.数据解析异常);
            }
        }
        final Object finalParam = param;
        handler.post(() -> {
            try {
                invokeMethod(methodName, finalParam);
            } catch (NoSuchMethodException |
                    InvocationTargetException |
                    IllegalAccessException e) {
                e.printStackTrace();
                ToastUtil.debugShow(R.string.调用本地方法出错);
            }
        });
    }

    /**
     * Resolves the target by name and by the exact runtime class of param, because
     * getDeclaredMethod matches parameter types exactly and searches only methods declared on the
     * runtime class itself. For example, appNativeSetTitle with params being the JSON string
     * "Home" parses to a String and finds appNativeSetTitle(String). An ArrayList built by Gson
     * finds the ArrayList parameter, since generics are erased. A null param selects the
     * zero-argument method.
     */
    public void invokeMethod(String methodName, Object param) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<? extends BasicJSInterface> aClass = this.getClass();
        Method method;
        if (param != null) {
            method = aClass.getDeclaredMethod(methodName, param.getClass());
        } else {
            method = aClass.getDeclaredMethod(methodName);
        }
        // Needed because several targets are private.
        method.setAccessible(true);
        if (param != null)
            method.invoke(this, param);
        else method.invoke(this);
    }

    /**
     * Returns null when function_name is absent; malformed JSON or a payload that is not an object
     * makes the parser or getAsJsonObject throw.
     */
    private String getMethodName(String methodAndParamJson) {
        JsonParser jsonParser = new JsonParser();
        JsonElement parse = jsonParser.parse(methodAndParamJson);
        JsonObject jsonObject = parse.getAsJsonObject();
        JsonElement functionName = jsonObject.get("function_name");
        if (functionName != null)
            return functionName.getAsString();
        else return null;
    }

    /**
     * Each case must give the exact parameter type of the method of the same name below, or
     * invokeMethod cannot find that method. Names without a case get null and are invoked with no
     * argument, as appNativeGoBackToHomePage is. A new target that takes a parameter needs a case
     * here.
     */
    public Type getMethodParamType(String methodName) {
        Type type = null;
        switch (methodName) {
            case "appNativePushToShopDetail":// 跳转到商家详情
                type = ShopInfoBean.class;
                break;
            case "appConfigNativeNavigationBarButton":// 配置导航栏右边的按钮
                // TypeToken keeps the element type, so Gson builds RightButtonConfigBean elements
                // instead of generic maps.
                type = new TypeToken<ArrayList<RightButtonConfigBean>>() {
                }.getType();
                break;
            case "appNativeShareInfo":// 分享
                type = new TypeToken<WebShareInfoBean>() {
                }.getType();
                break;
            case "appNativePayOrderWithInfo":// 支付订单
                type = new TypeToken<PaymentInfoBean>() {
                }.getType();
                break;
            case "appNativePreviewImages":// 图片预览
                type = new TypeToken<ArrayList<String>>() {
                }.getType();
                break;
            case "appNativeLoadLinkUrl":// 单页面跳转
                type = new TypeToken<UrlBean>() {
                }.getType();
                break;
            case "appNativeOrderAction":// 订单操作
                type = new TypeToken<NativOrderMethodBean>() {
                }.getType();
                break;
            case "appNativePayByCode":// 扫码支付
                type = new TypeToken<WebPaymentJson>() {
                }.getType();
                break;
            case "appNativePushToShopYellowPage":// 跳转到商家黄页
                // Shop detail, yellow page and home page share ShopInfoBean, so params of the same
                // shape reach three targets chosen by name alone.
                type = ShopInfoBean.class;
                break;
            case "appNativePushToShopHomePage":
                type = ShopInfoBean.class;
                break;
            case "appNativePushToProductDetail":// 跳转到商品详情
                type = GoodsInfoBean.class;
                break;
            case "appNativeShareWithType":
                type = ShareTypeBean.class;
                break;
            case "appNativeGetWebTopInfo"://获取web顶部点击菜单
                Log.d(TAG, "getMethodParamType: 走进来了");
                type = WebMenuJsonBean.class;
                break;
            case "appNativeGetNavigationInfo":
                type = NavigationInfoBean.class;
                break;
            case "appNativeSetTitle":// 设置标题
                // params must be a JSON string, such as "Home" in quotes, to parse as a String.
                type = String.class;
                break;
            default:// 无参方法默认处理
                break;
        }
        return type;
    }

    /**
     * Private targets are reachable only through invokeMethod, which makes them accessible before
     * calling them.
     */
    private void appNativeGetWebTopInfo(WebMenuJsonBean data) {
        Log.d(TAG, "appNativeGetWebTopInfo: " + data);
        if (webInterface != null)
            webInterface.appNativeGetWebTopMenuInfo(data);
    }

    private void appNativePushToShopYellowPage(ShopInfoBean shopInfoBean) {
        if (webInterface != null)
            webInterface.appNativePushToShopYellowPage(shopInfoBean);
    }

    private void appNativePushToShopDetail(ShopInfoBean shopInfoBean) {
        if (webInterface != null)
            webInterface.appNativePushToShopDetail(shopInfoBean);
    }

    private void appNativeShareWithType(ShareTypeBean shareData) {
        if (webInterface != null)
            webInterface.appNativeShareWithType(shareData);
    }

    private void appNativePushToShopHomePage(ShopInfoBean shopInfoBean) {
        if (webInterface != null)
            webInterface.appNativePushToShopHomePage(shopInfoBean);
    }

    private void appNativePushToProductDetail(GoodsInfoBean goodsInfoBean) {
        if (webInterface != null)
            webInterface.appNativePushToProductDetail(goodsInfoBean);
    }

    private void appNativeOrderAction(NativOrderMethodBean nativOrderMethodBean) {
        Log.e(TAG, "appNativeOrderAction: " + nativOrderMethodBean.order_function);
        if (webInterface != null)
            webInterface.mallOrderOperation(nativOrderMethodBean);
    }

    /**
     * Public targets can also be called directly from native code, skipping the JSON parsing.
     */
    public void appConfigNativeNavigationBarButton(ArrayList<RightButtonConfigBean> rightButtonConfigBeans) {
        Log.e(TAG, "appConfigNativeNavigationBarButton: " + rightButtonConfigBeans.size());
        if (webInterface != null) {
            webInterface.configRightButton(rightButtonConfigBeans);
        }
    }

    public void appNativeShareInfo(WebShareInfoBean webShareInfo) {
        if (webInterface != null && webShareInfo != null)
            webInterface.appNativeShareInfo(webShareInfo);
        Log.e(TAG, "appNativeShareInfo: ");
    }

    public void appNativePayOrderWithInfo(PaymentInfoBean paymentInfo) {
        if (webInterface != null)
            webInterface.appNativePayOrderWithInfo(paymentInfo);
        Log.e(TAG, "appNativePayOrderWithInfo: ");
    }

    /**
     * Targets without a case in getMethodParamType, such as this one, take no parameter and ignore
     * any params sent.
     */
    public void appNativeGoBackToNativePage() {
        if (webInterface != null)
            webInterface.appNativeGoBackToNativePage();
        Log.e(TAG, "appNativeGoBackToNativePage: ");
    }

    public void appNativeGoBackToHomePage() {
        if (webInterface != null)
            webInterface.appNativeGoBackToHomePage();
        Log.e(TAG, "appNativeGoBackToHomePage: ");
    }

    public void appNativeReloadWebViewCurrentPage() {
        if (webInterface != null)
            webInterface.appNativeReloadWebViewCurrentPage();
        Log.e(TAG, "appNativeReloadWebViewCurrentPage: ");
    }

    public void appNativeGetLocation() {
        if (webInterface != null)
            webInterface.appNativeGetLocation();
        Log.e(TAG, "appNativeGetLocation: ");
    }

    public void appNativePreviewImages(ArrayList<String> data) {
        if (webInterface != null)
            webInterface.appNativePreviewImages(data);
        Log.e(TAG, "appNativePreviewImages: " + data.size());
    }

    public void appNativeLoadLinkUrl(UrlBean url) {
        // Only the url field of UrlBean is handed on.
        if (webInterface != null)
            webInterface.appNativeLoadLinkUrl(url.url);
        Log.e(TAG, "appNativeLoadLinkUrl: " + url);
    }

    public void appNativeLoginApp() {
        if (webInterface != null)
            webInterface.appNativeLoginApp();
    }

    public void appNativeSetTitle(String title) {
        if (webInterface != null)
            webInterface.appNativeSetTitle(title);
    }

    public void appNativePayByCode(WebPaymentJson data) {
        if (webInterface != null && data != null)
            webInterface.appNativePayByCode(data);
    }


    /**
     * 获取当前导航栏的状态
     */
    public void appNativeGetNavigationInfo(NavigationInfoBean data) {
        if (webInterface != null && data != null)
            webInterface.appNativeGetNavigationInfo(data);
    }

    /**
     * 关闭 web
     */
    public void appNativeCloseWeb() {
        if (webInterface != null)
            webInterface.appNativeCloseWeb();
    }

    /**
     * Native-to-page direction: runs the page's jsGobackBeforePage function. The null callback
     * discards its return value, and evaluateJavascript must be called on the UI thread.
     */
    public void jsGobackBeforePage(WebView webView) {
        webView.evaluateJavascript("javascript:jsGobackBeforePage()", null);
    }

    public void appSetJSLocation(WebView webView, String lat, String lng) {
        // lat and lng are inserted unquoted, so the page receives them as numbers; for example,
        // "31.2" and "121.5" give appSetJSLocation(31.2,121.5).
        webView.evaluateJavascript(String.format("javascript:appSetJSLocation(%s,%s)", lat, lng), null);
    }
}
