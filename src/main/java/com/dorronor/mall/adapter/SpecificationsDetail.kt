/*
 * Lets SpecificationsAdapter show, enable and select spec values of any concrete type. Only the
 * enabled flag is writable, and selection comes from the implementer.
 */
package com.dorronor.mall.adapter

/**
 * A value to choose for one property of a goods spec in SpecificationsAdapter (such as "Red" of
 * "Colour"). A stock's key joins the uniqueIds of its values with "_".
 */
interface SpecificationsDetail {
    val uniqueId: String
    val specificationsName: String
    /** False when no stock is left with this value together with the other chosen values. */
    var isSpecificationsEnable: Boolean
    /** True while this is its property's selected value. */
    val isSelected: Boolean
}
