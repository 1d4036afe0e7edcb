/*
 * Lets the user write a free-text remark, helped by optional preset tags, and returns it to the
 * caller as the "remark" extra with RESULT_OK. buildIntent stores the tag list under "tag", and
 * onCreate reads that list back into a TagAdapter. Tapping a tag appends a space and the tag's
 * text to the EditText. A TextWatcher keeps a counter showing 50 minus the current length. The
 * done button in the title bar refuses to return while the field is empty.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView

class AddRemarkActivity : AppCompatActivity() {

    companion object {

        /**
         * When tags is null the "tag" extra is left out, so the `is ArrayList<*>` check in
         * onCreate fails and no tag row is filled.
         */
        fun buildIntent(context: Context, tags: ArrayList<String>?): Intent {
            return Intent(context, AddRemarkActivity::class.java).apply {
                if (tags != null) {
                    putExtra("tag", tags)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_remark)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_tv).setText(R.string.添加备注)
        findViewById<TextView>(R.id.tv_right_title).setText(R.string.完成)
        findViewById<TextView>(R.id.tv_right_title).setOnClickListener {
            // Only an empty field is rejected; text made only of spaces passes and is returned
            // unchanged.
            if (findViewById<EditText>(R.id.etRemark).text.isNullOrEmpty()) {
                ToastUtil.show(R.string.请输入备注)
            } else {
                val intent = Intent()
                intent.putExtra("remark",findViewById<EditText>(R.id.etRemark).text.toString())
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
        val rightTitle = findViewById<TextView>(R.id.tv_right_title)
        rightTitle.visibility = View.VISIBLE
        val obj = intent.getSerializableExtra("tag")
        if (obj is ArrayList<*>) {
            // The element type is not checked; getView reads each tag with `as? String`, so a
            // non-String element shows as empty text instead of throwing.
            val remarkList = obj as ArrayList<String>
            val adapter = object : TagAdapter<Any>(remarkList) {
                override fun getView(parent: FlowLayout, position: Int, tag: Any): View {
                    val tv =
                        layoutInflater.inflate(
                            R.layout.item_search_tag_layout,
                            parent,
                            false
                        ) as TextView
                    tv.setBackgroundResource(R.drawable.bg_remark_tag_shape)
                    tv.text = tag as? String
                    return tv
                }

            }
            findViewById<TagFlowLayout>(R.id.tfl_remark).adapter = adapter
            findViewById<TagFlowLayout>(R.id.tfl_remark).setOnTagClickListener { view, position, parent ->
                if (view is TagView) {
                    // The TextView built in getView is read back as the first child of the tapped
                    // TagView.
                    val tv = view.getChildAt(0) as TextView
                    // Each tap appends a space and then the tag: an empty field plus "spicy"
                    // becomes " spicy", and a later "no onion" makes it " spicy no onion"; the
                    // leading space stays.
                    findViewById<EditText>(R.id.etRemark).setText(findViewById<EditText>(R.id.etRemark).text.toString() +" "+ tv.text)
                    // setText puts the cursor at the start, so it is moved to the end to keep
                    // further typing after the appended tag.
                    findViewById<EditText>(R.id.etRemark).setSelection(findViewById<EditText>(R.id.etRemark).text.length)
                }
                // Returning true reports the tap as handled by this listener.
                true
            }
        }

        // Sets the counter before any typing happens; with an empty field it shows 50.
        findViewById<TextView>(R.id.tvLength).text =
            getString(R.string.input_length_format, 50 - findViewById<EditText>(R.id.etRemark).text.length)
        findViewById<EditText>(R.id.etRemark).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The counter is 50 minus the current length, so 12 typed characters show 38.
                findViewById<TextView>(R.id.tvLength).text =
                    getString(R.string.input_length_format, 50 - (s?.length ?: 0))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }
}
