/*
 * An RxJava map step from the raw answer text to a typed BaseResponse. Text that Gson cannot parse
 * throws inside map, so the stream ends with an error.
 */
package com.dorronor.waimai.home.fragment

import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.HpBarrageItemBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Function

/**
 * Parses the barrage answer's JSON text.
 */
internal class BarrageMapper : Function<String, BaseResponse<HpBarrageItemBean>> {
    override fun apply(json: String): BaseResponse<HpBarrageItemBean> =
        Gson().fromJson(json, object : TypeToken<BaseResponse<HpBarrageItemBean>>() {}.type)
}
