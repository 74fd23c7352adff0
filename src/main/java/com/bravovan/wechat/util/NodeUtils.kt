package com.bravovan.wechat.util

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo

/**
 * 微信无障碍节点扫描辅助。
 *
 * 1. 输入框：可编辑，或类名含 EditText
 * 2. 发送按钮：可点击且 content-desc / text 命中关键词
 * 3. 消息气泡：可见 TextView 文本 + 屏幕纵向中间区域（排噪）
 *
 * 气泡位置判断：气泡中心 X 在屏幕右半边视为"我"，否则视为"对方"。
 */
object NodeUtils {

    const val PKG_WECHAT = "com.tencent.mm"

    data class MsgNode(val text: String, val isMine: Boolean, val y: Int)

    // ===== 噪声排除 =====
    private val timeRe = Regex("""((昨天|星期[一二三四五六日天]|\d{4}年\d{1,2}月\d{1,2}日)\s*)?\d{1,2}:\d{2}""")
    private val fileSizeRe = Regex("""\d+(\.\d+)?\s*(B|KB|MB|GB)""", RegexOption.IGNORE_CASE)
    private val durationRe = Regex("""\d+\s*("|'')""")
    private val fileNameRe = Regex(""".+\.(pdf|docx?|xlsx?|pptx?|txt|zip|rar|apk)""", RegexOption.IGNORE_CASE)
    private val noiseTexts = setOf(
        "按住 说话", "发送",
        "表情", "更多功能按钮", "切换到按住说话", "切换到键盘",
        "返回", "聊天信息", "相册", "拍摄", "视频通话", "位置",
        "红包", "转账", "收藏", "个人名片", "语音输入",
        "以下为新消息", "你撤回了一条消息", "对方撤回了一条消息", "重新编辑",
    )

    /** 深度遍历找输入框：可编辑或类名含 EditText 的第一个节点。 */
    fun findInputNode(root: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        root ?: return null
        if (root.isEditable ||
            root.className?.toString()?.contains("EditText") == true) return root
        for (i in 0 until root.childCount) {
            root.getChild(i)?.let { findInputNode(it)?.let { n -> return n } }
        }
        return null
    }

    /**
     * 深度遍历树找发送按钮节点。仅当节点本身可点击且文本/desc 命中关键词时返回。
     */
    fun findSendButton(root: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        root ?: return null
        val desc = root.contentDescription?.toString() ?: ""
        val text = root.text?.toString() ?: ""
        if (root.isClickable && (desc == "发送" || text == "发送" || desc.contains("发送"))) {
            return root
        }
        for (i in 0 until root.childCount) {
            root.getChild(i)?.let { findSendButton(it)?.let { n -> return n } }
        }
        return null
    }

    /**
     * 遍历整棵树，按 (可见 TextView 文本 + 纵向 7%~99.9% 区域) 过滤，返回按 Y 升序的消息节点。
     * 过滤掉标题栏、底部区域与噪声文本。
     */
    fun collectChatMessages(
        root: AccessibilityNodeInfo,
        screenWidthPx: Int,
        screenHeightPx: Int,
    ): List<MsgNode> {
        val out = mutableListOf<MsgNode>()
        collect(root, out, screenWidthPx, screenHeightPx, depth = 0)
        out.sortBy { it.y }
        return out
    }

    private fun collect(
        node: AccessibilityNodeInfo?,
        out: MutableList<MsgNode>,
        widthPx: Int, heightPx: Int, depth: Int,
    ) {
        if (node == null || depth > 30) return
        val cls = node.className?.toString() ?: ""
        val text = node.text?.toString()?.trim() ?: ""

        if (node.isVisibleToUser && cls.contains("TextView") &&
            text.isNotEmpty() && !isNoise(text)
        ) {
            val r = Rect()
            node.getBoundsInScreen(r)
            if (r.width() > 0 && r.height() > 0) {
                val topRatio = r.top.toFloat() / heightPx
                val bottomRatio = r.bottom.toFloat() / heightPx
                // 只收 Y 在 7%~99.9% 区间的（去除标题栏 + 底部区域）
                if (topRatio > 0.07f && bottomRatio < 0.999f) {
                    // 中心在右半边视为"我"，其余视为"对方"（长气泡也可能越过 60%）
                    val isMine = r.centerX() > widthPx / 2
                    out += MsgNode(text, isMine, r.top)
                }
            }
        }
        for (i in 0 until node.childCount) {
            node.getChild(i)?.let { collect(it, out, widthPx, heightPx, depth + 1) }
        }
    }

    private fun isNoise(text: String): Boolean {
        if (text.length > 500) return true  // 超过 500 字视为噪声
        return when {
            timeRe.matches(text) -> true
            fileSizeRe.matches(text) -> true
            durationRe.matches(text) -> true
            fileNameRe.matches(text) -> true
            text in noiseTexts -> true
            text.all { it.isDigit() } -> true  // 纯数字
            else -> false
        }
    }
}
