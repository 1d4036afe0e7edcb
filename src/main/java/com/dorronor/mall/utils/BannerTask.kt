/*
 * Advances a banner RecyclerView by one item every 4 seconds and highlights the matching dot in a
 * row of indicator views. Both views are held weakly, so the posted task does not keep them alive.
 * Once the RecyclerView has been collected, the task stops posting itself again, and otherwise it
 * keeps going until its callbacks are removed from the handler.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.os.Handler
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class BannerTask(
    recyclerView: RecyclerView,
    private val handler: Handler,
    llDots: LinearLayout
) : Runnable {
    val reference: WeakReference<RecyclerView> = WeakReference(recyclerView)
    val llDotsRef: WeakReference<LinearLayout> = WeakReference(llDots)


    override fun run() {

        val recyclerView = reference.get()

        if (recyclerView !== null) {

            // The cast requires a LinearLayoutManager or a subclass of it, or run throws.
            val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)

            val position = layoutManager.findFirstCompletelyVisibleItemPosition()

            val llDots = llDotsRef.get()
            llDots?.let {
                val childCount = it.childCount
                if (childCount > 0) {

                    // The modulo maps a repeating list onto the dots, e.g. position 7 with 3 dots
                    // lights dot 1, while position -1 gives -1, so every dot is drawn light.
                    val realPosi = position % childCount

                    val childCountAll = it.childCount
                    for (i in 0 until childCountAll) {
                        if (i == realPosi) {
                            it.getChildAt(i).setBackgroundColor(Color.parseColor("#999999"))
                        } else {
                            it.getChildAt(i).setBackgroundColor(Color.parseColor("#eeeeee"))
                        }
                    }
                }

            }


            // The position is -1 when no item is fully visible, as during a scroll, so this tick
            // skips scrolling but still reschedules.
            if (position >= 0) {

                recyclerView.smoothScrollToPosition(position + 1)

            }
            handler.postDelayed(this, 4000)

        }

    }

}
