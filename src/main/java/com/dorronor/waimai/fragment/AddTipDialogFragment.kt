/*
 * Hosts an AddClockView in a full-screen, title-less dialog that slides in with the bottom-sheet
 * animation. When the view reports finish, the chosen AddClockView.ClockBean goes to
 * onAddTipListener and the dialog closes. When it reports cancel, the dialog simply closes. The
 * caller builds the dialog with newInstance and must assign onAddTipListener before the user can
 * press finish.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.dorronor.waimai.R
import com.dorronor.waimai.widget.AddClockView

class AddTipDialogFragment : DialogFragment() {


    /**
     * This receives the completed clock selection exactly once per finish click, immediately
     * before the dialog dismisses itself. As a lateinit property, it must be set before the finish
     * click happens.
     */
    lateinit var onAddTipListener: (AddClockView.ClockBean) -> Unit

    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is forced to MATCH_PARENT with no decor padding, so AddClockView fills the
        // screen. The animation style is set on the window attributes, not on the view.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.decorView.setPadding(0,0,0,0)
        val lp = dialog!!.window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.windowAnimations = R.style.BottomSheetDialog
        dialog!!.window!!.attributes = lp

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_add_tip_dialog, container, false)
        val mAddClockView = view.findViewById<AddClockView>(R.id.mAddClockView)

        // AddClockView reports the user's choice through this listener, so this fragment handles
        // no clicks of its own.
        mAddClockView.setOnActionListener(object : AddClockView.OnActionListener {
            override fun onCancelClicked() {
                Log.d("dbg","点击了取消添加tip")
                dismiss()
            }

            override fun onFinishClicked(clockBean: AddClockView.ClockBean) {
                Log.d("dbg","点击了完成添加tip")
                Log.d("dbg","添加tip时间 == "+clockBean.hour+":"+clockBean.minute)
                Log.d("dbg","添加tip周几 == "+clockBean.allSelectedWeekPosi)
                // The callback runs before dismiss(), so the host receives the bean while the
                // dialog is still attached.
                onAddTipListener(clockBean)
                dismiss()
            }
        })

        return view
    }

    companion object {

        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(param1: String? = null, param2: String? = null) =
            AddTipDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
