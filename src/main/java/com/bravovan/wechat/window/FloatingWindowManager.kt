/*
 * Shows two overlay windows through one WindowManager: a draggable ball and a reply panel that is
 * inflated only when first needed. The owner drives the panel through state methods (read message
 * or read failure, loading, replies or generation failure), each of which toggles the same set of
 * panel sections. Clicks are passed back through the nullable callback properties.
 * isReadFailedState decides where the help button goes, and thinkingJob rotates the loading text
 * on the main thread until stopThinking or the next showLoading cancels it.
 */
package com.bravovan.wechat.window

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravovan.wechat.R
import com.bravovan.wechat.model.AiReplyResult
import com.bravovan.wechat.model.CandidateReply
import com.bravovan.wechat.model.ReplyTier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 悬浮窗管理器
 * 负责：悬浮球显示/拖动、回复候选卡片、三档切换、加载状态
 */
class FloatingWindowManager(private val context: Context) {

    /**
     * One WindowManager adds, moves and removes both the ball and the panel.
     */
    private val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var ballView: View? = null
    private var panelView: View? = null
    private var replyAdapter: ReplyAdapter? = null
    /**
     * At most one rotation runs at a time, because showLoading cancels the previous job before it
     * launches a new one.
     */
    private var thinkingJob: Job? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Main.immediate keeps the
     * TextView updates on the UI thread.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Picked by a counter modulo the list size, so the messages repeat in order.
     */
    private val thinkingTexts = listOf("正在认真想怎么回你更好…", "在揣摩 TA 的心情…", "换个角度帮你想想…", "马上就好，别急…")

    // 悬浮球回调
    var onBallClick: (() -> Unit)? = null
    /**
     * Receives a user-facing message when either the ball or the panel fails to be added.
     */
    var onBallShowFailed: ((String) -> Unit)? = null
    // 面板上「退出悬浮球」按钮的回调
    var onExitBall: (() -> Unit)? = null

    // 回复面板回调
    var onRefresh: (() -> Unit)? = null
    /**
     * Copy and send take no argument, so the owner reads the current choice through
     * getSelectedReply.
     */
    var onCopy: (() -> Unit)? = null
    var onSend: (() -> Unit)? = null
    var onTierChange: ((ReplyTier) -> Unit)? = null
    // 「帮我回」按钮（非读取失败态时）
    var onHelpReply: (() -> Unit)? = null

    /**
     * Only showReadFailed sets this and only showReadMessage clears it, so the help button keeps
     * routing to onBallClick through loading and other states until a read succeeds.
     */
    private var isReadFailedState = false

    // 悬浮球位置参数
    private val ballParams = WindowManager.LayoutParams(
        dp(56), dp(56),
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.TRANSLUCENT
    ).apply {
        // TOP|START makes x and y offsets from the top-left corner, so drag deltas in raw screen
        // pixels can be added to them directly.
        gravity = Gravity.TOP or Gravity.START
        // At density 2.0 the ball starts at x = 32 px and y = 440 px.
        x = dp(16)
        y = dp(220)
    }

    // 回复面板位置（可拖动，默认居中靠上）
    private val panelParams = WindowManager.LayoutParams(
        dp(320),
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply {
        // No x or y is set here; ensurePanel recomputes both every time it creates the panel.
        gravity = Gravity.TOP or Gravity.START
    }

    // ====== 悬浮球 ======

    fun showBall() {
        // Calling this again while the ball is shown does nothing.
        if (ballView != null) return
        val iv = ImageView(context).apply {
            setImageResource(R.drawable.bg_ball)
            contentDescription = "情绪桃语"
            setOnClickListener { onBallClick?.invoke() }
            // The drag listener consumes every touch, so taps reach the click listener above only
            // through its own performClick call.
            setOnTouchListener(BallDragListener())
        }
        ballView = iv
        try {
            wm.addView(iv, ballParams)
        } catch (e: Exception) {
            // 可见性 / 悬浮窗权限异常必须可恢复：显示失败显式提示，不可置空即返回造成静默失败
            ballView = null
            onBallShowFailed?.invoke("悬浮球显示失败：请确认已开启「悬浮窗权限」和「后台弹出界面」\n（各品牌路径见 App 主界面「权限引导」），然后重新启动悬浮球")
        }
    }

    fun removeBall() {
        // runCatching ignores removal errors, for example when the view was never attached, and
        // the reference is cleared either way.
        ballView?.let { runCatching { wm.removeView(it) } }
        ballView = null
    }

    // ====== 回复面板 ======

    /**
     * 展示悬浮窗内的"读取到的最新消息"卡片。
     */
    fun showReadMessage(message: String, msgCount: Int = 1) {
        // Cleared before the panel is built so the help button calls onHelpReply rather than
        // onBallClick.
        isReadFailedState = false
        ensurePanel()
        panelView?.let { v ->
            v.findViewById<LinearLayout?>(R.id.layoutReadMessage)?.visibility = View.VISIBLE
            v.findViewById<TextView?>(R.id.tvReadMessage)?.text = message
            // A count of 1 or less leaves the label empty; a count of 3 shows the combined-count
            // text with 3.
            v.findViewById<TextView?>(R.id.tvMsgCount)?.text =
                if (msgCount > 1) "已综合 $msgCount 条" else ""
            // 显式重置该按钮，避免上一态残留的"重新读取"文案串到有效态
            v.findViewById<Button?>(R.id.btnHelpReply)?.let {
                it.visibility = View.VISIBLE
                it.text = it.context.getString(R.string.action_help_reply)
            }
            v.findViewById<LinearLayout?>(R.id.layoutTierSelect)?.visibility = View.VISIBLE
            v.findViewById<TextView?>(R.id.tvLoading)?.visibility = View.GONE
            v.findViewById<TextView?>(R.id.tvAiJudge)?.visibility = View.GONE
            v.findViewById<RecyclerView?>(R.id.recyclerReplies)?.visibility = View.GONE
            v.findViewById<LinearLayout?>(R.id.layoutActions)?.visibility = View.GONE
        }
    }

    /**
     * 读取消息失败态：在同一块卡片里显示原因，并提供「重新读取」入口。
     */
    fun showReadFailed(reason: String) {
        // Set before ensurePanel so the help button's listener sees the failure state on its next
        // click.
        isReadFailedState = true
        ensurePanel()
        panelView?.let { v ->
            v.findViewById<LinearLayout?>(R.id.layoutReadMessage)?.visibility = View.VISIBLE
            v.findViewById<TextView?>(R.id.tvReadMessage)?.text = reason
            v.findViewById<Button?>(R.id.btnHelpReply)?.apply {
                visibility = View.VISIBLE
                text = "重新读取"
            }
            // 失败态下隐藏加载、判断、候选与动作区
            v.findViewById<LinearLayout?>(R.id.layoutTierSelect)?.visibility = View.VISIBLE
            v.findViewById<TextView?>(R.id.tvLoading)?.visibility = View.GONE
            v.findViewById<TextView?>(R.id.tvAiJudge)?.visibility = View.GONE
            v.findViewById<RecyclerView?>(R.id.recyclerReplies)?.visibility = View.GONE
            v.findViewById<LinearLayout?>(R.id.layoutActions)?.visibility = View.GONE
        }
    }

    fun showLoading(tier: ReplyTier = ReplyTier.STANDARD) {
        ensurePanel()
        panelView?.let { v ->
            v.findViewById<Button?>(R.id.btnHelpReply)?.visibility = View.GONE
            val tvLoading = v.findViewById<TextView?>(R.id.tvLoading)
            tvLoading?.visibility = View.VISIBLE
            // The tier's points are read once, so every rotated message shows the same charge.
            val points = tier.points
            thinkingJob?.cancel()
            // 循环轮换等待文案，每 700ms 切换一次
            thinkingJob = uiScope.launch {
                var i = 0
                while (isActive) {
                    // The index starts at 0, so the first message shows at once, the fifth tick
                    // wraps back to it, and a full cycle of four takes about 2.8 s.
                    tvLoading?.text = "${thinkingTexts[i % thinkingTexts.size]}\n本次将扣 $points 积分"
                    i++
                    delay(700)
                }
            }
            v.findViewById<TextView?>(R.id.tvAiJudge)?.visibility = View.GONE
            v.findViewById<RecyclerView?>(R.id.recyclerReplies)?.visibility = View.GONE
            v.findViewById<LinearLayout?>(R.id.layoutActions)?.visibility = View.GONE
        }
    }

    /** 停止思考文案轮换 */
    fun stopThinking() {
        // showReplyPanel and showGenerateFailed only hide the loading text, so the owner must call
        // this to stop the coroutine.
        thinkingJob?.cancel()
        thinkingJob = null
    }

    fun showReplyPanel(result: AiReplyResult) {
        ensurePanel()
        panelView?.let { v ->
            v.findViewById<TextView?>(R.id.tvLoading)?.visibility = View.GONE
            v.findViewById<Button?>(R.id.btnHelpReply)?.visibility = View.GONE
            v.findViewById<LinearLayout?>(R.id.layoutTierSelect)?.visibility = View.VISIBLE
            val judge = v.findViewById<TextView?>(R.id.tvAiJudge)
            judge?.visibility = View.VISIBLE
            // Zero or more shows the deducted amount, for example 5 gives "已扣5分"; a negative value
            // shows the billing-error label instead.
            val charged = if (result.actualPointsCharged >= 0) "已扣${result.actualPointsCharged}分" else "计费异常"
            // If only one of scene or style is blank, a dash takes its place; if both are blank, a
            // single dash stands for both.
            if (result.detectedScene.isNotBlank() || result.detectedStyle.isNotBlank()) {
                judge?.text = "AI 判断：${result.detectedScene.ifBlank { "—" }} · ${result.detectedStyle.ifBlank { "—" }} · $charged"
            } else {
                judge?.text = "AI 判断：— · $charged"
            }
            replyAdapter?.submit(result.candidates)
            v.findViewById<RecyclerView?>(R.id.recyclerReplies)?.visibility = View.VISIBLE
            v.findViewById<LinearLayout?>(R.id.layoutActions)?.visibility = View.VISIBLE
            // Highlights the tier the result was generated with; fromValue maps the result's raw
            // tier value.
            setTier(ReplyTier.fromValue(result.tier))
        }
    }

    /**
     * Only restyles the buttons and never calls onTierChange; it does nothing while no panel
     * exists.
     */
    fun setTier(tier: ReplyTier) {
        panelView?.let { v ->
            val btnBrief = v.findViewById<Button?>(R.id.btnTierBrief)
            val btnStd = v.findViewById<Button?>(R.id.btnTierStandard)
            val btnDeep = v.findViewById<Button?>(R.id.btnTierDeep)
            // Every button is reset before one is highlighted, so exactly one looks active
            // afterwards.
            listOf(btnBrief, btnStd, btnDeep).forEach {
                it?.setBackgroundResource(R.drawable.bg_btn_secondary)
                it?.setTextColor(context.getColor(R.color.text_primary))
                it?.typeface = Typeface.DEFAULT
            }
            // Any tier other than BRIEF or DEEP highlights the standard button.
            val active = when (tier) {
                ReplyTier.BRIEF -> btnBrief
                ReplyTier.DEEP -> btnDeep
                else -> btnStd
            }
            active?.setBackgroundResource(R.drawable.bg_btn_primary)
            active?.setTextColor(context.getColor(R.color.white))
            active?.typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * 生成失败态：重新显示「帮我回」按钮。
     */
    fun showGenerateFailed() {
        // Does not call ensurePanel, so it has no effect once the panel is gone, and it leaves the
        // button's text as it was last set.
        panelView?.let { v ->
            v.findViewById<TextView?>(R.id.tvLoading)?.visibility = View.GONE
            v.findViewById<Button?>(R.id.btnHelpReply)?.visibility = View.VISIBLE
            v.findViewById<LinearLayout?>(R.id.layoutTierSelect)?.visibility = View.VISIBLE
            v.findViewById<TextView?>(R.id.tvAiJudge)?.visibility = View.GONE
            v.findViewById<RecyclerView?>(R.id.recyclerReplies)?.visibility = View.GONE
            v.findViewById<LinearLayout?>(R.id.layoutActions)?.visibility = View.GONE
        }
    }

    fun hideReplyPanel() {
        // The adapter and its candidates go away with the panel, so getSelectedReply returns null
        // until a new panel is shown.
        panelView?.let { runCatching { wm.removeView(it) } }
        panelView = null
        replyAdapter = null
    }

    fun getSelectedReply(): CandidateReply? = replyAdapter?.getSelected()

    // ====== 内部 ======

    private fun ensurePanel() {
        if (panelView != null) return
        // Inflated with no parent; the overlay window takes its size and position from
        // panelParams.
        val v = LayoutInflater.from(context).inflate(R.layout.view_reply_panel, null)
        panelView = v

        // 初始位置（与 gravity=TOP|START 匹配的绝对坐标）：水平居中，距顶部四分之一屏高
        val dm = context.resources.displayMetrics
        // With width 1080 at density 3, dp(320) is 960, so x = 60; with height 2400, y = 600.
        // Because this runs on every creation, a dragged position is not kept after the panel is
        // hidden.
        panelParams.x = (dm.widthPixels - dp(320)) / 2
        panelParams.y = dm.heightPixels / 4

        // 可拖动标题
        v.findViewById<View>(R.id.panelHeader).setOnTouchListener(PanelDragListener())
        // Minimizing removes only the panel; the ball stays on screen.
        v.findViewById<View>(R.id.btnMinimizePanel).setOnClickListener { hideReplyPanel() }
        v.findViewById<View>(R.id.btnExitBall).setOnClickListener { onExitBall?.invoke() }
        v.findViewById<Button>(R.id.btnHelpReply).setOnClickListener {
            if (isReadFailedState) onBallClick?.invoke() else onHelpReply?.invoke()
        }

        // 档位切换
        v.findViewById<Button>(R.id.btnTierBrief).setOnClickListener { onTierChange?.invoke(ReplyTier.BRIEF) }
        v.findViewById<Button>(R.id.btnTierStandard).setOnClickListener { onTierChange?.invoke(ReplyTier.STANDARD) }
        v.findViewById<Button>(R.id.btnTierDeep).setOnClickListener { onTierChange?.invoke(ReplyTier.DEEP) }

        v.findViewById<Button>(R.id.btnRefresh).setOnClickListener { onRefresh?.invoke() }
        v.findViewById<Button>(R.id.btnCopy).setOnClickListener { onCopy?.invoke() }
        v.findViewById<Button>(R.id.btnSend).setOnClickListener { onSend?.invoke() }

        // 候选列表
        val rv = v.findViewById<RecyclerView>(R.id.recyclerReplies)
        rv.layoutManager = LinearLayoutManager(context)
        // The item callback ignores clicks; the selection is read on demand through getSelected.
        replyAdapter = ReplyAdapter { _, _ -> }
        rv.adapter = replyAdapter

        runCatching { wm.addView(v, panelParams) }.onFailure {
            // As with the ball, the reference is cleared so that the next call retries, and the
            // failure is shown.
            panelView = null
            replyAdapter = null
            onBallShowFailed?.invoke("回复面板显示失败：请确认已开启「悬浮窗权限」")
        }
    }

    /**
     * The result is truncated toward zero, so 56 dp at density 2.75 gives 154 px.
     */
    private fun dp(v: Int): Int = (v * context.resources.displayMetrics.density).toInt()

    /**
     * A movement larger than 8 raw pixels on either axis turns the gesture into a drag; a smaller
     * one counts as a tap on release.
     */
    private inner class BallDragListener : View.OnTouchListener {
        private var lastX = 0f
        private var lastY = 0f
        private var moved = false
        override fun onTouch(v: View, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                // The state is reset at the start of each gesture so an earlier drag cannot
                // suppress this tap.
                MotionEvent.ACTION_DOWN -> { lastX = e.rawX; lastY = e.rawY; moved = false }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.rawX - lastX; val dy = e.rawY - lastY
                    // lastX and lastY stay at the down point until the threshold is crossed, so
                    // the first applied delta covers the whole movement so far.
                    if (kotlin.math.abs(dx) > 8 || kotlin.math.abs(dy) > 8) moved = true
                    if (!moved) return true
                    // Fractional parts of each delta are dropped while lastX and lastY move to the
                    // exact raw position.
                    ballParams.x += dx.toInt(); ballParams.y += dy.toInt()
                    lastX = e.rawX; lastY = e.rawY
                    runCatching { wm.updateViewLayout(v, ballParams) }
                }
                MotionEvent.ACTION_UP -> {
                    // Returning true for every event stops the view from detecting clicks itself,
                    // so a tap is turned into a click here.
                    if (!moved) v.performClick()
                }
            }
            return true
        }
    }

    /**
     * Uses the same 8-pixel threshold as the ball, but a tap on the header triggers nothing.
     */
    private inner class PanelDragListener : View.OnTouchListener {
        private var lastX = 0f
        private var lastY = 0f
        private var moved = false
        override fun onTouch(v: View, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> { lastX = e.rawX; lastY = e.rawY; moved = false }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.rawX - lastX; val dy = e.rawY - lastY
                    if (kotlin.math.abs(dx) > 8 || kotlin.math.abs(dy) > 8) moved = true
                    // Guards against drag events that arrive after hideReplyPanel has cleared the
                    // panel.
                    if (!moved || panelView == null) return true
                    panelParams.x += dx.toInt(); panelParams.y += dy.toInt()
                    lastX = e.rawX; lastY = e.rawY
                    // The whole panel window is moved, not v, which is only its header.
                    runCatching { wm.updateViewLayout(panelView, panelParams) }
                }
            }
            return true
        }
    }
}
