package com.dorronor.waimai.home.fragment

import com.dorronor.common.model.BaseItems
import com.dorronor.common.utils.BaseResponse
import com.dorronor.waimai.model.HpNewsInfoBean
import com.google.gson.reflect.TypeToken

/**
 * The answer of client/index/getLists for HomeListFragment's "news" list.
 */
internal class NewsType : TypeToken<BaseResponse<BaseItems<HpNewsInfoBean>>>()
