/*
 * Handles a tap on the group-buy title by building the intent from the stored parent's context;
 * the clicked view is ignored. The bargain and rush-buy title listeners do the same and differ
 * only in the type string.
 */
package com.dorronor.mall.utils

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dorronor.mall.activity.CommonActivityListActivity

/**
 * Opens the shared activity list screen with type groupBuy.
 */
class GroupBuyTitleClickListener(private val parent: ViewGroup) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(parent.context, CommonActivityListActivity::class.java)
        intent.putExtra("type", "groupBuy")
        // Lets startActivity work when the parent's context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        parent.context.startActivity(intent)
    }
}
