package com.bravovan.wechat.ai

import com.bravovan.wechat.AppTest
import com.bravovan.wechat.model.AiReplyResult
import com.bravovan.wechat.model.ReplyTier
import com.bravovan.wechat.util.Prefs
import com.bravovan.wechat.withServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AiClient's reading of the reply stream, on crafted streams. */
@RunWith(RobolectricTestRunner::class)
class AiClientTest : AppTest() {

    @Before
    fun signedIn() {
        Prefs.setToken("token")
        Prefs.setMyGender("male")
        Prefs.setTheirGender("female")
    }

    private fun stream(vararg events: String, tier: ReplyTier = ReplyTier.STANDARD): AiReplyResult? =
        withServer(200, events.joinToString("") { "data: $it\n\n" }) {
            runBlocking { AiClient.generateReplies("对方：在吗", "companion", tier, 3) }
        }

    @Test
    fun cardsComeInIdxOrderWithMetaCandidatesAfterThem() {
        val result = stream(
            """{"card":{"idx":1,"content":"第二条"}}""",
            "not json",
            """{"card":{"idx":0,"content":"第一条","learning_point":"先共情"}}""",
            """{"meta":{"detected_scene":"闲聊","detected_style":"轻松","cost_total":42,"credits_balance":58,"candidates":["第三条"," "]}}""",
            "[DONE]",
            """{"card":{"idx":3,"content":"迟到的"}}""",
        )!!
        assertEquals(listOf("第一条", "第二条", "第三条"), result.candidates.map { it.text })
        assertEquals("闲聊", result.detectedScene)
        assertEquals(42, result.actualPointsCharged)
        assertEquals(ReplyTier.STANDARD.points * 3, result.pointsCost)
        assertEquals(58, Prefs.points())
    }

    @Test
    fun deltaIsUsedOnlyWithoutCards() {
        assertEquals(listOf("好的 呀"), stream("""{"delta":"好的"}""", """{"delta":" "}""", """{"delta":"呀"}""")!!
            .candidates.map { it.text })
        assertEquals(listOf("卡片"), stream("""{"delta":"好的"}""", """{"card":{"content":"卡片"}}""")!!
            .candidates.map { it.text })
        assertNull(stream("""{"coach":"只有提示"}"""))
    }

    @Test
    fun repliesAreCutAtTheTierLimitAndAtMost120() {
        val long = "啊".repeat(150)
        val deep = stream("""{"card":{"idx":0,"content":"$long"}}""", tier = ReplyTier.DEEP)!!.candidates.single()
        assertEquals("啊".repeat(120) + "…", deep.text)
        val brief = stream("""{"card":{"idx":0,"content":"$long"}}""", tier = ReplyTier.BRIEF)!!.candidates.single()
        assertEquals(31, brief.text.length)
    }
}
