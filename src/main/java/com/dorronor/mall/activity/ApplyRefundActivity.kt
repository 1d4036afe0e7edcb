/*
 * Sets up the refund-application screen. It has four reason images that act as a single-choice
 * group, plus a vertical photo list backed by AddPhotoAdapter.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.mall.adapter.AddPhotoAdapter
import com.dorronor.waimai.R

class ApplyRefundActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Only the four reason images use this listener. Each click marks the tapped image selected
     * and clears the other three, so at most one reason is selected at a time.
     */
    override fun onClick(v: View) {
        findViewById<ImageView>(R.id.ivReason1).isSelected = findViewById<ImageView>(R.id.ivReason1) == v
        findViewById<ImageView>(R.id.ivReason2).isSelected = findViewById<ImageView>(R.id.ivReason2) == v
        findViewById<ImageView>(R.id.ivReason3).isSelected = findViewById<ImageView>(R.id.ivReason3) == v
        findViewById<ImageView>(R.id.ivReason4).isSelected = findViewById<ImageView>(R.id.ivReason4) == v
    }

    private lateinit var addPhotoAdapter: AddPhotoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_refund)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ivReason1).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReason2).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReason3).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReason4).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rvPhotos).layoutManager = LinearLayoutManager(this)
        // The adapter receives this activity as its constructor argument.
        addPhotoAdapter = AddPhotoAdapter(this)
        findViewById<RecyclerView>(R.id.rvPhotos).adapter = addPhotoAdapter
    }

}
