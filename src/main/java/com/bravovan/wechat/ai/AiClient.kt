/*
 * Streams candidate chat replies from the server as server-sent events and turns them into an
 * AiReplyResult. generateReplies first checks mock mode and the Prefs preconditions, then posts a
 * JSON request on the IO dispatcher. It reads the response line by line and routes each data
 * payload into delta, coach, card or meta state, which is held in local variables. When the stream
 * ends, it picks the reply texts by priority, caps each one with enforceMaxLength and builds the
 * result, writing any reported credits balance back to Prefs. mockResult returns a fixed
 * single-candidate result without touching the network.
 */
package com.bravovan.wechat.ai

import android.util.Log
import com.bravovan.wechat.model.AiReplyResult
import com.bravovan.wechat.model.CandidateReply
import com.bravovan.wechat.model.ReplyTier
import com.bravovan.wechat.util.Prefs
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * 调用 /api/reply/stream（SSE 流式）。
 * 解析 SSE 事件流，获取多候选回复。
 */
object AiClient {

    private const val TAG = "AiClient"
    /**
     * This getter runs on every access, so a changed system property takes effect on the next
     * request.
     */
    private val BASE_URL: String get() = System.getProperty("bravovan.server") ?: "https://reply-api.example"
    private const val ENDPOINT = "/api/reply/stream"

    /**
     * One client is shared by every call. The read timeout limits each wait for stream data, so a
     * server that stays silent for 60 seconds causes an exception, which ends in a null result.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * 基于对方消息生成候选回复（SSE 流式）。
     * @param question 对方最后一条消息文本
     * @param emotionTag 保留参数（仅 mock 结果使用）
     * @param tier 回复等级 brief/standard/deep
     * @param numCandidates 候选数量，限制在 1..3
     * @param onDelta 收到流式 delta 时的回调
     * @return 解析后的 AiReplyResult，失败返回 null
     */
    suspend fun generateReplies(
        question: String,
        emotionTag: String,
        tier: ReplyTier = ReplyTier.STANDARD,
        numCandidates: Int = 3,
        onDelta: ((String) -> Unit)? = null
    ): AiReplyResult? = withContext(Dispatchers.IO) {
        // Mock mode skips the token, question and gender checks entirely.
        if (Prefs.mockMode()) {
            return@withContext mockResult(question, emotionTag, tier)
        }

        // Each failed precondition only logs a warning and returns null, so the caller gets the
        // same null for any of them.
        val token = Prefs.token()
        if (token.isBlank()) {
            Log.w(TAG, "token 未配置")
            return@withContext null
        }
        if (question.isBlank()) {
            Log.w(TAG, "question 为空")
            return@withContext null
        }
        if (!Prefs.genderSet()) {
            Log.w(TAG, "性别未设置")
            return@withContext null
        }

        // 组装请求体：q + history + engine + num_candidates
        val body = JSONObject()
            .put("q", question)
            .put("history", JSONArray())
            .put("engine", tier.value)
            .put("num_candidates", numCandidates.coerceIn(1, 3))

        val request = Request.Builder()
            .url("$BASE_URL$ENDPOINT")
            .header("Authorization", "Bearer $token")
            .header("Content-Type", "application/json")
            .post(body.toString().toRequestBody(jsonMediaType))
            .build()

        try {
            // execute blocks the thread, which is why the whole body runs on Dispatchers.IO. use
            // closes the response on every early return inside the block.
            client.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) {
                    val errText = resp.body?.string() ?: ""
                    Log.w(TAG, "HTTP ${resp.code}: $errText")
                    // A non-2xx status gives a non-null result with no candidates, -1 as the
                    // actual charge and the HTTP code in the last argument. Every other failure
                    // gives null.
                    return@withContext AiReplyResult(
                        emptyList(), "", "", tier.value,
                        0, -1, resp.code
                    )
                }

                // A response without a body yields null.
                val source = resp.body?.source() ?: return@withContext null

                // 解析 SSE 事件流
                val deltaStream = StringBuilder()
                // This holds the most recent card's text and is used only when no indexed text
                // survives.
                var cardFallbackContent = ""
                val cardsMap = LinkedHashMap<Int, String>()
                var cardLearningPoint = ""
                var detectedScene = ""
                var detectedStyle = ""
                // -1 means meta never reported a value, and it is passed on unchanged as
                // actualPointsCharged.
                var costTotal = -1
                var creditsBalance = -1

                while (true) {
                    // A null here means end of stream, so the loop also ends when no [DONE] marker
                    // arrives.
                    val line = source.readUtf8Line() ?: break
                    val trimmed = line.trim()
                    // Lines are trimmed first. Event names, comments and blank separator lines
                    // carry no data prefix and are skipped.
                    if (!trimmed.startsWith("data:")) continue
                    val payload = trimmed.removePrefix("data:").trim()
                    if (payload == "[DONE]") break

                    // A malformed payload is logged and skipped, and the rest of the stream is
                    // still read.
                    val obj = try {
                        JSONObject(payload)
                    } catch (e: Exception) {
                        Log.w(TAG, "SSE 行解析失败: $payload", e)
                        continue
                    }

                    // 流式 delta
                    if (obj.has("delta")) {
                        // Keys are tested in the order delta, coach, card, meta. An object holding
                        // both delta and card is treated only as a delta.
                        val d = obj.optString("delta", "")
                        // Whitespace-only deltas are kept: they separate words and lines.
                        if (d.isNotEmpty()) {
                            deltaStream.append(d)
                            onDelta?.invoke(d)
                        }
                        continue
                    }

                    // coach
                    if (obj.has("coach")) {
                        // A later coach event overwrites an earlier one. Once coach text is set,
                        // cards no longer supply learning_point.
                        cardLearningPoint = obj.optString("coach", "")
                        continue
                    }

                    // card
                    if (obj.has("card")) {
                        val card = obj.optJSONObject("card") ?: continue
                        val content = card.optString("content", "").trim()
                        cardFallbackContent = content
                        val idx = card.optInt("idx", -1)
                        // A card without idx is keyed by the current map size. For example, a card
                        // with idx 2 then a card without idx gives {2: a, 1: b}, and sorting later
                        // yields b then a.
                        if (idx >= 0) cardsMap[idx] = content else cardsMap[cardsMap.size] = content
                        if (cardLearningPoint.isBlank()) {
                            cardLearningPoint = card.optString("learning_point", "")
                        }
                        continue
                    }

                    // meta（元数据，含 candidates 数组）
                    if (obj.has("meta")) {
                        val meta = obj.optJSONObject("meta") ?: continue
                        detectedScene = meta.optString("detected_scene", "")
                        detectedStyle = meta.optString("detected_style", "")
                        // Each meta event replaces the scene, style, cost and balance from any
                        // earlier one.
                        costTotal = meta.optInt("cost_total", -1)
                        creditsBalance = meta.optInt("credits_balance", -1)

                        val candidatesArr = meta.optJSONArray("candidates")
                        if (candidatesArr != null) {
                            for (i in 0 until candidatesArr.length()) {
                                val c = candidatesArr.optString(i, "").trim()
                                // Blank candidates are dropped, and each kept one is keyed by the
                                // map size at the moment it is added.
                                if (c.isNotBlank()) cardsMap[cardsMap.size] = c
                            }
                        }
                        continue
                    }
                }

                // 更新余额
                if (creditsBalance >= 0) Prefs.setPoints(creditsBalance)

                // 优先使用 card/candidates，其次单条 card，最后回退到 delta 流
                val contents = when {
                    // Sorting by key puts indexed cards in index order, whatever order they
                    // arrived in.
                    cardsMap.isNotEmpty() -> cardsMap.toSortedMap().values.toList()
                    cardFallbackContent.isNotBlank() -> listOf(cardFallbackContent)
                    // Streamed delta text is used only when no card or candidate text arrived.
                    deltaStream.isNotBlank() -> listOf(deltaStream.toString().trim())
                    else -> emptyList()
                }

                if (contents.isEmpty()) {
                    Log.w(TAG, "SSE 未收到候选文本")
                    return@withContext null
                }

                // Truncation runs before the blank filter. wordCount is the character count,
                // including any appended ellipsis.
                val candidates = contents
                    .map { enforceMaxLength(it, tier) }
                    .filter { it.isNotBlank() }
                    .map { content ->
                        CandidateReply(
                            scene = detectedScene,
                            style = detectedStyle,
                            text = content,
                            segments = emptyList(),
                            wordCount = content.length,
                            tier = tier.value
                        )
                    }

                if (candidates.isEmpty()) {
                    return@withContext null
                }

                // This is an estimate from the tier, while the server's figure goes into
                // actualPointsCharged. For example, 3 candidates at 2 points each give 6.
                val pointsCost = tier.points * candidates.size
                return@withContext AiReplyResult(
                    candidates = candidates,
                    detectedScene = detectedScene,
                    detectedStyle = detectedStyle,
                    tier = tier.value,
                    pointsCost = pointsCost,
                    actualPointsCharged = costTotal
                )
            }
        } catch (e: Exception) {
            // Any exception, such as a timeout or a broken stream, is logged here and ends in
            // null.
            Log.w(TAG, "AI 请求失败", e)
        }

        null
    }

    private fun enforceMaxLength(text: String, tier: ReplyTier): String {
        // The cap is the tier's maxChars but never more than 120. For example, a 130-character
        // text becomes 120 characters plus an ellipsis.
        val max = tier.maxChars.coerceAtMost(120)
        return if (text.length > max) text.take(max) + "…" else text
    }

    private fun mockResult(question: String, emotionTag: String, tier: ReplyTier): AiReplyResult {
        val scene = "恋爱"
        // emotionTag affects only this mock style. An unknown tag gets the same style as
        // companion.
        val style = when (emotionTag) {
            "playful" -> "俏皮"
            "praise" -> "夸夸"
            "intimate" -> "暧昧"
            "healing" -> "疗愈"
            "companion" -> "暖心"
            "humor" -> "幽默"
            else -> "暖心"
        }

        // Only the DEEP mock has segments. Its text is those three lines joined with newlines.
        val candidate = when (tier) {
            ReplyTier.BRIEF -> CandidateReply(
                scene = scene,
                style = style,
                text = "在的，你说",
                segments = emptyList(),
                wordCount = 5,
                tier = tier.value
            )
            ReplyTier.DEEP -> CandidateReply(
                scene = scene,
                style = style,
                text = "看到你的消息啦，先别急。\n我一直在呢，有什么慢慢说。\n不管发生什么，我都陪着你。",
                segments = listOf("看到你的消息啦，先别急。", "我一直在呢，有什么慢慢说。", "不管发生什么，我都陪着你。"),
                wordCount = 39,
                tier = tier.value
            )
            else -> CandidateReply(
                scene = scene,
                style = style,
                text = "在的在的，你说，我听着呢",
                segments = emptyList(),
                wordCount = 12,
                tier = tier.value
            )
        }

        // The mock returns one candidate, so it charges a single tier.points and reports that same
        // figure as the actual charge.
        val pointsCost = tier.points
        return AiReplyResult(
            candidates = listOf(candidate),
            detectedScene = scene,
            detectedStyle = style,
            tier = tier.value,
            pointsCost = pointsCost,
            actualPointsCharged = pointsCost
        )
    }
}
