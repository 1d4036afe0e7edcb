package com.dorronor.waimai.home.fragment

import com.dorronor.common.model.BaseItems
import com.dorronor.common.utils.BaseResponse
import com.dorronor.waimai.model.HomeProductBean
import com.google.gson.reflect.TypeToken

/**
 * The answer of client/index/getLists for HomeListFragment's "product" list.
 */
internal class ProductType : TypeToken<BaseResponse<BaseItems<HomeProductBean>>>()
