/*
 * Lets any property model be shown as a selectable spec row; each implementation keeps its own
 * choice in the mutable selectedSpecifications.
 */
package com.dorronor.mall.adapter

/**
 * One property of a goods spec in SpecificationsAdapter (such as "Colour"): its title, the values
 * to choose from, and the chosen one (null while none is chosen).
 */
interface SpecificationsProperty {
    val specificationsTitle: String
    val specifications: List<SpecificationsDetail>
    var selectedSpecifications: SpecificationsDetail?
}
