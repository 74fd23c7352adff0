/*
 * Defines the industry category model and one built-in category, CAT01, which carries a weight,
 * six tags and twelve subcategories. Lookups go through the companion object: fromId maps an id to
 * a category, and availableIndustries returns the categories offered for a version. Both return
 * the same EMOTIONAL_COMPANION instance, so every caller shares one object.
 */
package com.bravovan.wechat.model

/**
 * 行业分类（CAT01对应模块）
 */
data class IndustryCategory(
    val id: String,
    val name: String,
    val weight: Float = 0f,
    val tags: List<String> = emptyList(),
    val subCategories: List<SubCategory> = emptyList()
) {
    companion object {
        val EMOTIONAL_COMPANION = IndustryCategory(
            id = "CAT01",
            name = "情感陪伴",
            weight = 0.15f,
            tags = listOf("companion", "healing", "empathy", "validate", "patience", "intimate"),
            subCategories = listOf(
                SubCategory("CAT01-01", "正向能量辅导"),
                SubCategory("CAT01-02", "情绪疏导服务"),
                SubCategory("CAT01-03", "心理慰藉与疗愈"),
                SubCategory("CAT01-04", "婚恋关系辅导"),
                SubCategory("CAT01-05", "人际沟通培训"),
                SubCategory("CAT01-06", "定制化陪伴服务"),
                SubCategory("CAT01-07", "线下陪伴服务"),
                SubCategory("CAT01-08", "情绪疗愈内容创作"),
                SubCategory("CAT01-09", "职场情绪支持"),
                SubCategory("CAT01-10", "亲子教育陪伴"),
                SubCategory("CAT01-11", "银发与老幼陪伴"),
                SubCategory("CAT01-12", "健康疗愈与正念引导")
            )
        )

        /**
         * Only the exact string "CAT01" matches. Any other id gives null, including subcategory
         * ids such as "CAT01-03".
         */
        fun fromId(id: String): IndustryCategory? {
            return when (id) {
                "CAT01" -> EMOTIONAL_COMPANION
                else -> null
            }
        }

        /**
         * Every version string, including the default "A", yields the same one-element list, so
         * the version branch does not change the result.
         */
        fun availableIndustries(version: String = "A"): List<IndustryCategory> =
            when (version) {
                "A" -> listOf(EMOTIONAL_COMPANION)
                else -> listOf(EMOTIONAL_COMPANION)
            }
    }
}
