/*
 * Shows shops for the category id passed in the "cateId" intent extra. A MallShopCategory instance
 * is given the category container, the recycler view and the refresh layout, and the back button
 * closes the screen.
 */
package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.mall.utils.MallShopCategory
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.activity_shop_list.*

class MallShopListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_list)
        tvTitle.text = "商家列表"
        val category = MallShopCategory(this, llShopCategory,
                llShopCategory, 0, cateId = intent.getStringExtra("cateId"), mallList = null)
        category.setRecyclerView(rvShopList)
        category.setRefreshLayout(srlMain!!)
        ivBack.setOnClickListener {
            finish()
        }
    }
}
