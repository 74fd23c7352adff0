package com.bravovan.wechat.model

/**
 * 子行业分类
 */
data class SubCategory(
    val id: String,
    val name: String,
    val overrideTags: List<String>? = null  // 可选子行业级标签覆盖
)
