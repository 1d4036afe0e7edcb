/*
 * LineDrawable picks its line's axis from these values, which carry no data.
 */
package com.dorronor.common.widget

/**
 * The direction of the line a LineDrawable draws.
 */
enum class Orientation {
    VERTICAL,
    HORIZONTAL
}
