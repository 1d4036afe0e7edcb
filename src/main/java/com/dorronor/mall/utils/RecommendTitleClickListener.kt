/*
 * Starts IndexActivity from the parent's context; unlike the other title listeners it sets no
 * FLAG_ACTIVITY_NEW_TASK, so that context must be an Activity.
 */
package com.dorronor.mall.utils

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dorronor.mall.activity.IndexActivity

class RecommendTitleClickListener(private val parent: ViewGroup) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The clicked view is ignored; this always opens IndexActivity.
        parent.context.startActivity(Intent(parent.context, IndexActivity::class.java))
    }
}
