package com.dorronor.common.model

import java.io.Serializable

/**
 * 互动列表跳转相关
 */
class UniLifeInteractionInfo(
    val page: String, // 当前页面 categoryList tagList detail newsDetail
    val lifeId: String,// 来自那篇分享
    val lifeFrom: String?,// 分享人 uid from 分享人uid
    val catId: String?,// 上个页面的分类
    val cateId: String?,// 当前页面的分类 Id
    val cateTitle: String?,// 当前页面的分类 Title
    val uid: String?,// 原始发布者uid--从哪个用户列表点进去的 （如用户中心跳进来的 就是用户中心页面用户的Uid），（在详情查看更多用户列表跳转需要的)
    val tagId: String? = null
) : Serializable {
    /**
     * page takes one of these values. Serializable lets the whole object travel in a Bundle or
     * Intent extra.
     */
    companion object {
        const val PAGE_CATEGORY_LIST = "categoryList"
        const val PAGE_TAG_LIST = "tagList"
        const val PAGE_LIFE_DETAIL = "detail"
        const val PAGE_LIFE_NEWS_DETAIL = "newsDetail"
        const val PAGE_USER_CENTER = "userCenter"
    }
}
