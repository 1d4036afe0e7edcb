/*
 * Shows a full-screen, title-less dialog where the user types a custom quick reply. Tapping the
 * add button passes the trimmed text to onAddQuickTextListener and clears the field, but leaves
 * the dialog open. Only the cancel button dismisses it. The host must assign
 * onAddQuickTextListener before the add button is tapped.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorronor.waimai.R

/**
 * 添加自定义快速回复
 */
class AddQuickTextDialog : DialogFragment(){

    /**
     * It is lateinit, so tapping add before the host assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onAddQuickTextListener: (String) -> Unit
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requesting the full-screen style in onCreate makes it apply to the dialog before
        // onCreateView adjusts that dialog's window.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists by onCreateView, so its window can be widened here.
        // MATCH_PARENT in both directions plus zero decor padding lets the layout cover the whole
        // screen.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.decorView.setPadding(0,0,0,0)
        val lp = dialog!!.window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.BottomSheetDialog
        dialog!!.window!!.attributes = lp

        val inflate = inflater.inflate(R.layout.add_quicktext_dialogview, container, false)
        val mEtContent = inflate.findViewById<EditText>(R.id.et_content)
        val mTvConfirm = inflate.findViewById<TextView>(R.id.tv_add)
        val mTvCancel = inflate.findViewById<TextView>(R.id.tv_cancel)

        mTvConfirm.setOnClickListener {
            // Surrounding whitespace is dropped, but an empty result is still passed on. For
            // example, "  hi " arrives as "hi" and "   " arrives as "".
            val trim = mEtContent.text.toString().trim()
            onAddQuickTextListener(trim)
            mEtContent.setText("")
        }

        mTvCancel.setOnClickListener {
            dismiss()
        }

        return inflate
    }

    companion object {

        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(param1: String? = null, param2: String? = null) =
            AddQuickTextDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
