/*
 * Four plain states with no data attached; the content or error details a screen shows travel
 * separately from the state.
 */
package com.dorronor.mall.viewmodel

/**
 * What a mall screen shows: loading, its content, the empty view or the error view.
 */
enum class ViewState {
    STATE_LOADING,
    STATE_CONTENT,
    STATE_EMPTY,
    STATE_ERROR
}
