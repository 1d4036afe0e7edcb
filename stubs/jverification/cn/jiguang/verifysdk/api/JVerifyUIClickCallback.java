/* Stand-in for JVerification's custom view click callback (cn.jiguang.verifysdk.api), which no
 * registry serves: the third argument of JVerifyUIConfig.Builder.addCustomView (the app passes
 * null). */
package cn.jiguang.verifysdk.api;

public interface JVerifyUIClickCallback {
}
