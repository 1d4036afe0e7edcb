package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.mall.fragment.MallFragment
import com.dorronor.waimai.R

class MallActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall)

        // Forwards this activity's pageId extra to MallFragment as an argument. When the extra is
        // absent, the fragment gets a null pageId. A recreated activity keeps its restored one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(R.id.flContainer, MallFragment().apply {
                    arguments = Bundle().apply {
                        putString("pageId", getMicroPageId())
                    }
                })
                .commit()
    }

    private fun getMicroPageId(): String? {
        return intent?.getStringExtra("pageId")
    }
}
