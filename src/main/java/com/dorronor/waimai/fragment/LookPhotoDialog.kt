/*
 * Full-screen dialog that shows one image, whose address arrives as param1 through the arguments
 * bundle. newInstance stores the values in that bundle, and onCreate reads them back, so they are
 * restored when the dialog is recreated. onCreateView sizes the dialog window to the whole screen
 * and passes param1 to Utils.LoadUrlImage. Tapping either the photo or the back image closes the
 * dialog.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R

class LookPhotoDialog : DialogFragment() {
    private var param1: String? = null
    private var param2: String? = null
    lateinit var onAddQuickTextListener:((String)->Unit)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because a DialogFragment's style must be set before its dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE) // must request before setContentView, so place setup here
        val window: Window = dialog!!.window!!
        // Zero padding on the decor view plus MATCH_PARENT on both sides lets the content reach
        // every screen edge.
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        // The window animation comes from a style resource and runs when the dialog shows and
        // closes.
        lp.windowAnimations = R.style.BottomSheetDialog
        window.attributes = lp
        val view: View = inflater.inflate(R.layout.look_photo_dialogview, container, false)
        // The back and title views are looked up through com.taihaomai.shb.R, while the layout and
        // the photo view use this module's R.
        val mIvBack = view.findViewById<ImageView>(com.taihaomai.shb.R.id.back_iv)
        val mIvTitle = view.findViewById<TextView>(com.taihaomai.shb.R.id.title_tv)
        var mIvPhoto = view.findViewById<ImageView>(R.id.iv_photo)
        Utils.LoadUrlImage(context, param1, mIvPhoto)
        mIvPhoto.setOnClickListener(
            View.OnClickListener { dismiss() })
        mIvBack.setOnClickListener(View.OnClickListener {
            dismiss()

        })

        return view
    }


    companion object {

        /**
         * Both parameters default to null; getString then returns null, and the image load
         * receives null as its address.
         */
        @JvmStatic
        fun newInstance(param1: String? = null, param2: String? = null) =
            LookPhotoDialog().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
