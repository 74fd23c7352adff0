/*
 * Holds four dimension scores and derives their sum, a qualified flag and a premium flag from it.
 */
package com.bravovan.wechat.model

/**
 * 四维度评分结果
 */
data class DimensionScores(
    val understand: Float = 0f,
    val receive: Float = 0f,
    val know: Float = 0f,
    val respond: Float = 0f
) {
    fun total(): Float = understand + receive + know + respond
    /**
     * Qualifying needs every per-dimension floor and a total of at least 85; for example, 20, 20,
     * 20 and 25 qualifies.
     */
    val isQualified: Boolean
        get() = understand >= 11f && receive >= 11f && know >= 11f && respond >= 8f && total() >= 85f
    /**
     * Only the total is checked, so scores of 5, 30, 30 and 30 are premium but not qualified.
     */
    val isPremium: Boolean get() = total() >= 90f
}
