package com.dorronor.common.model

/**
 * One loaded page of a list: the page number it was asked for and its items.
 */
class PageData<T>(val page: Int, val data: T)
