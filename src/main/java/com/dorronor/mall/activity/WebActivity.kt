/*
 * Hosts a web page in a portrait activity. Callers build the intent through one of two factories
 * that store the url extra, and onCreate reads it and shows it in a NewWebFragment placed in
 * fm_container. buildIntent adds FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context start
 * it, while buildIntentWithoutFlag leaves the flags unchanged.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.common.utils.AndroidBug5497Workaround
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.NewWebFragment

class WebActivity : AppCompatActivity() {

    companion object {
        private const val INTENT_PARAM_URL = "url"

        @JvmStatic
        fun buildIntent(context: Context, url: String): Intent {
            return Intent(context, WebActivity::class.java).apply {
                putExtra(INTENT_PARAM_URL, url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        @JvmStatic
        fun buildIntentWithoutFlag(context: Context, url: String): Intent {
            return Intent(context, WebActivity::class.java).apply {
                putExtra(INTENT_PARAM_URL, url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // On Lollipop and later the status bar is made translucent, so the page can draw beneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val url = intent.getStringExtra(INTENT_PARAM_URL)

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fm_container, NewWebFragment.newInstance(url ?: ""))
            // commitNow attaches the fragment synchronously, so it is in place before the keyboard
            // workaround below is applied.
            commitNow()
        }
        AndroidBug5497Workaround.assistActivity(this)
    }
}
