/*
 * Runs FloatingBallService end to end under Robolectric. Each test turns the ball on from
 * MainActivity and builds the service from the intent that MainActivity queued. It then finds the
 * ball and its panel among the views held by the shadow window manager. Taps and drags are sent to
 * the ball as synthetic MotionEvents, and the main looper is run forward so the chat read can
 * finish. Chat content comes from a WeChatScreen that connects the accessibility service, while
 * credits and reply generation go through the account made by loginAs.
 */
package com.bravovan.wechat.service

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravovan.wechat.AppTest
import com.bravovan.wechat.MainActivity
import com.bravovan.wechat.PermissionGuideActivity
import com.bravovan.wechat.R
import com.bravovan.wechat.click
import com.bravovan.wechat.latestDialog
import com.bravovan.wechat.standin.WeChatScreen
import com.bravovan.wechat.util.Prefs
import com.bravovan.wechat.view
import com.bravovan.wechat.window.ReplyAdapter
import com.bravovan.wechat.withServer
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class FloatingBallTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The flag is true for my own bubbles, so this screen holds two lines from the other side with
     * one of mine between them, read back as 对方/我 lines.
     */
    private val chat = WeChatScreen(listOf("今晚有空吗" to false, "有呀" to true, "那一起吃饭吧" to false))

    /**
     * The overlay permission is always granted. Accessibility is granted by writing the service
     * component into the secure setting, and passing false leaves that setting as it was.
     */
    private fun grant(accessibility: Boolean = true) {
        ShadowSettings.setCanDrawOverlays(true)
        if (accessibility) Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.bravovan.wechat/com.bravovan.wechat.service.WeChatAccessibilityService")
    }

    /** Turns the ball on from the main screen and starts the service as Android would. */
    private fun startBall(): ServiceController<FloatingBallService> {
        // Permissions must come before the click: the first test shows that the toggle toasts and
        // opens the guide instead of starting the service when accessibility is off.
        grant()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.view<Button>(R.id.btnBallToggle).performClick()
        // This consumes the intent that the toggle queued, so a later nextStartedService call sees
        // only newer intents, such as STOP.
        val intent = shadowOf(app).nextStartedService
        // The service is started with startId 1; the STOP delivered in the first test uses startId
        // 2.
        return Robolectric.buildService(FloatingBallService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * These are the views currently added through WindowManager, so a window that has been removed
     * drops out of this list; the exit checks rely on that.
     */
    private fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
    /**
     * single() throws unless there is exactly one ImageView window, so calling this also asserts
     * that exactly one ball is shown.
     */
    private fun ball() = windows().filterIsInstance<ImageView>().single()
    /**
     * This gives null while the panel window is not added, which the tests use to check that the
     * panel is closed. The helpers below use !! on it and so need the panel to be open.
     */
    private fun panel(): View? = windows().find { it.id == R.id.panelRoot }
    private fun panelText(id: Int) = panel()!!.findViewById<TextView>(id).text.toString()
    private fun panelClick(id: Int) = panel()!!.findViewById<View>(id).performClick()
    private fun replies() = panel()!!.findViewById<RecyclerView>(R.id.recyclerReplies)

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /**
     * A move of 4,3 px still counts as a tap, while the drag test's move of 50,40 px does not.
     * Idling for 1 s covers the three tries of 300 ms (900 ms in total).
     */
    private fun tap() {
        touch(ball(), MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(ball(), MotionEvent.ACTION_MOVE, 104f, 103f)
        touch(ball(), MotionEvent.ACTION_UP, 104f, 103f)
        // The read runs on the main thread: three tries 300 ms apart.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /**
     * waitFor comes from AppTest; the list turns visible only once generated replies have arrived.
     */
    private fun helpReply() {
        panelClick(R.id.btnHelpReply)
        waitFor { replies().visibility == View.VISIBLE }
    }

    private fun panelVisible(id: Int) = panel()!!.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The loading text hides on success and on failure alike, so the failure test reuses this
     * helper.
     */
    private fun regenerate(id: Int) {
        panelClick(id)
        waitFor { !panelVisible(R.id.tvLoading) }
    }

    @Test
    fun switchStartsTheBallOrOpensTheGuideAndStopsAfterAsking() {
        val controller = startBall()
        assertTrue(Prefs.ballVisible())
        assertEquals("情绪桃语", ball().contentDescription)

        Prefs.setBallVisible(false)
        ShadowSettings.setCanDrawOverlays(true)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This drains any activity started during setup, so the assertion below sees the one
        // started by the click.
        shadowOf(main).nextStartedActivity
        main.view<Button>(R.id.btnBallToggle).performClick()
        assertEquals("请先开启无障碍服务", toast())
        assertEquals(PermissionGuideActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        // With the preference already on, the toggle asks first instead of acting. Only the
        // positive button turns the preference off and queues a STOP intent.
        Prefs.setBallVisible(true)
        main.view<Button>(R.id.btnBallToggle).performClick()
        assertTrue(Prefs.ballVisible())
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        assertFalse(Prefs.ballVisible())
        val stop = shadowOf(app).nextStartedService
        assertEquals("STOP", stop.action)
        // STOP is delivered to the running service as startId 2, and the service is expected to
        // stop itself.
        controller.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        controller.destroy()
        assertTrue(windows().filterIsInstance<ImageView>().isEmpty())
    }

    @Test
    fun draggingMovesTheBallWithoutReading() {
        startBall()
        val params = ball().layoutParams as WindowManager.LayoutParams
        val (x, y) = params.x to params.y
        touch(ball(), MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(ball(), MotionEvent.ACTION_MOVE, 150f, 140f)
        touch(ball(), MotionEvent.ACTION_UP, 150f, 140f)
        // The window moves by exactly the finger's movement: 150−100 = 50 and 140−100 = 40.
        assertEquals(x + 50, params.x)
        assertEquals(y + 40, params.y)
        assertNull(panel())
    }

    @Test
    fun tapReadsTheChatOrShowsWhyNot() {
        startBall()
        tap()
        // No accessibility service is connected yet, so the panel explains why and turns the help
        // button into a retry.
        assertTrue(panelText(R.id.tvReadMessage).startsWith("无障碍服务未连接"))
        assertEquals("重新读取", panelText(R.id.btnHelpReply))

        val service = chat.connect()
        panelClick(R.id.btnHelpReply)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Every bubble is read top to bottom, prefixed by side, and all 3 are counted.
        assertEquals("对方：今晚有空吗\n我：有呀\n对方：那一起吃饭吧", panelText(R.id.tvReadMessage))
        assertEquals("已综合 3 条", panelText(R.id.tvMsgCount))

        // Nothing on screen: the cached message of the other side, then the notification text.
        WeChatScreen(emptyList()).show(service)
        // This screen has no bubbles, so the text falls back to the static cache that the connect
        // above filled with the other side's last line. The count stays empty.
        tap()
        assertEquals("那一起吃饭吧", panelText(R.id.tvReadMessage))
        assertEquals("", panelText(R.id.tvMsgCount))
        // set(null, …) works because the field is static. Clearing it makes the next tap fall
        // through to ChatNotificationService.
        WeChatAccessibilityService::class.java.getDeclaredField("lastThemMessageCached").apply { isAccessible = true }.set(null, null)
        WeChatScreen.notify("到楼下了")
        tap()
        assertEquals("到楼下了", panelText(R.id.tvReadMessage))
        // With both sources cleared, the read finds nothing.
        ChatNotificationService::class.java.getDeclaredField("lastThemMessage").apply { isAccessible = true }.set(null, null)
        tap()
        assertTrue(panelText(R.id.tvReadMessage).startsWith("未读到对方消息"))
    }

    @Test
    fun helpReplyShowsLoadingThenRepliesAndRegenerates() {
        val account = loginAs(credits = 200)
        Prefs.setCandidateCount(2)
        chat.connect()
        startBall()
        tap()
        panelClick(R.id.btnHelpReply)
        waitFor { panelVisible(R.id.tvLoading) }
        // 14 is the standard tier's points in Backend's tierLimits.
        assertTrue(panelText(R.id.tvLoading).endsWith("本次将扣 14 积分"))
        waitFor { replies().visibility == View.VISIBLE }
        assertEquals(2, replies().adapter!!.itemCount)
        // Two candidates at 14 cost 28, and 200 − 28 = 172. Backend's judge finds none of its
        // keywords and no question in 那一起吃饭吧, so it gives 日常闲聊 · 轻松接话.
        assertEquals("AI 判断：日常闲聊 · 轻松接话 · 已扣28分", panelText(R.id.tvAiJudge))
        assertEquals(172, account.credits)

        regenerate(R.id.btnTierDeep)
        // Only one card appears at the deep tier, and the tier choice is saved in Prefs.
        assertEquals(1, replies().adapter!!.itemCount)
        assertEquals("deep", Prefs.replyTier())
        regenerate(R.id.btnRefresh)
        // Each deep generation here charges 21 for its one card, twice in a row.
        assertEquals(172 - 21 - 21, account.credits)
    }

    @Test
    fun failedGenerationsShowTheFailedState() {
        // 10 credits is less than the 14 that one standard candidate costs, so Backend answers the
        // first case with 402.
        loginAs(credits = 10)
        chat.connect()
        startBall()
        tap()
        // Each case fails generation a different way. The first is Backend's credit check. The
        // second and third use withServer with a 403 and with a stream that holds only [DONE]. The
        // last uses a token unknown to Backend, which accountOf answers with 401.
        for ((fail, message) in listOf(
            { regenerate(R.id.btnRefresh) } to "生成失败（HTTP 402），请稍后再试",
            { withServer(403, "") { regenerate(R.id.btnRefresh) } } to "无权限访问，请联系客服",
            { withServer(200, "data: [DONE]\n") { regenerate(R.id.btnRefresh) } } to app.getString(R.string.ball_no_reply),
            { Prefs.setToken("expired"); regenerate(R.id.btnRefresh) } to "登录已过期，请到 App 重新登录获取新 Token",
        )) {
            fail()
            assertEquals(message, toast())
            // All four cases share one panel, so each case starts from the failed state the
            // previous one left.
            assertTrue(panelVisible(R.id.btnHelpReply))
            assertFalse(panelVisible(R.id.recyclerReplies))
        }
    }

    @Test
    fun copySendMinimiseAndExit() {
        loginAs()
        val service = chat.connect()
        val controller = startBall()
        tap()
        helpReply()
        val selected = (replies().adapter as ReplyAdapter).getSelected()!!.text
        panelClick(R.id.btnCopy)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals(selected, clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Send sets the text on WeChatScreen's input node through ACTION_SET_TEXT, then closes the
        // panel.
        panelClick(R.id.btnSend)
        assertEquals(selected, chat.typed.toString())
        assertEquals(app.getString(R.string.ball_filled), toast())
        assertNull(panel())

        // Several segments go in as lines; with no WeChat window the text is copied instead.
        Prefs.setMockMode(true)
        Prefs.setReplyTier("deep")
        tap()
        helpReply()
        // With no windows, the text cannot be filled in, so it goes to the clipboard as lines
        // joined by newlines.
        shadowOf(service).setWindows(emptyList())
        panelClick(R.id.btnSend)
        assertEquals("自动填入失败，已复制，请手动粘贴", toast())
        assertEquals("看到你的消息啦，先别急。\n我一直在呢，有什么慢慢说。\n不管发生什么，我都陪着你。",
            clipboard.primaryClip!!.getItemAt(0).text.toString())
        // This brings the window back so the same three segments can be filled in and counted in
        // the toast.
        chat.show(service)
        panelClick(R.id.btnSend)
        assertEquals("看到你的消息啦，先别急。\n我一直在呢，有什么慢慢说。\n不管发生什么，我都陪着你。", chat.typed.toString())
        assertEquals("已填入3条消息，可逐条发送", toast())

        tap()
        // Minimising removes only the panel; the next tap opens it again from the ball.
        panelClick(R.id.btnMinimizePanel)
        assertNull(panel())
        tap()
        panelClick(R.id.btnExitBall)
        // Exiting removes both windows, clears the preference and makes the service stop itself.
        assertTrue(windows().none { it is ImageView || it.id == R.id.panelRoot })
        assertFalse(Prefs.ballVisible())
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }
}
