/*
 * Hosts three order-list child fragments in one container and switches between them through a
 * dropdown popup opened from the title. On first creation all three children are added, each
 * tagged with its localized type name, and every child except the takeout one is hidden, so the
 * title starts on that name. Tapping the title turns the arrow icon upward and shows the popup.
 * Picking an entry sets the title text, shows the child whose tag equals the chosen string, hides
 * the others and dismisses the popup, and dismissal turns the arrow back down. The popup list and
 * the fragment tags come from the same string resources, which is what lets switchFragment match
 * them by text.
 */
package com.dorronor.common.fragment

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.OrderTypeListAdapter
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.fragment.AllOrderFragment
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.WaimaiOrderWithTitleFragment
import com.dorronor.waimai.utils.ScreenUtils

/**
 * 显示所有的订单类型。
 * */
class AllOrderTypeFragment : Fragment() {

    /**
     * Built on the first title tap; building it also initializes orderTypeListAdapter and
     * orderTypes, which switchFragment reads, so neither may be used before the popup exists.
     */
    private val popupWindow: PopupWindow by lazy { initPopupWindow() }
    private lateinit var orderTypeListAdapter: OrderTypeListAdapter
    private lateinit var orderTypes: List<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_order_type, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On recreation the child fragment manager restores the children with their tags and
        // hidden state, so adding them again would stack duplicates in the container.
        if (savedInstanceState == null) {
            val waimaiFragmentTag = getString(R.string.外卖订单)
            val fragmentTransaction = childFragmentManager.beginTransaction()
            val waimaiOrderFragment = WaimaiOrderWithTitleFragment.newInstance(false)
            fragmentTransaction.add(R.id.fl_container, waimaiOrderFragment, waimaiFragmentTag)
            val mallFragmentTag = getString(R.string.商城订单)
            val mallOrderFragment = AllOrderFragment.newInstance(true)

            val runFragmentTag = getString(R.string.跑腿订单)
            val runOrderFragment = Run_OrderFragment()
            fragmentTransaction.add(R.id.fl_container, mallOrderFragment, mallFragmentTag)
            fragmentTransaction.add(R.id.fl_container, runOrderFragment, runFragmentTag)
            fragmentTransaction.hide(mallOrderFragment)
            fragmentTransaction.hide(runOrderFragment)
            // commitNow applies the adds and hides synchronously, so the children are attached
            // before the title and listeners are set up below.
            fragmentTransaction.commitNow()
        }
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            setTitleDrawable(R.drawable.icon_arrow_top)
            // The x offset is -50 pixels, not dp, so the shift changes with screen density.
            popupWindow.showAsDropDown(it, -50, 0)
        }
        (requireView().findViewById<TextView>(R.id.tvTitle)).apply {
            this.text = getString(R.string.外卖订单)
        }
        ScreenUtils.setImmersive(context, requireView().findViewById<FrameLayout>(R.id.fl_title))

    }

    private fun initPopupWindow(): PopupWindow {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.mall_popup_item_layout, null)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        orderTypeListAdapter = OrderTypeListAdapter(requireContext())
        orderTypeListAdapter.setOnItemClickListener(object : BaseListener<String> {
            override fun onItemClick(position: Int, itemData: String) {
                requireView().findViewById<TextView>(R.id.tvTitle).apply {
                    this.text = itemData
                }
                switchFragment(itemData)
                popupWindow.dismiss()
            }
        })
        orderTypes = arrayListOf(
            getString(R.string.外卖订单),
            getString(R.string.商城订单),
            getString(R.string.跑腿订单)
        )
        rvList.layoutManager = LinearLayoutManager(requireContext())
        rvList.adapter = orderTypeListAdapter
        orderTypeListAdapter.addData(orderTypes)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // With outside touches enabled and a background drawable set, a tap outside closes the
        // popup, which fires the dismiss listener that resets the arrow.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.setOnDismissListener {
            setTitleDrawable(R.drawable.icon_arrow_down)
        }
        return popupWindow
    }

    // 设置 标题TextView 的右方 图标
    private fun setTitleDrawable(drawableRes: Int) {
        // setCompoundDrawables draws nothing unless the drawable has bounds, so a 12dp by 6dp
        // rectangle is set explicitly; a missing drawable leaves the icon slot empty.
        val rect = Rect(0, 0, dp2px(12, requireContext()).toInt(), dp2px(6, requireContext()).toInt())
        val drawabel = requireContext().getDrawable(drawableRes)
        drawabel?.setBounds(rect)
        requireView().findViewById<TextView>(R.id.tvTitle).setCompoundDrawables(null, null, drawabel, null)
    }

    /**
     * Selecting the mall string shows the mall child and hides the takeout and run children in one
     * transaction; a tag with no attached fragment is skipped, and a string matching no tag hides
     * every child.
     */
    private fun switchFragment(typeString: String) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        orderTypes.forEach {
            if (typeString == it) {
                childFragmentManager.findFragmentByTag(it)?.let { fragmentTransaction.show(it) }
            } else {
                childFragmentManager.findFragmentByTag(it)?.let { fragmentTransaction.hide(it) }
            }
        }
        fragmentTransaction.commitNow()
    }
}
