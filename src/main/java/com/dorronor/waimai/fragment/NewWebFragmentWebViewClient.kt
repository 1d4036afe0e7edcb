/*
 * Drives NewWebFragment's page events in a fixed order. Each navigation records the current URL on
 * the fragment and lets judgeOverrideUrlLoading decide what happens. A page start blocks network
 * images. A page finish injects window.iOSInfo, unblocks images and hides the loading group. The
 * WebSettings passed in must belong to the WebView this client is attached to, or the image
 * blocking does not reach that page.
 */
package com.dorronor.waimai.fragment

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.constraintlayout.widget.Group

import com.dorronor.common.utils.px2dp
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.ScreenUtils

import org.json.JSONObject

/**
 * WebViewClient for NewWebFragment. It holds back images until a page finishes loading, passes bar
 * heights to the page, and hides the loading group.
 */
internal class NewWebFragmentWebViewClient(
    private val webFragment: NewWebFragment, private val settings: WebSettings
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.getUrl()
        // The page's current URL is saved before judgeOverrideUrlLoading decides. Returning true
        // stops the WebView from loading the URL itself.
        webFragment.originUrl = view.url
        NewWebFragment.logd("shouldOverrideUrlLoading $url")
        return webFragment.judgeOverrideUrlLoading(view, url.toString())
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Images are blocked while the page loads and unblocked again in onPageFinished.
        settings.blockNetworkImage = true

    }

    override fun onPageFinished(view: WebView?, url: String?) {

        // A detached fragment has no context, so the injection is skipped, but images are still
        // unblocked below.
        if (webFragment.context != null) {
            // The page receives window.iOSInfo, holding the status bar height converted by px2dp
            // and a bottomHeight of 0.
            var infos =
                JSONObject().put("topHeight",ScreenUtils.getStatusBarSize(webFragment.context!!).px2dp(webFragment.context!!)).put("bottomHeight",0
                ).toString()
                    // Runs before super and before images are unblocked; the callback is null, so
                    // the script's result is dropped.
                    view?.evaluateJavascript("window.iOSInfo=$infos",null)
        }

        super.onPageFinished(view, url)
        settings.blockNetworkImage = false
        NewWebFragment.logd("onPageFinished $url")

        // requireView throws if the fragment's view is already gone, so this relies on the page
        // finishing while the fragment still has a view.
        val groupLoading = webFragment.requireView().findViewById<Group>(R.id.groupLoading)
        if (groupLoading != null && groupLoading.visibility == View.VISIBLE) {
            // The loading group is hidden 300 ms after the page finishes, and only if it is
            // visible.
            webFragment.requireView().findViewById<Group>(R.id.groupLoading)?.postDelayed({
                // Uses the group found above; the second lookup only supplies the view whose
                // handler runs the delay.
                groupLoading.visibility = View.GONE
            }, 300L)
        }

    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)

    }
}
