/*
 * Holds one reply script with optional fallback copy for when its variables cannot be filled;
 * getUsableText chooses which copy to show.
 */
package com.bravovan.wechat.model

/**
 * 脚本条目
 * 支持变量化脚本和兜底文案
 */
data class ScriptItem(
    val id: String,
    val text: String,
    val fallbackText: String = "",
    val hasFallback: Boolean = false,
    val emotionTag: String,
    val industry: String,
    val subIndustry: String = "",
    val scene: String = "",
    val goal: String = "",
    val variables: List<String> = emptyList(),  // 可填充变量列表
    val tier: String = "standard",  // lite/standard/deep
    val score: Float = 0f,
    val v22Score: Float = 0f,
    val v30Score: Float = 0f,
    val dimensionScores: DimensionScores? = null,
    val isSelected: Boolean = false,
    val version: String = "A",
    val source: String = ""
) {
    /**
     * 是否包含数据位变量
     */
    fun hasVariables(): Boolean = variables.isNotEmpty()

    /**
     * 是否需要兜底文案（有变量但无兜底）
     */
    fun needsFallback(): Boolean = hasVariables() && !hasFallback

    /**
     * 获取可用的文案（根据是否有数据决定用兜底版）
     */
    fun getUsableText(hasData: Boolean): String = when {
        // Variable text is used only when data exists and variables are declared. Otherwise a
        // non-blank fallbackText wins, regardless of the hasFallback flag: with no data, fallback
        // "hi" gives "hi", while a blank fallback returns text.
        hasData && hasVariables() -> text
        else -> {
            // 其余情况优先用非空的兜底版
            if (fallbackText.isNotBlank()) fallbackText else text
        }
    }
}
