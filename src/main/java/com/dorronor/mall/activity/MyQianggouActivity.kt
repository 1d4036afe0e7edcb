package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.mall.fragment.AllOrderFragment
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.activity_my_qianggou.*

class MyQianggouActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_qianggou)
        tvTitle.setText(R.string.mall_我的抢购)
        supportFragmentManager.beginTransaction().apply {
            // Runs on every onCreate, including recreation, so a fresh fragment with isAllTypeOrder false
            // replaces any restored one.
            replace(R.id.fmContent, AllOrderFragment.newInstance(isAllTypeOrder = false))
            commit()
        }
        ivBack.setOnClickListener {
            finish()
        }
    }
}
