/*
 * Comment filter screen: tapping one of the four filter views dims all of them to half opacity,
 * then restores the tapped view to full opacity.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.activity_comment.*

class CommentActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)

        comment_back.setOnClickListener {

        }
    }

    // When view is null, all four views stay dimmed and no branch of the when matches.
    fun onClick(view: View?) {
        comment_good.alpha = 0.5f
        comment_common.alpha = 0.5f
        comment_bad.alpha = 0.5f
        comment_picture.alpha = 0.5f
        view?.alpha = 1f
        when (view?.id) {
            com.taihaomai.shb.R.id.comment_good -> {
            }
            com.taihaomai.shb.R.id.comment_common -> {
            }
            com.taihaomai.shb.R.id.comment_bad -> {
            }
        }
    }

}
