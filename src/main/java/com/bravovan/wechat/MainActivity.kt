/*
 * Drives the main screen: the user types the other person's message, picks an emotion and a reply
 * tier, and asks the server for candidate replies, which can then be copied or filled into the
 * chat input through the accessibility service. Most settings live in Prefs rather than in fields,
 * so onCreate builds views and listeners once and onResume re-reads Prefs to resync the permission
 * banner, floating-ball label, points, login entry and count buttons. A request goes from generate
 * through AiClient.generateReplies into replyAdapter, and the adapter's selection feeds
 * copySelected and sendSelected. Tapping the title seven times opens a debug dialog for the token
 * and mock mode.
 */
package com.bravovan.wechat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravovan.wechat.ai.AiClient
import com.bravovan.wechat.ai.AuthClient
import com.bravovan.wechat.model.AiReplyResult
import com.bravovan.wechat.model.ReplyTier
import com.bravovan.wechat.service.FloatingBallService
import com.bravovan.wechat.service.WeChatAccessibilityService
import com.bravovan.wechat.util.Permissions
import com.bravovan.wechat.util.Prefs
import com.bravovan.wechat.window.ReplyAdapter
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings, such as the
     * thinking-text loop. Main.immediate runs launch blocks at once when already on the main
     * thread, so they can touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Tier used by the main and refresh buttons. Each tier button sets it before starting a
     * request, and generate overwrites it with the tier it was called with.
     */
    private var currentTier: ReplyTier = ReplyTier.STANDARD
    /**
     * Set only after a reply with at least one candidate, so a failed request leaves the previous
     * value in place.
     */
    var currentResult: AiReplyResult? = null

    private lateinit var gridEmotions: GridLayout
    private lateinit var etQuestion: EditText
    lateinit var btnHelpReply: Button
    lateinit var tvAiJudge: TextView
    lateinit var tvEmptyCandidates: TextView
    lateinit var recyclerCandidates: RecyclerView

    /**
     * Copy and send read the user's chosen candidate back from this adapter through getSelected.
     */
    lateinit var replyAdapter: ReplyAdapter
    private lateinit var btnTierBrief: Button
    private lateinit var btnTierStandard: Button
    private lateinit var btnTierDeep: Button
    private lateinit var btnRefresh: Button
    private lateinit var btnCopy: Button
    private lateinit var btnSend: Button
    private lateinit var tvPermStatus: TextView
    private lateinit var btnBallToggle: Button
    private lateinit var tvPoints: TextView
    private lateinit var tvVipStatus: TextView
    private lateinit var btnLoginTop: TextView
    private lateinit var tvMainTitle: TextView
    private lateinit var btnCount1: Button
    private lateinit var btnCount2: Button
    private lateinit var btnCount3: Button

    /**
     * Counts title taps and is reset only when it reaches seven. Nothing resets it over time, so
     * the seven taps need not be in quick succession.
     */
    private var titleClickCount = 0

    /**
     * Each entry pairs the key saved through Prefs.setSelectedEmotion and sent with requests with
     * the emoji and label shown in the grid. List order is the daytime grid order.
     */
    private val emotions = listOf(
        "companion" to ("🫂" to "暖心陪伴"),
        "intimate" to ("💕" to "心动时刻"),
        "playful" to ("😜" to "俏皮撒娇"),
        "healing" to ("🌙" to "深夜疗愈"),
        "humor" to ("😄" to "幽默风趣"),
        "praise" to ("🌟" to "夸夸赞赏")
    )

    /**
     * initViews must run first because every later init and refresh step reads the lateinit view
     * fields. If gender was never set, the setup screen opens on top of this one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initViews()
        initEmotionGrid()
        initCandidates()
        initActions()
        initEntries()
        refreshPermStatus()
        updateCountButtons()

        if (!Prefs.genderSet()) {
            startActivity(Intent(this, GenderSetupActivity::class.java))
        }
    }

    /**
     * Re-reads Prefs each time the screen returns, because permissions, login, the floating ball
     * and VIP state may have changed in other activities.
     */
    override fun onResume() {
        super.onResume()
        refreshPermStatus()
        refreshBallButton()
        refreshPoints()
        refreshLoginEntry()
        updateCountButtons()
        // 回到主页时静默刷新积分与弱密码标记
        if (Prefs.token().isNotBlank()) {
            // Runs on the main-dispatcher scope, so refreshPoints after the suspend call updates
            // views on the main thread. Any exception leaves the cached points and display
            // unchanged.
            scope.launch {
                try {
                    val me = AuthClient.getMe()
                    Prefs.setPoints(me.creditsBalance)
                    Prefs.setWeakPwd(me.weakPwd)
                    refreshPoints()
                } catch (e: Exception) {}
            }
        }
    }

    private fun refreshLoginEntry() {
        // The top login entry shows only while no non-blank token is saved.
        btnLoginTop.visibility = if (Prefs.token().isBlank()) View.VISIBLE else View.GONE
    }

    private fun refreshPoints() {
        tvPoints.text = "积分：${Prefs.points()}"
        if (Prefs.isVip()) {
            // Only month and day are shown, for example 03-15, with no year.
            val expire = DateFormat.format("MM-dd", Prefs.vipExpireAt())
            tvVipStatus.text = "会员有效期至 $expire"
        } else {
            tvVipStatus.text = "开通会员，解锁更多权益"
        }
    }

    override fun onDestroy() {
        // Cancelling here stops the thinking-text loop and any pending generation, so no callback
        // updates views of a destroyed activity.
        scope.cancel()
        super.onDestroy()
    }

    private fun initViews() {
        gridEmotions = findViewById(R.id.gridEmotions)
        etQuestion = findViewById(R.id.etQuestion)
        btnHelpReply = findViewById(R.id.btnHelpReply)
        tvAiJudge = findViewById(R.id.tvAiJudge)
        tvEmptyCandidates = findViewById(R.id.tvEmptyCandidates)
        recyclerCandidates = findViewById(R.id.recyclerCandidates)
        btnTierBrief = findViewById(R.id.btnTierBrief)
        btnTierStandard = findViewById(R.id.btnTierStandard)
        btnTierDeep = findViewById(R.id.btnTierDeep)
        btnRefresh = findViewById(R.id.btnRefresh)
        btnCopy = findViewById(R.id.btnCopy)
        btnSend = findViewById(R.id.btnSend)
        tvPermStatus = findViewById(R.id.tvPermStatus)
        btnBallToggle = findViewById(R.id.btnBallToggle)
        tvPoints = findViewById(R.id.tvPoints)
        tvVipStatus = findViewById(R.id.tvVipStatus)
        btnLoginTop = findViewById(R.id.btnLoginTop)
        tvMainTitle = findViewById(R.id.tvMainTitle)
        btnCount1 = findViewById(R.id.btnCount1)
        btnCount2 = findViewById(R.id.btnCount2)
        btnCount3 = findViewById(R.id.btnCount3)
    }

    /**
     * Rebuilds the whole grid on every call, including after each tap, so the highlight always
     * comes fresh from Prefs rather than from per-view state.
     */
    private fun initEmotionGrid() {
        gridEmotions.removeAllViews()
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Night covers 22:00 through 04:59. For example, hour 23 or hour 3 counts as night, but
        // hour 5 does not.
        val night = hour >= 22 || hour < 5
        val ordered = if (night) {
            // Sorting on a boolean in descending order moves the healing entry (true) to the
            // front. The sort is stable, so the other five keep their order.
            emotions.sortedByDescending { it.first == "healing" }
        } else emotions

        val selected = Prefs.selectedEmotion()
        for ((key, pair) in ordered) {
            val (emoji, label) = pair
            val tv = TextView(this).apply {
                text = "$emoji $label"
                textSize = 13f
                gravity = Gravity.CENTER
                setPadding(0, dp(10), 0, dp(10))
                setBackgroundResource(
                    if (key == selected) R.drawable.bg_emotion_selected else R.drawable.bg_emotion_normal
                )
                setTextColor(getColor(
                    if (key == selected) R.color.primary else R.color.text_primary))
            }
            val params = GridLayout.LayoutParams().apply {
                // Width 0 combined with a column weight of 1 makes the cells in a row share its
                // width equally.
                width = 0
                height = GridLayout.LayoutParams.WRAP_CONTENT
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                setMargins(dp(3), dp(3), dp(3), dp(3))
            }
            tv.layoutParams = params
            // Saving the key and rebuilding is the only way the selection changes. The next
            // generate call reads the new key.
            tv.setOnClickListener {
                Prefs.setSelectedEmotion(key)
                initEmotionGrid()
            }
            gridEmotions.addView(tv)
        }
    }

    private fun initCandidates() {
        // The callback only reports the 1-based position, so pos 0 shows item 1.
        replyAdapter = ReplyAdapter { _, pos ->
            toast("已选中第 ${pos + 1} 条")
        }
        recyclerCandidates.layoutManager = LinearLayoutManager(this)
        recyclerCandidates.adapter = replyAdapter
    }

    private fun initActions() {
        // The help and refresh buttons reuse the current tier. Each tier button records its tier,
        // restyles all three and starts a request at once.
        btnHelpReply.setOnClickListener { generate(currentTier) }
        btnTierBrief.setOnClickListener {
            currentTier = ReplyTier.BRIEF
            updateTierButtons()
            generate(currentTier)
        }
        btnTierStandard.setOnClickListener {
            currentTier = ReplyTier.STANDARD
            updateTierButtons()
            generate(currentTier)
        }
        btnTierDeep.setOnClickListener {
            currentTier = ReplyTier.DEEP
            updateTierButtons()
            generate(currentTier)
        }
        btnRefresh.setOnClickListener { generate(currentTier) }
        btnCopy.setOnClickListener { copySelected() }
        btnSend.setOnClickListener { sendSelected() }
        // Styles the tier buttons once at startup, so STANDARD shows as active before any tap.
        updateTierButtons()
    }

    /**
     * Exactly one tier button is styled active, with the primary background and white bold text.
     * The others get the secondary background and normal text.
     */
    private fun updateTierButtons() {
        val map = listOf(
            btnTierBrief to ReplyTier.BRIEF,
            btnTierStandard to ReplyTier.STANDARD,
            btnTierDeep to ReplyTier.DEEP
        )
        for ((btn, tier) in map) {
            val active = tier == currentTier
            btn.setBackgroundResource(
                if (active) R.drawable.bg_btn_primary else R.drawable.bg_btn_secondary
            )
            btn.setTextColor(getColor(if (active) R.color.white else R.color.text_primary))
            btn.setTypeface(if (active) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }
    }

    private fun initEntries() {
        findViewById<TextView>(R.id.entryRelation).setOnClickListener {
            startActivity(Intent(this, GenderSettingsActivity::class.java))
        }
        findViewById<TextView>(R.id.entryPrivacy).setOnClickListener {
            showPrivacyDialog()
        }
        findViewById<TextView>(R.id.entryPerm).setOnClickListener {
            startActivity(Intent(this, PermissionGuideActivity::class.java))
        }
        findViewById<View>(R.id.cardVip).setOnClickListener {
            startActivity(Intent(this, VipCenterActivity::class.java))
        }
        btnLoginTop.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        btnCount1.setOnClickListener { setCandidateCount(1) }
        btnCount2.setOnClickListener { setCandidateCount(2) }
        btnCount3.setOnClickListener { setCandidateCount(3) }
        btnBallToggle.setOnClickListener { toggleBall() }
        // 标题连点 7 次进入开发者调试
        tvMainTitle.setOnClickListener {
            titleClickCount++
            if (titleClickCount >= 7) {
                titleClickCount = 0
                showDevDialog()
            }
        }
    }

    /** 设置每次生成的候选数（1/2/3） */
    private fun setCandidateCount(n: Int) {
        // The stored count is ignored for DEEP requests, which always ask for one candidate.
        Prefs.setCandidateCount(n)
        updateCountButtons()
        toast("每次生成 $n 条")
    }

    /**
     * Highlights the button whose number equals the stored count. If the stored value falls
     * outside 1 to 3, no button is highlighted.
     */
    private fun updateCountButtons() {
        val cur = Prefs.candidateCount()
        val map = mapOf(
            1 to btnCount1,
            2 to btnCount2,
            3 to btnCount3
        )
        for ((n, btn) in map) {
            val active = n == cur
            btn.setBackgroundResource(
                if (active) R.drawable.bg_btn_primary else R.drawable.bg_btn_secondary
            )
            btn.setTextColor(getColor(if (active) R.color.white else R.color.text_primary))
            btn.setTypeface(if (active) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }
    }

    /**
     * Each check that fails only shows a toast and returns. The checks run in order: a request
     * already running, a blank trimmed question, no saved token, gender not set.
     */
    private fun generate(tier: ReplyTier) {
        // The main button stays disabled while a request runs. Until it ends, no second one starts.
        if (!btnHelpReply.isEnabled) {
            toast("正在生成中，请稍候")
            return
        }
        val question = etQuestion.text.toString().trim()
        if (question.isBlank()) {
            toast("请输入对方消息，或在微信内点悬浮球自动读取")
            return
        }
        if (Prefs.token().isBlank()) {
            toast("请先登录后使用")
            return
        }
        if (!Prefs.genderSet()) {
            toast("请先完成性别设置")
            return
        }
        // Recorded before the request so that refresh repeats the same tier.
        currentTier = tier
        btnHelpReply.isEnabled = false

        tvEmptyCandidates.visibility = View.GONE

        // 请求期间按钮轮换显示思考文案，请求完成后至少显示 900ms
        val t0 = System.currentTimeMillis()
        val thinkingPhrases = listOf(
            "正在认真想怎么回你更好…",
            "在揣摩 TA 的心情…",
            "换个角度帮你想想…",
            "马上就好，别急…"
        )
        // The modulo cycles the four phrases in order: indexes 0 to 3, then index 4 shows phrase 0
        // again.
        var phraseIdx = 0
        // Runs alongside the request on the main thread. delay suspends rather than blocks, so the
        // UI stays responsive between phrase changes.
        val thinkingJob = scope.launch {
            // 每 700ms 换一句思考文案
            while (isActive) {
                btnHelpReply.text = thinkingPhrases[phraseIdx % thinkingPhrases.size]
                phraseIdx++
                delay(700)
            }
        }

        scope.launch {
            // DEEP always requests one candidate. BRIEF and STANDARD request the stored count of 1
            // to 3.
            val result = AiClient.generateReplies(
                question,
                Prefs.selectedEmotion(),
                tier,
                if (tier == ReplyTier.DEEP) 1 else Prefs.candidateCount()
            )
            val elapsed = System.currentTimeMillis() - t0
            // 至少显示 900ms 思考文案
            if (elapsed < 900) delay(900 - elapsed)
            // The loop is cancelled before the label is restored, so a later phrase cannot
            // overwrite the restored text.
            thinkingJob.cancel()
            btnHelpReply.isEnabled = true
            btnHelpReply.text = getString(R.string.action_help_reply)
            // A null result and every failure branch below reset the screen the same way:
            // empty-state text shown, list hidden, judge text set to its empty string. Earlier
            // candidates stay in the adapter but are hidden.
            if (result == null) {
                toast("生成失败，请检查 Token 与网络")
                tvEmptyCandidates.visibility = View.VISIBLE
                recyclerCandidates.visibility = View.GONE
                tvAiJudge.text = getString(R.string.ai_judge_empty)
                return@launch
            }
            // A code of 0 counts as success. 401, 403 and 429 each get their own message, and any
            // other code gets a generic message that mentions points.
            when (result.httpError) {
                401 -> {
                    toast("登录已过期，请重新登录获取新 Token")
                    tvEmptyCandidates.visibility = View.VISIBLE
                    recyclerCandidates.visibility = View.GONE
                    tvAiJudge.text = getString(R.string.ai_judge_empty)
                    return@launch
                }
                403 -> {
                    toast("无权限访问，请联系客服")
                    tvEmptyCandidates.visibility = View.VISIBLE
                    recyclerCandidates.visibility = View.GONE
                    tvAiJudge.text = getString(R.string.ai_judge_empty)
                    return@launch
                }
                429 -> {
                    toast("操作太频繁，请稍后再试")
                    tvEmptyCandidates.visibility = View.VISIBLE
                    recyclerCandidates.visibility = View.GONE
                    tvAiJudge.text = getString(R.string.ai_judge_empty)
                    return@launch
                }
                0 -> {
                    // 正常路径
                }
                else -> {
                    toast("生成失败，请稍后再试（可检查积分是否充足）")
                    tvEmptyCandidates.visibility = View.VISIBLE
                    recyclerCandidates.visibility = View.GONE
                    tvAiJudge.text = getString(R.string.ai_judge_empty)
                    return@launch
                }
            }
            // 没有候选时按失败处理
            if (result.candidates.isEmpty()) {
                toast("生成失败，请检查 Token 与网络")
                tvEmptyCandidates.visibility = View.VISIBLE
                recyclerCandidates.visibility = View.GONE
                tvAiJudge.text = getString(R.string.ai_judge_empty)
                return@launch
            }
            // Reached only with a non-empty list. The adapter and currentResult are updated
            // together.
            currentResult = result
            replyAdapter.submit(result.candidates)
            recyclerCandidates.visibility = View.VISIBLE
            tvEmptyCandidates.visibility = View.GONE
            // 扣分为负数时提示计费异常
            val pointsHint = if (result.actualPointsCharged >= 0) "已扣${result.actualPointsCharged}分" else "计费异常"
            // 场景或风格为空时显示"—"
            val sceneLbl = if (result.detectedScene.isBlank()) "—" else result.detectedScene
            val styleLbl = if (result.detectedStyle.isBlank()) "—" else result.detectedStyle
            // When both values are blank the template is skipped entirely. When only one is blank,
            // the dash fills its slot in the template: for example, scene X with a blank style
            // renders X and a dash.
            tvAiJudge.text = if (result.detectedScene.isBlank() && result.detectedStyle.isBlank()) {
                "AI 判断：— · $pointsHint"
            } else {
                getString(R.string.ai_judge, sceneLbl, styleLbl) + " · $pointsHint"
            }
            toast("已生成 ${result.candidates.size} 条候选")
        }
    }

    private fun copySelected() {
        // With no candidate selected, this only asks the user to pick one and touches neither the
        // clipboard nor the service.
        val text = replyAdapter.getSelected()?.text
        if (text == null) { toast("请先选择一条候选"); return }
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("情绪桃语回复", text))
        toast("已复制到剪贴板")
    }

    private fun sendSelected() {
        val text = replyAdapter.getSelected()?.text
        if (text == null) { toast("请先选择一条候选"); return }
        // A null instance is treated as the accessibility service not being enabled, and the user
        // is pointed to the permission guide.
        val svc = WeChatAccessibilityService.instance
        if (svc == null) {
            toast("无障碍服务未开启，请先在权限引导中开启")
            return
        }
        // If filling fails, the text goes to the clipboard instead, so the user can still paste it
        // by hand.
        val filled = svc.fillInput(text)
        if (filled) {
            toast("已填入微信输入框")
        } else {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("情绪桃语回复", text))
            toast("自动填入失败，已复制，请手动粘贴")
        }
    }

    /**
     * Turning the ball off needs a confirming dialog. Turning it on first needs the overlay
     * permission, then accessibility, and sends the user to the guide for whichever one is missing
     * first.
     */
    private fun toggleBall() {
        // 已开启：关闭前需二次确认
        if (Prefs.ballVisible()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.ball_close_confirm_title)
                .setMessage(R.string.ball_close_confirm_msg)
                .setPositiveButton(R.string.ball_close_confirm_ok) { _, _ ->
                    FloatingBallService.stop(this)
                    // The pref is cleared together with stopping the service, because the button
                    // label reads only this pref.
                    Prefs.setBallVisible(false)
                    toast("悬浮球已关闭")
                    refreshBallButton()
                }
                .setNegativeButton(R.string.ball_close_confirm_no, null)
                .show()
            refreshBallButton()
            return
        }
        // 未开启：缺权限就引导，有权限就开启
        if (!Permissions.canDrawOverlays(this)) {
            toast("请先开启悬浮窗权限")
            startActivity(Intent(this, PermissionGuideActivity::class.java))
            return
        }
        if (!Permissions.isAccessibilityEnabled(this)) {
            toast("请先开启无障碍服务")
            startActivity(Intent(this, PermissionGuideActivity::class.java))
            return
        }
        // Starting the service and setting the pref together keep the label from refreshBallButton
        // in step.
        FloatingBallService.start(this)
        Prefs.setBallVisible(true)
        toast("悬浮球已启动，进入微信点一下")
        refreshBallButton()
    }

    private fun refreshBallButton() {
        // The label depends only on the saved flag, not on whether the service is actually
        // running.
        btnBallToggle.text = if (Prefs.ballVisible()) getString(R.string.set_ball_stop)
        else getString(R.string.set_ball_switch)
    }

    private fun refreshPermStatus() {
        // The banner and the guide entry show only when at least one of the two permissions is
        // missing. The banner text comes from Permissions.summary.
        val ok = Permissions.canDrawOverlays(this) && Permissions.isAccessibilityEnabled(this)
        if (ok) {
            tvPermStatus.visibility = View.GONE
            findViewById<TextView>(R.id.entryPerm).visibility = View.GONE
        } else {
            tvPermStatus.visibility = View.VISIBLE
            findViewById<TextView>(R.id.entryPerm).visibility = View.VISIBLE
            tvPermStatus.text = Permissions.summary(this)
        }
    }

    private fun showDevDialog() {
        // The positive button opens the token editor and the neutral button opens the mock toggle.
        AlertDialog.Builder(this)
            .setTitle(R.string.dev_title)
            .setMessage(
                "调试功能（联调专用）：\n" +
                "① 测试 Token ② 离线 Mock"
            )
            .setPositiveButton(R.string.dev_token_title) { _, _ ->
                showDevTokenDialog()
            }
            .setNeutralButton(R.string.dev_mock_title) { _, _ ->
                showDevMockDialog()
            }
            .setNegativeButton("关闭", null)
            .show()
    }

    private fun showDevTokenDialog() {
        // Pre-filled with the saved token. Clearing stores an empty string, which every check here
        // treats as logged out because they use isBlank.
        val input = EditText(this).apply {
            hint = getString(R.string.token_hint)
            setText(Prefs.token())
            setPadding(dp(16), dp(12), dp(16), dp(12))
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.dev_token_title)
            .setView(input)
            .setPositiveButton(R.string.token_save) { _, _ ->
                Prefs.setToken(input.text.toString())
                toast(getString(R.string.token_saved))
            }
            .setNegativeButton(R.string.token_clear) { _, _ ->
                Prefs.setToken("")
                toast("Token 已清除")
            }
            .show()
    }

    private fun showPrivacyDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.privacy_title)
            .setMessage(getString(R.string.privacy_content))
            .setPositiveButton("知道了", null)
            .show()
    }

    private fun showDevMockDialog() {
        // The flag is read once when the dialog opens. The button flips that snapshot, and the
        // toast reports the new state.
        val on = Prefs.mockMode()
        AlertDialog.Builder(this)
            .setTitle(R.string.dev_mock_title)
            .setMessage(
                "开启后不调网络，返回本地写死的候选，\n" +
                "用于真机测试「读屏 + 上屏」兼容性。\n\n" +
                "🔴 接入真实服务器前必须关闭。\n" +
                "当前状态：" + (if (on) "已开启" else "已关闭")
            )
            .setPositiveButton(if (on) "关闭 Mock" else "开启 Mock") { _, _ ->
                Prefs.setMockMode(!on)
                toast("Mock 模式已" + (if (!on) "开启" else "关闭"))
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Converts dp to pixels using the screen density and truncates. For example, 10 dp at density
     * 2.75 is 27.5, which gives 27 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
    internal fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
