/*
 * Forwards its URL extra to WebActivity and closes itself at once, so back from the browser
 * returns to the screen that opened this one.
 */
package com.dorronor.waimai.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.mall.activity.WebActivity

/** The older in-app browser: hands the page at URL ("WEB_URL") on to WebActivity. */
class WebViewActivity : AppCompatActivity() {
    companion object {
        const val URL = "WEB_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty URL.
        startActivity(WebActivity.buildIntentWithoutFlag(this, intent.getStringExtra(URL) ?: ""))
        finish()
    }
}
