package com.bravovan.wechat.service

import android.accessibilityservice.AccessibilityService
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.bravovan.wechat.model.ChatMessage
import com.bravovan.wechat.model.Sender
import com.bravovan.wechat.util.NodeUtils

/**
 * 核心：监听微信 UI，把聊天内容读出来；把回复填进输入框。
 * 节点扫描/解析集中在 [NodeUtils]。
 */
class WeChatAccessibilityService : AccessibilityService() {

    companion object {
        @Volatile
        var instance: WeChatAccessibilityService? = null
            private set

        @Volatile
        var lastThemMessageCached: String? = null
            private set
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        instance = this
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event == null) return
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            updateCachedMessage()
        }
    }

    private fun updateCachedMessage() {
        try {
            val root = getWeChatRoot() ?: return
            val dm = resources.displayMetrics
            val nodes = NodeUtils.collectChatMessages(root, dm.widthPixels, dm.heightPixels)
            val them = nodes.lastOrNull { !it.isMine }?.text
            if (!them.isNullOrBlank()) lastThemMessageCached = them
        } catch (_: Exception) {}
    }

    override fun onInterrupt() {}

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    /** 优先返回微信窗口的根节点，找不到则退回当前活动窗口的根节点。 */
    private fun getWeChatRoot(): AccessibilityNodeInfo? {
        windows.forEach { w ->
            val r = w.root
            if (r != null && r.packageName == NodeUtils.PKG_WECHAT) return r
        }
        return rootInActiveWindow
    }

    /** 扫描微信界面，返回气泡消息列表（按 Y 方向排序）。 */
    fun captureConversation(limit: Int): List<ChatMessage> {
        return try {
            val root = getWeChatRoot() ?: return emptyList()
            val dm = resources.displayMetrics
            val nodes = NodeUtils.collectChatMessages(root, dm.widthPixels, dm.heightPixels)
            nodes.map {
                ChatMessage(
                    sender = if (it.isMine) Sender.ME else Sender.THEM,
                    text = it.text,
                )
            }.takeLast(limit)
        } catch (_: Exception) {
            emptyList()
        }
    }

    /** 把回复填入微信输入框（找不到输入框则返回 false）。 */
    fun fillInput(text: String): Boolean {
        val root = getWeChatRoot() ?: return false
        val input = NodeUtils.findInputNode(root) ?: return false
        input.performAction(AccessibilityNodeInfo.ACTION_FOCUS)
        val args = Bundle().apply {
            putCharSequence(
                AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text
            )
        }
        return input.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args)
    }

    /** 触发发送按钮。失败返回 false。 */
    fun send(): Boolean {
        val root = getWeChatRoot() ?: return false
        val btn = NodeUtils.findSendButton(root) ?: return false
        return btn.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }
}
