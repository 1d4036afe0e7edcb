package com.dorronor.waimai.home.fragment

import com.dorronor.common.model.BaseItems
import com.dorronor.common.utils.BaseResponse
import com.dorronor.waimai.model.HpListStoreBean
import com.google.gson.reflect.TypeToken

/**
 * The answer of client/index/getLists for HomeListFragment's "store" list.
 */
internal class StoreType : TypeToken<BaseResponse<BaseItems<HpListStoreBean>>>()
