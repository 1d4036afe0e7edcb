/*
 * Shows the takeaway home fragment alone in a container activity and gives it the
 * initialSuccessful callback it calls once it has started.
 */
package com.dorronor.waimai.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.home.fragment.NewHomeFragment

/**
 * The takeaway home page on its own (JHRoute "life/pages/index/allchannelid=waimai"): NewHomeFragment
 * without the bottom bar; the fragment's close button goes back.
 */
class WaiMaiActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // commitNow attaches the fragment before onCreate returns. Every onCreate, recreation
        // included, puts a new fragment into fmContainer.
        supportFragmentManager.beginTransaction().replace(R.id.fmContainer, NewHomeFragment()).commitNow()
    }

    /** The home page reports it has started; with no bottom bar here, nothing waits for it. */
    fun initialSuccessful() {
    }
}
