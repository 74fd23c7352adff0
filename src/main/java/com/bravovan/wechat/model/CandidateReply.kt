package com.bravovan.wechat.model

/**
 * 单条候选回复
 */
data class CandidateReply(
    val scene: String,
    val style: String,
    val text: String,
    val segments: List<String> = emptyList(),
    val wordCount: Int = 0,
    val tier: String = "standard"
) {
    /** 是否多段消息 */
    fun isMultiSegment(): Boolean = segments.size > 1

    /** 获取实际输出的消息列表 */
    fun toMessages(): List<String> = if (segments.isNotEmpty()) segments else listOf(text)

    /** 获取总字数 */
    fun totalChars(): Int = if (segments.isNotEmpty()) segments.sumOf { it.length } else text.length
}
