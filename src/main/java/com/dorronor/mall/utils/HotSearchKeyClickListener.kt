/*
 * Click listener for a hot-search keyword: opens NewSearchActivity from the parent group's
 * context, passing the held keyword string as the "keyword" extra.
 */
package com.dorronor.mall.utils

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dorronor.mall.model.HpKeywordBean
import com.dorronor.waimai.activity.NewSearchActivity

class HotSearchKeyClickListener(private val keyword:String,private val parentGroup:ViewGroup,private val size:Int,private val data:HpKeywordBean,private val llHotSearch:LinearLayout) : View.OnClickListener{
    override fun onClick(v: View) {
        val intent = Intent(parentGroup.context, NewSearchActivity::class.java)
        intent.putExtra("keyword", keyword)
        // The new-task flag allows starting the activity when parentGroup's context is not an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        parentGroup.context.startActivity(intent)
    }
}
