package com.dorronor.waimai.adapter

import com.dorronor.common.utils.Utils
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import java.util.Collections

/**
 * Without a comparator, copyData itself is returned, not a copy. Otherwise a sorted copy is
 * returned and copyData keeps its order.
 */
fun CateNodeInfo.sortData(): ArrayList<Goods> {
    val comparator = getComparator(currentSortType)
            ?: return copyData
    val temp = ArrayList(copyData)
    Collections.sort(temp, comparator)
    return temp
}

fun getComparator(sortType: Int): ((Goods, Goods) -> Int)? {
    // Type 3 and any unlisted value give null, which leaves the list in its stored order.
    return when (sortType) {
        // diffprice, high to low
        1 -> { a, b ->
            val v1 = Utils.parseDouble(a.diffprice)
            val v2 = Utils.parseDouble(b.diffprice)
            if (v1 > v2) -1 else if (v1 < v2) 1 else 0
        }
        // main_quantity, high to low.
        2 -> { a, b -> Utils.parseInt(b.main_quantity).compareTo(Utils.parseInt(a.main_quantity)) }
        // price, high to low
        5 -> { a, b ->
            val v1 = Utils.parseDouble(a.price)
            val v2 = Utils.parseDouble(b.price)
            if (v1 > v2) -1 else if (v1 < v2) 1 else 0
        }
        // price, low to high
        4 -> { a, b ->
            val v1 = Utils.parseDouble(a.price)
            val v2 = Utils.parseDouble(b.price)
            if (v1 > v2) 1 else if (v1 < v2) -1 else 0
        }
        else -> null
    }
}
