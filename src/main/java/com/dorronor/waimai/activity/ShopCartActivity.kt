/*
 * Shows the takeaway cart fragment as a screen of its own. The shared container layout is set
 * first, then a new WaiMai_ShopCarFragment replaces whatever is in fmContainer, and commitNow
 * attaches it before onCreate returns.
 */
package com.dorronor.waimai.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.WaiMai_ShopCarFragment

/** The takeaway carts (WaiMai_ShopCarFragment) on their own screen, opened from the home page's cart button. */
class ShopCartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        supportFragmentManager.beginTransaction().replace(R.id.fmContainer, WaiMai_ShopCarFragment()).commitNow()
    }
}
