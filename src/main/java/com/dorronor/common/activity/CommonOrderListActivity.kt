/*
 * Shows one order list, picked by an integer order type carried in the launching intent, and sets
 * a title to match. Callers build the intent with buildIntent, passing one of the companion
 * constants. onCreate reads the "order_type" extra, chooses a title resource and a fragment, and
 * places that fragment in the content container. Tapping the back image finishes the activity.
 */
package com.dorronor.common.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dorronor.common.fragment.Run_OrderFragment
import com.dorronor.mall.fragment.AllOrderFragment
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.TangShiOrderFragment
import com.dorronor.waimai.fragment.WaimaiOrderWithTitleFragment

class CommonOrderListActivity : AppCompatActivity() {

    companion object {
        /**
         * These codes are the values that buildIntent stores and onCreate compares. Any other
         * value takes the final else branch.
         */
        const val ORDER_TYPE_WAIMAI = 18
        const val ORDER_TYPE_RUN = 19
        const val ORDER_TYPE_MALL = 20

        const val ORDER_TYPE_TANG_SHI = 21

        @JvmStatic
        fun buildIntent(context: Context, orderType: Int): Intent {
            val intent = Intent(context, CommonOrderListActivity::class.java)
            // The key "order_type" must match the key that onCreate reads.
            intent.putExtra("order_type", orderType)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_order_list)

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        ivBack.setOnClickListener { finish() }
        // A missing extra defaults to ORDER_TYPE_WAIMAI. An unknown code such as 0 also reaches
        // the else branch. Both cases show the waimai list built with newInstance(false).
        val orderType = intent.getIntExtra("order_type", ORDER_TYPE_WAIMAI)
        val fragment: Fragment
        if (orderType == ORDER_TYPE_RUN) {
            tvTitle.setText(R.string.跑腿订单)
            fragment = Run_OrderFragment()
        } else if (orderType == ORDER_TYPE_MALL) {
            tvTitle.setText(R.string.商城订单)
            fragment = AllOrderFragment.newInstance(true)
        } else if (orderType == ORDER_TYPE_TANG_SHI) {
            tvTitle.setText(R.string.堂食订单)
            fragment = TangShiOrderFragment()
        } else {
            tvTitle.setText(R.string.外卖订单)
            fragment = WaimaiOrderWithTitleFragment.newInstance(false)
        }
        val transaction = supportFragmentManager.beginTransaction()

        transaction.replace(com.taihaomai.shb.R.id.fl_content, fragment)
        // commitNow runs the replace before onCreate returns instead of queuing it, so the
        // fragment is already attached when the activity finishes creating.
        transaction.commitNow()
    }
}
