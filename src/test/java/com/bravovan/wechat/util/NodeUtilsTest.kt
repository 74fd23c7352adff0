package com.bravovan.wechat.util

import android.view.accessibility.AccessibilityNodeInfo
import com.bravovan.wechat.standin.WeChatScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NodeUtilsTest {
    private val w = 1080
    private val h = 2400

    private fun read(root: AccessibilityNodeInfo) = NodeUtils.collectChatMessages(root, w, h)

    @Test
    fun weChatsOwnLabelsAndNoiseAreDropped() {
        val noise = listOf(
            "12:30", "昨天 12:30", "星期一 08:15", "2024年5月1日 12:30", "1.2MB", "300 KB", "5\"", "12''",
            "报告.pdf", "合同.docx", "按住 说话", "发送", "表情", "更多功能按钮", "以下为新消息", "2024", "好".repeat(501),
        )
        for (chunk in noise.chunked(8)) {
            val root = WeChatScreen(chunk.map { it to false } + ("12点见" to false)).root(w, h)
            assertEquals(listOf("12点见"), read(root).map { it.text })
        }
    }

    @Test
    fun sidesBandsAndOrder() {
        // The first is a long one of theirs, its bubble reaching past the middle of the screen.
        val messages = listOf("今天加班到十点，老板还让我周末改方案" to false) + (2..11).map { "第${it}条" to (it % 2 == 0) }
        val screen = WeChatScreen(messages, title = "小雨").root(w, h)
        // Children handed over bottom first still come out top to bottom.
        val reversed = AccessibilityNodeInfo.obtain()
        for (i in screen.childCount - 1 downTo 0) shadowOf(reversed).addChild(screen.getChild(i))
        val read = read(reversed)
        // The title bar (top band) and the 11th bubble, cut by the screen's bottom edge, are dropped.
        assertEquals(messages.take(10), read.map { it.text to it.isMine })
        assertEquals(read.sortedBy { it.y }, read)
    }

    @Test
    fun inputBoxAndSendButtonAreFound() {
        val root = WeChatScreen(listOf("发送" to false)).root(w, h)
        assertEquals("android.widget.EditText", NodeUtils.findInputNode(root)?.className)
        assertEquals("android.widget.Button", NodeUtils.findSendButton(root)?.className)
        val other = AccessibilityNodeInfo.obtain().apply { isClickable = true; text = "表情" }
        assertNull(NodeUtils.findSendButton(other))
    }
}
