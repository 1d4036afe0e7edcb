/*
 * Shows one of three fragments, chosen by a page-type string. When "order" is asked for and the
 * user is not logged in, buildIntent returns the login intent in place of this activity. onCreate
 * maps "ucenter", "other" and "order" to a fragment placed in fmContainer.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.fragment.CommonOrderListFragment
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.WaiMai_ShopCarFragment
import com.dorronor.waimai.mine.fragment.NewMineFragment

class ContainerActivity : AppCompatActivity() {

    companion object {
        private const val INTENT_PARAM_PAGE_TYPE = "pageType"

        @JvmStatic
        fun buildIntent(context: Context, pageType: String): Intent {
            return Intent(context, ContainerActivity::class.java).apply {
                putExtra(INTENT_PARAM_PAGE_TYPE, pageType)
            }.let {
                if ("order" == pageType && !Auth.hasLogin()) {
                    Utils.getLoginIntent(context)
                } else {
                    it
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before setContentView adds content, which is why
        // this line comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_container)
        intent?.getStringExtra(INTENT_PARAM_PAGE_TYPE)?.let {
            val fragment = supportFragmentManager.beginTransaction()
            // An unknown page type adds no fragment, yet the empty transaction is still committed,
            // which leaves the container blank.
            when (it) {
                "ucenter" -> fragment.replace(R.id.fmContainer, NewMineFragment())
                "other" -> fragment.replace(R.id.fmContainer, WaiMai_ShopCarFragment())
                "order" -> fragment.replace(R.id.fmContainer,CommonOrderListFragment())
            }
            // commitNow runs the transaction at once, so the fragment is attached before onCreate
            // returns.
            fragment.commitNow()
        }
    }
}
