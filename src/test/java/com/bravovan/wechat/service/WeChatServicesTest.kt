/*
 * Checks the WeChat side of the app against a WeChatScreen. MainActivity's send fills WeChat's
 * input box, or falls back to the clipboard when the accessibility service or its windows are
 * missing. The accessibility service keeps static state: it caches the other side's last line and
 * clears instance on destroy. The notification listener keeps text only from WeChat's package.
 */
package com.bravovan.wechat.service

import android.content.ClipboardManager
import android.widget.Button
import android.widget.EditText
import com.bravovan.wechat.AppTest
import com.bravovan.wechat.MainActivity
import com.bravovan.wechat.R
import com.bravovan.wechat.standin.WeChatScreen
import com.bravovan.wechat.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeChatServicesTest : AppTest() {
    /**
     * The other side's last line is 周末去哪玩, since 你定吧 is flagged as mine.
     */
    private val chat = WeChatScreen(listOf("周末去哪玩" to false, "你定吧" to true))

    @Test
    fun mainScreenSendFillsWeChatsInputBox() {
        loginAs()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.view<EditText>(R.id.etQuestion).setText("对方：周末去哪玩")
        activity.view<Button>(R.id.btnHelpReply).performClick()
        // The help button is enabled again once generation has finished, so the selected card
        // exists after this wait.
        waitFor { activity.btnHelpReply.isEnabled }
        val selected = activity.replyAdapter.getSelected()!!.text

        activity.view<Button>(R.id.btnSend).performClick()
        // This send happens before connect, when no accessibility service exists.
        assertEquals("无障碍服务未开启，请先在权限引导中开启", toast())

        val service = chat.connect()
        activity.view<Button>(R.id.btnSend).performClick()
        assertEquals(selected, chat.typed.toString())
        assertEquals("已填入微信输入框", toast())

        // Without windows, the fill fails and the selected text is copied instead.
        shadowOf(service).setWindows(emptyList())
        activity.view<Button>(R.id.btnSend).performClick()
        assertEquals("自动填入失败，已复制，请手动粘贴", toast())
        assertEquals(selected, activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun accessibilityServiceCachesTheirLastMessageAndClicksSend() {
        val service = chat.connect()
        // The content-changed event sent during connect fills this cache, skipping my own bubble
        // below it.
        assertEquals("周末去哪玩", WeChatAccessibilityService.lastThemMessageCached)
        assertFalse(chat.sendClicked)
        assertTrue(service.send())
        assertTrue(chat.sendClicked)
        // Destroying the service clears the static instance that the send path looks up.
        service.onDestroy()
        assertNull(WeChatAccessibilityService.instance)
    }

    @Test
    fun notificationListenerKeepsOnlyWeChatsText() {
        WeChatScreen.notify("在干嘛")
        assertEquals("在干嘛", ChatNotificationService.lastThemMessage)
        // A notification from another package is ignored, and the earlier WeChat text stays.
        WeChatScreen.notify("验证码 1234", pkg = "com.android.messaging")
        assertEquals("在干嘛", ChatNotificationService.lastThemMessage)
    }
}
