package com.dorronor.waimai.home.fragment

import com.dorronor.common.model.BaseItems
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.model.LifeInfoBean
import com.google.gson.reflect.TypeToken

/**
 * The answer of client/index/getLists for HomeListFragment's life, second, house, job and community lists.
 */
internal class LifeInfoType : TypeToken<BaseResponse<BaseItems<LifeInfoBean>>>()
