/*
 * Defines three reply tiers, each with a string value, character cap, points and label.
 */
package com.bravovan.wechat.model

/**
 * 回复层级配置
 */
enum class ReplyTier(val value: String, val maxChars: Int, val points: Int, val label: String) {
    BRIEF("lite", 30, 7, "简约"),
    STANDARD("standard", 80, 14, "标准"),
    DEEP("deep", 120, 21, "深度");

    companion object {
        /**
         * Null or unknown values give STANDARD, and both "lite" and "brief" map to BRIEF.
         */
        fun fromValue(v: String?): ReplyTier = when (v) {
            "lite", "brief" -> BRIEF
            "deep" -> DEEP
            else -> STANDARD
        }

        fun default(): ReplyTier = STANDARD
    }
}
