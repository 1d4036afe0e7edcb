/*
 * Wraps an ArrayList so that each mutation made through it is followed by a notification to the
 * given RecyclerView adapter, and the adapter redraws without the caller having to call it. Most
 * operations use notifyDataSetChanged, while the two single-item removals and the range removal
 * use the finer removal calls, which lets the view animate them.
 */
package com.dorronor.mall.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Desc 描述：数据变化时自动通知 adapter 刷新的列表
 */
class AdapterList<T>(private val adapter: RecyclerView.Adapter<*>) : ArrayList<T>() {
    override val size: Int
        get() = super.size

    override fun add(element: T): Boolean {
        val b= super.add(element)
        adapter.notifyDataSetChanged()
        return b
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        adapter.notifyDataSetChanged()
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val b =super.addAll(elements)
        adapter.notifyDataSetChanged()
        return b
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val b =super.addAll(index, elements)
        adapter.notifyDataSetChanged()
        return b
    }

    override fun remove(element: T): Boolean {
        // The index is captured before removal because it cannot be found afterwards. It is only
        // used when an element was actually removed, so a missing element's index of -1 never
        // reaches the adapter.
        val index = indexOf(element)
        val b =super.remove(element)
        if (b) adapter.notifyItemRemoved(index)
        return b
    }

    override fun removeAt(index: Int): T {
        val t =super.removeAt(index)
        adapter.notifyItemRemoved(index)
        return t
    }

    override fun removeAll(elements: Collection<T>): Boolean {
       val b= super.removeAll(elements)
        adapter.notifyDataSetChanged()
        return b
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        // The count is the exclusive end minus the start, so removing from 2 until 5 reports three
        // items starting at position 2.
        adapter.notifyItemRangeRemoved(fromIndex, toIndex - fromIndex)
    }
    /**
     * Replaces the contents through super calls, so the overridden clear and addAll do not send
     * their own notifications and the adapter is told only once, at the end.
     */
    fun update(elements: Collection<T>){
        super.clear()
        super.addAll(elements)
        adapter.notifyDataSetChanged()
    }
    override fun set(index: Int, element: T): T {
        val t =super.set(index, element)
        adapter.notifyDataSetChanged()
        return t
    }

    override fun clear() {
        super.clear()
        adapter.notifyDataSetChanged()
    }
    /**
     * Unlike update, this goes through the overridden clear and addAll, so the adapter is notified
     * after each of those steps and again at the end.
     */
    fun clearAndAdd(elements: Collection<T>){
        clear()
        addAll(elements)
        adapter.notifyDataSetChanged()
    }

}
