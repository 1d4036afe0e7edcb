/*
 * Holds the navigation bar settings a web page sends to the app, which BasicJSInterface parses
 * with Gson for appNativeGetNavigationInfo, and turns them into a title bar color. Every setting
 * is a string: flags are "1" or "0", and colors are hex with no leading '#'. defaultInstance
 * supplies the values to use when the page sends none.
 */
package com.dorronor.mall.model;

import android.text.TextUtils;

import com.dorronor.common.utils.CommonUtilsKt;

public class NavigationInfoBean {

    /**
     * text : 中间的标题
     * textColor : 标题文字颜色
     * backgroundColor : 导航栏背景颜色
     * status_is_black : 1：状态栏文字是黑色
     * backBtn_color_is_black : 1：返回按钮是黑色
     * is_hiden_nav : 是否隐藏导航栏 0：显示 1：隐藏
     * is_have_title : 是否使用WEB标题 0：不使用 1：使用
     */
    private String text;
    private String textColor;
    private String backgroundColor;
    private String status_is_black;
    private String backBtn_color_is_black;
    private String is_hiden_nav;
    private String is_have_title;

    /**
     * Defaults: dark text, dark status bar and dark back button on a visible white bar, with the
     * web title not used.
     */
    public static NavigationInfoBean defaultInstance() {
        NavigationInfoBean infoBean = new NavigationInfoBean();
        infoBean.text = null;
        infoBean.textColor = "333333";
        infoBean.backgroundColor = "FFFFFF";
        infoBean.status_is_black = "1";
        infoBean.backBtn_color_is_black = "1";
        infoBean.is_hiden_nav = "0";
        infoBean.is_have_title = "0";// 设置为不显示标题
        return infoBean;
    }

    /**
     * The hidden check comes first, so a hidden bar returns 0 (fully transparent) whatever color
     * it holds. Only the exact string "1" hides the bar; null or any other value keeps it shown.
     */
    public int getTitleBarBackgroundColor() {
        if ("1".equals(is_hiden_nav)) {// 隐藏顶栏
            return 0;
        }
        if (TextUtils.isEmpty(backgroundColor)) {
            return 0xFFFFFFFF;// 默认设置白色
        }
        // The stored hex has no '#', as the "FFFFFF" default shows, so "#" is passed to parseColor
        // along with it.
        return CommonUtilsKt.parseColor(backgroundColor, "#", 0xFFFFFFFF);// 解析颜色，如果解析失败默认返回白色
    }

    public String getIs_hiden_nav() {
        return is_hiden_nav;
    }

    public void setIs_hiden_nav(String is_hiden_nav) {
        this.is_hiden_nav = is_hiden_nav;
    }

    public String getIs_have_title() {
        return is_have_title;
    }

    public void setIs_have_title(String is_have_title) {
        this.is_have_title = is_have_title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getStatus_is_black() {
        return status_is_black;
    }

    public void setStatus_is_black(String status_is_black) {
        this.status_is_black = status_is_black;
    }

    public String getBackBtn_color_is_black() {
        return backBtn_color_is_black;
    }

    public void setBackBtn_color_is_black(String backBtn_color_is_black) {
        this.backBtn_color_is_black = backBtn_color_is_black;
    }
}
