package com.dorronor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorronor.common.activity.CommonOrderListActivity;
import com.dorronor.mall.activity.AllCateIndexActivity;
import com.dorronor.mall.activity.BargainGoodsDetailsActivity;
import com.dorronor.mall.activity.CommonActivityListActivity;
import com.dorronor.mall.activity.IndexActivity;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.MallShopHomeActivity;
import com.dorronor.mall.activity.MallShopListActivity;
import com.dorronor.mall.activity.MyBargainActivity;
import com.dorronor.mall.activity.MyPintuanActivity;
import com.dorronor.mall.activity.MyQianggouActivity;
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity;
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.activity.LiveActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.MessageActivity;
import com.dorronor.waimai.activity.NewBusinessListActivity;
import com.dorronor.waimai.activity.OrderDetailsActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.WaiMaiActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless: every member is static, and each call parses the link again from scratch.
 */
public class JHRoute {

    /**
     * Returns true only when a native path or a mall pattern started a screen; the wxapp and web
     * fallbacks both return false even though they launch something. Example: the route prefix
     * followed by "waimai/shop/detail-25.html" parses to ["waimai/shop/detail", "25"], opens
     * ShopActivity with shop id "25" and returns true.
     */
    public static boolean route(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Log.e("route", url);
        // A link without the route prefix becomes "", whose parsed path is "" and never native, so
        // such links go on to the mall matchers.
        String link = splitDomainName(url);
        String[] route = splitParameter(link);
        if (isNative(route[0])) {
            navigationTo(MyApplication.getContext(), route);
            return true;
        }
        // Mall matching runs on the full original url rather than the prefix-stripped part, so it
        // applies to links on any host.
        if (matchMallLink(url)) {
            return true;
        }
        // Reached only when neither a native path nor a mall pattern matched.
        if(url.startsWith("wxapp://")){
            jumpToWxMiniProgram(url);
            return false;
        }
        jumpToWeb(MyApplication.getContext(), url);
        return false;
    }
    private static void jumpToWxMiniProgram(String url) {
        String WXAppId = MyApplication.WX_APP_ID;
        int lastIndex= url.lastIndexOf("://");
        String userName;
        String path = "";
        if(lastIndex == 5){
            userName =  url.substring(url.indexOf("wxapp://")+8);
        } else {
            userName = url.substring(url.indexOf("wxapp://")+8, url.lastIndexOf("://"));
            path = url.substring(url.lastIndexOf("://")+2);
        }
        // An API instance is created on every call with MyApplication's WX_APP_ID, and WeChat is
        // asked to open the release build of the mini program.
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.context, WXAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);

    }
    /**
     * Variant that tries only the native whitelist: unlike route(String) it has no empty check and
     * no mall, mini-program or web fallback. When the path is not native, it simply returns finish
     * to the caller.
     */
    public static boolean route(String url, boolean finish) {
        Log.e("route", url);
        String link = splitDomainName(url);
        String[] route = splitParameter(link);
        if (isNative(route[0])) {
            navigationTo(MyApplication.getContext(), route);
            return true;
        }
        return finish;
    }

    /**
     * Drops ".html" and everything after it, then builds all six candidate intents before checking
     * any of them. The first non-null one wins, in the fixed order product, shop, mall home, shop
     * list, product list, order list. Product, shop and shop-list matching share one regex, so the
     * type word after "/willing/" decides which of them fires.
     */
    private static boolean matchMallLink(String url) {
        String temp = url.split("\\.html")[0];
        Intent productIntnet = matchMallProduct(temp);
        Intent shopIntnet = matchMallShop(temp);
        Intent mallHome = matchMallHome(temp);
        Intent mallShopList = matchMallShopList(temp);
        Intent mallOrderList = matchMallOrderList(temp);
        //带有搜索参数
        Intent mallProductList = matchMallProductList(temp);
        if (productIntnet != null) {
            // setFlags replaces any flags the builder set with FLAG_ACTIVITY_NEW_TASK alone, which
            // a start from the application context needs.
            productIntnet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(productIntnet);
            return true;
        }
        if (shopIntnet != null) {
            shopIntnet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(shopIntnet);
            return true;
        }
        if (mallHome != null) {
            mallHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(mallHome);
            return true;
        }
        if (mallShopList != null) {
            mallShopList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(mallShopList);
            return true;
        }
        if (mallProductList != null) {
            mallProductList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(mallProductList);
            return true;
        }
        // Checked last, so an order-list link that also fits an earlier pattern goes there
        // instead; when logged out this intent is the login screen.
        if (mallOrderList != null) {
            mallOrderList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(mallOrderList);
            return true;
        }
        return false;
    }
    /**
     * The regex needs "/willing/", a word, a literal '?' and digits at the very end; the lazy gap
     * makes group 2 the whole trailing digit run. Example: ".../willing/bProduct?id=308" gives
     * type "bProduct" and id "308", so the bargain detail screen. "product" and "qProduct" share
     * the rush-buy detail screen; any other type leaves the result null.
     */
    private static Intent matchMallProduct(String url) {
        Pattern pattern = Pattern.compile("/willing/(\\w*)\\?.*?(\\d+)$");
        Matcher matcher = pattern.matcher(url);
        Intent intent = null;
        if (matcher.find()) {
            String type = matcher.group(1);
            String id = matcher.group(2);
            switch (type) {
                case "product":
                case "qProduct":
                    intent = QiangGouGoodsDetailActivity.buildIntent(MyApplication.getContext(), id, null);
                    break;
                case "bProduct":
                    intent = BargainGoodsDetailsActivity.buildIntent(MyApplication.getContext(), id, null);
                    break;
                case "tProduct":
                    intent = PintuanGoodsDetailsActivity.buildIntent(MyApplication.getContext(), id, null, null);
                    break;
                default:
                    break;
            }

        }

        return intent;
    }

    /**
     * Uses the same pattern as matchMallProduct; "shop" and "shopEnter" both open
     * MallShopHomeActivity with the trailing digits as the shopId extra.
     */
    private static Intent matchMallShop(String url) {
        Pattern pattern = Pattern.compile("/willing/(\\w*)\\?.*?(\\d+)$");
        Matcher matcher = pattern.matcher(url);
        Intent intent = null;
        if (matcher.find()) {
            String type = matcher.group(1);
            String storeId = matcher.group(2);
            if ("shopEnter".equals(type)) {
                intent = new Intent(MyApplication.getContext(), MallShopHomeActivity.class);
                intent.putExtra("shopId", storeId);
            } else if ("shop".equals(type)) {
                intent = new Intent(MyApplication.getContext(), MallShopHomeActivity.class);
                intent.putExtra("shopId", storeId);
            }
        }

        return intent;
    }

    /**
     * Here the '?' is optional and group 2 is the whole query, which is searched separately for
     * cate_id and type; in both the '=' is optional. Example: "/willing/list?cate_id=7&type=tuan"
     * gives cateId "7", listType "tuan" and pageId "groupBuy".
     */
    private static Intent matchMallProductList(String url) {
        Pattern pattern = Pattern.compile("/willing/(\\w*)\\??(.*)$");
        Matcher matcher = pattern.matcher(url);
        Intent intent = null;
        if (matcher.find()) {
            String type = matcher.group(1);
            String categoryId = matcher.group(2);
            Pattern pattern1 = Pattern.compile("cate_id=?(\\d+)");
            Pattern pattern2 = Pattern.compile("type=?(\\w+)");
            Matcher macher1 = pattern1.matcher(categoryId);
            Matcher macher2 = pattern2.matcher(categoryId);
            String cateId = null;
            String listType = null;
            if (macher1.find()) {
                cateId = macher1.group(1);
            }
            if (macher2.find()) {
                listType = macher2.group(1);
            }

            // productList does not require cate_id; without one, cateId stays null and is passed
            // to AllCateIndexActivity as is.
            if ("productList".equals(type)) {
                intent = AllCateIndexActivity.buildIntent(MyApplication.getContext(), cateId);
            } else if ("list".equals(type) && !TextUtils.isEmpty(listType)) {
                String pageId;
                switch (listType) {
                    case "cut":
                        pageId = "bargainList";
                        break;
                    case "tuan":
                        pageId = "groupBuy";
                        break;
                    case "qiang":
                        pageId = "rushToBuy";
                        break;
                    // Any unknown type falls back to the rush-buy list, the same as "qiang".
                    default:
                        pageId = "rushToBuy";
                        break;
                }
                intent = CommonActivityListActivity.buildItent(MyApplication.getContext(), pageId, cateId, "");
            }

        }

        return intent;
    }

    /**
     * Only the type "shopList" matches; the trailing digits become the cateId extra, e.g.
     * "/willing/shopList?cate=12" gives "12".
     */
    private static Intent matchMallShopList(String url) {
        Pattern pattern = Pattern.compile("/willing/(\\w*)\\?.*?(\\d+)$");
        Matcher matcher = pattern.matcher(url);
        Intent intent = null;
        if (matcher.find()) {
            String type = matcher.group(1);
            String cateId = matcher.group(2);
            if ("shopList".equals(type)) {
                intent = new Intent(MyApplication.getContext(), MallShopListActivity.class);
                intent.putExtra("cateId", cateId);
            }
        }
        return intent;
    }

    /**
     * Matches only "/willing/pintuan/list" or "/willing/alllist" followed by '?', and takes the
     * trailing run of word characters as the order type. Example: "/willing/alllist?type=qiang"
     * gives "qiang" and MyQianggouActivity.
     */
    private static Intent matchMallOrderList(String url) {
        Pattern pattern = Pattern.compile("/willing/(pintuan/list|alllist)\\?.*?(\\w+)$");
        Matcher matcher = pattern.matcher(url);
        Intent intent = null;
        if (matcher.find()) {
            String type = matcher.group(2);

            // A logged-out user gets the login intent for any matched link, even one whose type
            // would otherwise give null.
            if (Auth.hasLogin() == false) {
                intent = Utils.getLoginIntent(MyApplication.context);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
            if ("cut".equals(type)) {
                intent = new Intent(MyApplication.context, MyBargainActivity.class);
                return intent;
            } else if ("pintuan".equals(type)) {
                intent = new Intent(MyApplication.context, MyPintuanActivity.class);
                return intent;
            } else if ("qiang".equals(type)) {
                intent = new Intent(MyApplication.context, MyQianggouActivity.class);
                return intent;
            }
        }
        // Null here means either no match, or a logged-in user with a type other than cut, pintuan
        // or qiang.
        return intent;
    }

    /**
     * A link counts as a mall home if it contains any of four path fragments; the page id is then
     * its last 1 to 40 ASCII letters and digits. Example: ".../waimai/micropage/detail?id=ab12"
     * gives pageId "ab12". A link ending in any other character, such as '/', yields null.
     */
    private static Intent matchMallHome(String url) {
        boolean isMallHome = url.contains("waimai/micropage/detail") || url.contains("shoppingHome?micropage_id") || url.contains("life/pages/index")||url.contains("post/pages/index/allchannel");
        Pattern pattern = Pattern.compile("[A-Za-z0-9]{1,40}$");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find() && isMallHome) {
            String pageId = matcher.group();
            Intent intent = new Intent(MyApplication.getContext(), MallActivity.class);
            intent.putExtra("pageId", pageId);
            return intent;
        }
        return null;
    }


    /**
     * Returns the part after Api.ROUTE_URL, or "" for any link that does not start with it.
     */
    public static String splitDomainName(String url) {
        return url.startsWith(Api.ROUTE_URL) ? url.substring(Api.ROUTE_URL.length(), url.length()) : "";
    }

    /**
     * Drops ".html" and everything after it, deletes every '#', ',' and '?', then splits on '-'.
     * Element 0 is the path minus one trailing slash; element 1 is the text between the first and
     * second '-', or null when there is no '-'. Example: "life/pages/index/allchannel?id=waimai"
     * becomes "life/pages/index/allchannelid=waimai", the form that isNative lists.
     */
    public static String[] splitParameter(String url) {
        String temp = url.split("\\.html")[0];
        Pattern p = Pattern.compile("[#,?]+");
        Matcher m = p.matcher(temp);
        temp = m.replaceAll("");
        String[] route = new String[2];
        // Text after a second '-' is discarded, e.g. "a-1-2" yields ["a", "1"].
        if (temp.contains("-")) {
            String[] params = temp.split("-");
            String link = splitLastSlash(params[0]);
            route[0] = link;
            route[1] = params[1];
            Log.e("params", route[1]);
        } else {
            route[0] = splitLastSlash(temp);
        }
        return route;
    }

    /**
     * Removes a single trailing '/', so "waimai/index/" becomes "waimai/index", while "x//" keeps
     * one slash.
     */
    public static String splitLastSlash(String url) {
        Pattern p = Pattern.compile("/$");
        Matcher m = p.matcher(url);
        url = m.replaceAll("");
        return url;
    }

    /**
     * Parses the link the same way route does, but only reports whether the path is whitelisted,
     * without starting anything; empty input gives false.
     */
    public static boolean isNativeLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String temp = splitDomainName(url);
        String[] route = splitParameter(temp);
        return isNative(route[0]);
    }

    /**
     * Exact, case-sensitive match of the parsed path against the whitelist, where every listed
     * label falls through to true. The argument must be non-null, since a switch on a null String
     * throws NullPointerException.
     */
    public static boolean isNative(String route) {
        Log.e("isNative", route);
        switch (route) {
            case "waimai/index":
                //外卖首页
            case "shoplist/index":
            case "waimai/shoplist/index":
                //外卖分页
            case "waimai/shop/detail":
                //外卖店铺详情
            case "waimai/ucenter/order/index":
                //外卖订单列表
            case "waimai/ucenter/order/detail":
                //外卖订单详情
            case "waimai/ucenter/msg/index":
                //消息
            case "waimai/ucenter/addr/index":
                //收货地址
            case "life/pages/index/allchannelid=waimai":
                //本地生活外卖入口
            case "passport/login":
                //登录
            case "waimai/micropage/detail":
            case "shoppingHome?micropage_id":
                //商城首页
            case "willing/productList":
                // 商城全部分类
            case "willing/alllist":
                //商城订单列表
            case "willing/categories":
            case "life/live/pages/index/index":
                return true;
            default:
                return false;
        }
    }


    /**
     * Starts the screen for the parsed path. route[1] becomes params, which is null when the link
     * had no '-' part, so a screen that takes params can receive a null extra. The address,
     * message, order detail and takeaway order list paths start the login screen instead when Auth
     * reports no login. A path with no case here starts nothing.
     */
    public static void navigationTo(Context context, String[] route) {
        String link = route[0];
        Log.e("link", link);
        String params = "";
        if (route.length > 1) {
            params = route[1];
        }
        Intent intent = new Intent();
        // Set once before the switch so every case that reuses this intent inherits it; the
        // order-list cases build their own intent and set the flag on it themselves.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (link) {
            case "waimai/ucenter/addr/index":
                // 地址列表
                if (Auth.hasLogin()) {
                    intent.setClass(context, ReceiveAddressActivity.class);
                    intent.putExtra("is_mine", true);
                    context.startActivity(intent);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;
            case "waimai/ucenter/msg/index":
                //消息
                if (Auth.hasLogin()) {
                    intent.setClass(context, MessageActivity.class);
                    context.startActivity(intent);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;
            case "passport/login":
                context.startActivity(Utils.getLoginIntent(context));
                break;
            case "waimai/ucenter/order/detail":
                if (Auth.hasLogin()) {
                    intent.setClass(context, OrderDetailsActivity.class);
                    intent.putExtra(OrderDetailsActivity.ORDER_ID, params);
                    context.startActivity(intent);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;
            case "waimai/ucenter/order/index":
                //外卖订单列表
                if (Auth.hasLogin()) {
                    Intent intent11 = CommonOrderListActivity.buildIntent(context, CommonOrderListActivity.ORDER_TYPE_WAIMAI);
                    intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent11);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;
            // Both shop-list paths open the same screen, with params passed as cate_id.
            case "shoplist/index":
                intent.setClass(context, NewBusinessListActivity.class);
                intent.putExtra("cate_id", params);
                context.startActivity(intent);
                break;
            case "waimai/shoplist/index":
                //店铺分页
                intent.setClass(context, NewBusinessListActivity.class);
                intent.putExtra("cate_id", params);
                context.startActivity(intent);
                break;
            case "waimai/shop/detail":
                //店舖详情
                intent.setClass(context, ShopActivity.class);
                intent.putExtra(ShopActivity.SHOP_ID, params);
                context.startActivity(intent);
                break;
            case "life/pages/index/allchannelid=waimai":
                //外卖首页
                intent.setClass(context, WaiMaiActivity.class);
                context.startActivity(intent);
                break;
            case "waimai/index":
                //外卖首页
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
                break;
            case "willing/productList":
                //商城分类
                intent.setClass(context, IndexActivity.class);
                context.startActivity(intent);
                break;
            // Unlike the takeaway order list, this path has no login check here.
            case "willing/alllist":
                //商城订单列表
                Intent intent11 = CommonOrderListActivity.buildIntent(context, CommonOrderListActivity.ORDER_TYPE_MALL);
                intent11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent11);
                break;
            case "waimai/micropage/detail":
                //商城首页
                intent.setClass(context, MallActivity.class);
                intent.putExtra("pageId", params);
                context.startActivity(intent);
                break;
            case "willing/categories":
                //商城分类页面
                intent.setClass(context, AllCateIndexActivity.class);
                context.startActivity(intent);
                break;
            case "life/live/pages/index/index":
                intent.setClass(context, LiveActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Fallback for any link that is not native, not a mall link and not wxapp; the url is passed
     * unchanged, including any ".html" and query.
     */
    public static void jumpToWeb(Context context, String url) {
        context.startActivity(WebActivity.buildIntent(context, url));
    }
}
