/*
 * Runs a foreground service that keeps a floating ball on screen and drives a read-then-reply flow
 * over it. A ball tap reads the recent conversation through the accessibility service instance,
 * retrying and falling back to cached messages, and shows the text in the panel. "Help reply"
 * reads again and asks AiClient for candidates. Copy and send then take the selected candidate to
 * the clipboard or to the input field. The busy flag and the current question, tier, count and
 * result fields are shared by the window callbacks and coroutines, which all run on the main
 * thread. onCreate must wire the callbacks before onStartCommand shows the ball.
 */
package com.bravovan.wechat.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.bravovan.wechat.MainActivity
import com.bravovan.wechat.R
import com.bravovan.wechat.ai.AiClient
import com.bravovan.wechat.model.ChatMessage
import com.bravovan.wechat.model.ReplyTier
import com.bravovan.wechat.model.Sender
import com.bravovan.wechat.util.Prefs
import com.bravovan.wechat.window.FloatingWindowManager

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 悬浮球服务（前台服务 + WindowManager）。
 *
 * 流程：
 *   点球 → 读取对方消息 → 大弹窗显示读到的消息
 *   → 未读到则变「阅读失败」
 *   → 点「我来帮你回复」后调用接口生成候选
 *   → 大弹窗回复体
 */
class FloatingBallService : Service() {

    companion object {
        private const val NOTIF_ID = 1001

        /**
         * start uses startForegroundService, so the service must call startForeground soon after,
         * which onStartCommand does for every intent that is not STOP.
         */
        fun start(context: Context) {
            val intent = Intent(context, FloatingBallService::class.java)
            context.startForegroundService(intent)
        }

        /**
         * Stopping is sent as an intent with action "STOP" through startService, so onStartCommand
         * handles it and calls stopSelf.
         */
        fun stop(context: Context) {
            val intent = Intent(context, FloatingBallService::class.java)
            intent.action = "STOP"
            context.startService(intent)
        }
    }

    private lateinit var windowManager: FloatingWindowManager
    /**
     * The main immediate dispatcher keeps every coroutine on the same thread as the window
     * callbacks, so the mutable fields below are never touched concurrently. SupervisorJob stops
     * one failed launch from cancelling the others, and onDestroy cancels them all.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Set by the ball read, the help-reply re-read and generate, and cleared when each ends. While
     * it is true, ball taps, help-reply taps and new generations are ignored.
     */
    private var busy = false
    /**
     * Last non-blank context text. regenerate reuses it, and so does help reply when its re-read
     * comes back blank.
     */
    private var currentQuestion = ""
    private var currentTier = ReplyTier.STANDARD
    /**
     * Message count behind currentQuestion: at most 6, or 1 when the text came from a cached
     * fallback.
     */
    private var currentMsgCount = 0
    // 大弹窗当前是否显示着回复结果（切换语气时据此决定是否重新生成）
    private var hasResult = false

    override fun onCreate() {
        super.onCreate()
        windowManager = FloatingWindowManager(this)

        windowManager.onBallClick = { onBallClick() }
        windowManager.onHelpReply = { onHelpReply() }
        // A tone change is always saved and shown, but it only regenerates when a reply is on
        // screen. While the read message is shown, the tone is just recorded for the next
        // generation.
        windowManager.onTierChange = { tier ->
            currentTier = tier
            Prefs.setReplyTier(tier.value)
            windowManager.setTier(tier)
            if (hasResult) regenerate(tier)
        }
        windowManager.onRefresh = { regenerate(currentTier) }
        windowManager.onCopy = { onCopy() }
        windowManager.onSend = { onSend() }
        windowManager.onExitBall = { exitBall() }
        windowManager.onBallShowFailed = { msg ->
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A STOP intent returns before startForeground and showBall, so a stop request never
        // re-shows the ball.
        if (intent?.action == "STOP") {
            stopSelf()
            return START_NOT_STICKY
        }
        // From Q on, the overload that takes a foreground service type is used. Older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIF_ID, buildNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(NOTIF_ID, buildNotification())
        }
        // showBall runs on every start command. START_STICKY asks the system to recreate the
        // service if it is killed.
        windowManager.showBall()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        windowManager.removeBall()
        windowManager.hideReplyPanel()
        // The windows are removed before the scope is cancelled. Cancelled reads rethrow
        // CancellationException, so nothing is drawn after this.
        scope.cancel()
        super.onDestroy()
    }

    /** 退出：移除回复面板+悬浮球，停止服务 */
    private fun exitBall() {
        windowManager.hideReplyPanel()
        windowManager.removeBall()
        // Records in Prefs that the ball is off before the service stops itself.
        Prefs.setBallVisible(false)
        stopSelf()
        toast("悬浮球已退出，需要时在 App 里重新启动")
    }

    private fun vibrate() {
        // A 15 ms one-shot pulse, skipped when the vibration preference is off.
        if (!Prefs.vibrateEnabled()) return
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(15, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    // ── 点球：校验无障碍 → 读取 → 显示读到的消息或阅读失败 ──
    private fun onBallClick() {
        // Taps are dropped while a read or generation holds busy.
        if (busy) return
        vibrate()
        busy = true
        scope.launch {
            try {
                // A null instance means the accessibility service is not connected, so a failure
                // panel is shown without trying to read.
                if (WeChatAccessibilityService.instance == null) {
                    hasResult = false
                    windowManager.showReadFailed(
                        "无障碍服务未连接\n\n请确认：\n" +
                            "1. 重装 App 后系统会自动关闭无障碍服务，需重新开启\n" +
                            "2. 在「设置→辅助功能→已下载的应用」中开启「情绪桃语·无障碍服务」\n" +
                            "3. 开启后回到微信聊天窗口")
                    return@launch
                }

                // Can take about 600 ms, because the read makes three attempts with two 300 ms
                // pauses.
                val (question, msgCount) = readConversationContext()

                if (question.isBlank()) {
                    hasResult = false
                    windowManager.showReadFailed(
                        "未读到对方消息\n\n请确认：\n" +
                            "1. 当前在微信聊天窗口内（不是桌面/其他App）\n" +
                            "2. 无障碍服务开启后，先退出微信再重新进入聊天（让服务绑定）\n" +
                            "3. 聊天界面有对方发的消息\n\n" +
                            "点「重新读取」再试一次")
                    return@launch
                }

                currentQuestion = question
                currentMsgCount = msgCount
                // The tier is reloaded from Prefs on each read, so the panel starts from the saved
                // tone.
                currentTier = ReplyTier.fromValue(Prefs.replyTier())
                // Reset so that a tone change made on the read view does not trigger regeneration.
                hasResult = false
                windowManager.showReadMessage(question, msgCount)
            } catch (e: Exception) {
                // Exit or destroy cancels the read; the windows are gone then, so nothing is shown.
                if (e is CancellationException) throw e
                hasResult = false
                windowManager.showReadFailed("读取异常：${e.message}\n\n请重新点悬浮球再试一次")
            } finally {
                // Runs on every path, including return@launch and cancellation, so busy can never
                // stay stuck on.
                busy = false
            }
        }
    }

    /**
     * 读取对话上下文，多次重试 + 多源兜底
     */
    private suspend fun readConversationContext(): Pair<String, Int> {
        // Each non-blank attempt overwrites the previous one, so the result reflects the last
        // successful read. If all three are blank, the cached accessibility message and then the
        // notification message are tried, each counted as 1 message. Otherwise ("", 0) is
        // returned.
        var bestQuestion = ""
        var bestMsgCount = 0

        val maxAttempts = 3
        for (attempt in 0 until maxAttempts) {
            val msgs = readMessagesOnce()
            if (msgs.isNotEmpty()) {
                val ctx = buildContext(msgs)
                if (ctx.isNotBlank()) {
                    bestQuestion = ctx
                    // Matches what buildContext uses: 10 captured messages give 6, and 4 give 4.
                    bestMsgCount = msgs.takeLast(6).size
                }
            }
            // There is no pause after the final attempt, so the total waiting is 600 ms.
            if (attempt < maxAttempts - 1) delay(300)
        }

        if (bestQuestion.isNotBlank()) {
            return Pair(bestQuestion, bestMsgCount)
        }

        WeChatAccessibilityService.lastThemMessageCached?.let { cached ->
            if (cached.isNotBlank()) return Pair(cached, 1)
        }
        ChatNotificationService.lastThemMessage?.let { notif ->
            if (notif.isNotBlank()) return Pair(notif, 1)
        }

        return Pair("", 0)
    }

    /** 从无障碍服务读一次消息（服务不可用或无结果时返回空） */
    private fun readMessagesOnce(): List<ChatMessage> {
        val svc = WeChatAccessibilityService.instance ?: return emptyList()
        // Prefs.contextLength is the capture limit. A null capture becomes an empty list.
        return svc.captureConversation(Prefs.contextLength()) ?: emptyList()
    }

    /**
     * Takes the last six messages, one line each with a sender label, and trims the result. If it
     * is longer than 500 characters, only the newest text is kept: 620 characters become "..."
     * plus the last 497, exactly 500.
     */
    private fun buildContext(msgs: List<ChatMessage>): String {
        val recent = msgs.takeLast(6)
        return recent.joinToString("") {
            val sender = if (it.sender == Sender.THEM) "对方：" else "我："
            "$sender${it.text}\n"
        }.trim().let { if (it.length > 500) "..." + it.takeLast(497) else it }
    }

    // ── 「我来帮你回复」：重读一次最新上下文再生成 ──
    private fun onHelpReply() {
        if (busy) return
        // In mock mode the token and gender checks are skipped.
        if (!Prefs.mockMode()) {
            if (Prefs.token().isBlank()) { toast(getString(R.string.ball_need_token)); return }
            if (!Prefs.genderSet()) { toast(getString(R.string.ball_need_gender)); return }
        }
        busy = true
        scope.launch {
            try {
                // Reading again picks up messages that arrived after the ball tap.
                val (q, c) = readConversationContext()
                // The re-read is over. generate sets busy again for its request.
                busy = false
                // A blank re-read keeps the earlier question instead of clearing it.
                if (q.isNotBlank()) {
                    currentQuestion = q
                    currentMsgCount = c
                    windowManager.showReadMessage(q, c)
                }
                if (currentQuestion.isBlank()) { toast(getString(R.string.ball_need_chat)); return@launch }
                generate(currentQuestion, currentTier)
            } catch (e: Exception) {
                // busy is cleared before the rethrow, because generate was never reached to reset
                // it.
                busy = false
                if (e is CancellationException) throw e
                toast("读取异常，请重新点悬浮球再试")
            }
        }
    }

    /** 沿用当前问题，按指定语气重新生成 */
    private fun regenerate(tier: ReplyTier) {
        // If busy is set, generate returns without doing anything, so a tone picked mid-generation
        // is saved but not regenerated.
        if (currentQuestion.isBlank()) { toast(getString(R.string.ball_need_chat)); return }
        currentTier = tier
        Prefs.setReplyTier(tier.value)
        generate(currentQuestion, tier)
    }

    private fun generate(question: String, tier: ReplyTier) {
        if (busy) return
        busy = true
        // Start time for the minimum "thinking" display below.
        val thinkStart = System.currentTimeMillis()
        windowManager.showLoading(tier)
        scope.launch {
            try {
                val emotion = Prefs.selectedEmotion()
                // DEEP asks for a single candidate. Other tiers ask for the saved count (1-3).
                val count = if (tier == ReplyTier.DEEP) 1 else Prefs.candidateCount()
                val result = AiClient.generateReplies(question, emotion, tier, count)

                val thinkElapsed = System.currentTimeMillis() - thinkStart
                // The loading view is kept up for at least minThinkMs. For example, a 300 ms
                // response waits another 600 ms, while a 1200 ms response does not wait at all.
                if (thinkElapsed < minThinkMs) delay(minThinkMs - thinkElapsed)
                windowManager.stopThinking()

                // A null result is handled like an empty one: a toast and the failure panel.
                if (result == null) {
                    toast(getString(R.string.ball_no_reply))
                    hasResult = false
                    windowManager.showGenerateFailed()
                    return@launch
                }

                // An httpError of 0 is treated as success. 401 and 403 get their own messages, and
                // every other code gets a generic message with the number.
                when (result.httpError) {
                    401 -> {
                        toast("登录已过期，请到 App 重新登录获取新 Token")
                        hasResult = false
                        windowManager.showGenerateFailed()
                    }
                    403 -> {
                        toast("无权限访问，请联系客服")
                        hasResult = false
                        windowManager.showGenerateFailed()
                    }
                    0 -> {
                        if (result.candidates.isEmpty()) {
                            toast(getString(R.string.ball_no_reply))
                            hasResult = false
                            windowManager.showGenerateFailed()
                        } else {
                            // The only place hasResult becomes true, which turns on regeneration
                            // when the tone changes.
                            hasResult = true
                            windowManager.showReplyPanel(result)
                        }
                    }
                    else -> {
                        toast("生成失败（HTTP ${result.httpError}），请稍后再试")
                        hasResult = false
                        windowManager.showGenerateFailed()
                    }
                }
            } finally {
                // No catch here. busy is cleared whether the request completes, fails or is
                // cancelled.
                busy = false
            }
        }
    }

    /** 复制当前选中的候选 */
    private fun onCopy() {
        // Null when no candidate is selected in the panel.
        val reply = windowManager.getSelectedReply()
        if (reply == null) {
            toast("请先选择一条候选")
            return
        }
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("情绪桃语回复", reply.text))
        toast(getString(R.string.ball_copied))
    }

    /** 把当前选中的候选填入输入框（多条消息按行合并；填入失败则复制到剪贴板） */
    private fun onSend() {
        val reply = windowManager.getSelectedReply()
        if (reply == null) {
            toast("请先选择一条候选")
            return
        }
        val svc = WeChatAccessibilityService.instance
        if (svc == null) {
            toast("无障碍服务未开启")
            return
        }
        val messages = reply.toMessages()
        // When toMessages gives more than one message, they are joined one per line. Otherwise the
        // reply text is used unchanged.
        val fillText = if (messages.size > 1) messages.joinToString("\n") else reply.text
        // fillInput reports success. On failure the same text is copied to the clipboard instead.
        val ok = svc.fillInput(fillText)
        if (ok) {
            vibrate()
            if (messages.size > 1) {
                toast("已填入${messages.size}条消息，可逐条发送")
            } else {
                toast(getString(R.string.ball_filled))
            }
            // The panel closes only after a successful fill, so a failed fill leaves the
            // candidates visible.
            windowManager.hideReplyPanel()
        } else {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("情绪桃语回复", fillText))
            toast("自动填入失败，已复制，请手动粘贴")
        }
    }

    private fun buildNotification(): Notification {
        val channelId = "float_ball_channel"
        // Low importance, so the permanent notification makes no sound.
        val channel = NotificationChannel(channelId, "悬浮球服务", NotificationManager.IMPORTANCE_LOW)
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(channel)
        // Tapping the notification opens MainActivity. FLAG_IMMUTABLE stops other apps from
        // changing the intent.
        val pi = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        return NotificationCompat.Builder(this, channelId)
            .setContentTitle(getString(R.string.ball_content_title))
            .setContentText(getString(R.string.ball_content_text))
            .setSmallIcon(R.drawable.ic_chat_bubble)
            .setContentIntent(pi)
            .setOngoing(true)
            .build()
    }

    /**
     * The minimum time generate keeps the loading state visible.
     */
    private val minThinkMs = 900L

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
