/*
 * Carries one message's AI reply candidates, detected scene and style, tier label and point
 * fields; a companion helper prices replies by tier.
 */
package com.bravovan.wechat.model

/**
 * 单条消息AI回复结果
 */
data class AiReplyResult(
    val candidates: List<CandidateReply>,
    val detectedScene: String,
    val detectedStyle: String,
    val tier: String = "standard",
    val pointsCost: Int = 0,           // 本次消耗积分
    val actualPointsCharged: Int = -1, // 实际扣费，默认 -1
    val httpError: Int = 0             // HTTP响应码，默认 0
) {
    companion object {
        /** 根据档位计算积分消耗 */
        fun calcPoints(tier: ReplyTier, candidateCount: Int): Int {
            // Pricing is linear: a tier worth 2 points with 3 candidates costs 6, and 0 candidates
            // cost 0.
            return tier.points * candidateCount
        }
    }
}
