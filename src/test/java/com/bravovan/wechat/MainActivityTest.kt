package com.bravovan.wechat

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravovan.wechat.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.ask(question: String, button: Int = R.id.btnHelpReply) {
        view<EditText>(R.id.etQuestion).setText(question)
        view<Button>(button).performClick()
        waitFor { btnHelpReply.isEnabled }
    }

    @Test
    fun opensWithGenderSetupOnTopWhileGenderUnset() {
        val activity = open()
        assertEquals(GenderSetupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("积分：0", activity.view<TextView>(R.id.tvPoints).text.toString())
        assertEquals(View.VISIBLE, activity.view<TextView>(R.id.btnLoginTop).visibility)
    }

    @Test
    fun emotionTapSavesTheKeyAndRedraws() {
        val grid = open().view<GridLayout>(R.id.gridEmotions)
        assertEquals(6, grid.childCount)
        val cell = (0 until 6).map { grid.getChildAt(it) as TextView }.first { it.text.contains("幽默风趣") }
        cell.performClick()
        assertEquals("humor", Prefs.selectedEmotion())
        assertEquals(6, grid.childCount)
    }

    @Test
    fun countButtonsSaveTheCount() {
        val activity = open()
        activity.view<Button>(R.id.btnCount2).performClick()
        assertEquals(2, Prefs.candidateCount())
        assertEquals("每次生成 2 条", toast())
        assertEquals(Typeface.DEFAULT_BOLD, activity.view<Button>(R.id.btnCount2).typeface)
    }

    @Test
    fun entriesOpenTheirScreens() {
        val activity = open()
        shadowOf(activity).nextStartedActivity
        for ((id, screen) in listOf(
            R.id.entryRelation to GenderSettingsActivity::class.java,
            R.id.entryPerm to PermissionGuideActivity::class.java,
            R.id.cardVip to VipCenterActivity::class.java,
            R.id.btnLoginTop to LoginActivity::class.java,
        )) {
            activity.view<View>(id).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun privacyDialogShowsThePrivacyText() {
        val activity = open()
        activity.view<TextView>(R.id.entryPrivacy).performClick()
        assertEquals(activity.getString(R.string.privacy_content), latestDialog().message())
    }

    @Test
    fun developerDialogSetsAndClearsTokenAndTogglesMock() {
        val activity = open()
        val title = activity.view<TextView>(R.id.tvMainTitle)
        repeat(7) { title.performClick() }
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        val tokenDialog = latestDialog()
        viewsOf<EditText>(tokenDialog.window!!.decorView).single().setText("  dev-token ")
        tokenDialog.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("dev-token", Prefs.token())

        repeat(7) { title.performClick() }
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        latestDialog().click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("", Prefs.token())

        repeat(7) { title.performClick() }
        latestDialog().click(DialogInterface.BUTTON_NEUTRAL)
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(Prefs.mockMode())
        assertEquals("Mock 模式已开启", toast())
    }

    @Test
    fun generatesCandidatesWithJudgeLineAndPoints() {
        val account = loginAs(credits = 100)
        Prefs.setCandidateCount(2)
        val activity = open()
        activity.ask("对方：今天加班好累啊")
        val list = activity.view<RecyclerView>(R.id.recyclerCandidates)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(2, activity.replyAdapter.itemCount)
        assertEquals("AI 判断：工作吐槽 · 体贴安慰 · 已扣28分", activity.tvAiJudge.text.toString())
        assertEquals(72, account.credits)
        assertEquals(72, Prefs.points())
        assertEquals("已生成 2 条候选", toast())

        // DEEP asks for one candidate whatever the count.
        activity.ask("对方：今天加班好累啊", R.id.btnTierDeep)
        assertEquals(1, activity.replyAdapter.itemCount)
        assertTrue(activity.tvAiJudge.text.endsWith("已扣21分"))

        // A tap while a request runs starts no second one.
        activity.view<Button>(R.id.btnHelpReply).performClick()
        activity.view<Button>(R.id.btnRefresh).performClick()
        assertEquals("正在生成中，请稍候", toast())
        waitFor { activity.btnHelpReply.isEnabled }
        assertEquals(30, account.credits)
    }

    @Test
    fun generationRefusesBlankMessageMissingTokenAndUnsetGender() {
        val activity = open()
        activity.view<Button>(R.id.btnHelpReply).performClick()
        assertEquals("请输入对方消息，或在微信内点悬浮球自动读取", toast())
        activity.view<EditText>(R.id.etQuestion).setText("在吗")
        activity.view<Button>(R.id.btnHelpReply).performClick()
        assertEquals("请先登录后使用", toast())
        Prefs.setToken("some-token")
        activity.view<Button>(R.id.btnHelpReply).performClick()
        assertEquals("请先完成性别设置", toast())
        assertTrue(activity.btnHelpReply.isEnabled)
    }

    @Test
    fun expiredTokenAndServerErrorsClearTheList() {
        loginAs()
        val activity = open()
        activity.ask("对方：在吗")
        assertEquals(View.VISIBLE, activity.recyclerCandidates.visibility)

        Prefs.setToken("expired")
        activity.ask("对方：在吗")
        assertEquals("登录已过期，请重新登录获取新 Token", toast())
        assertEquals(View.GONE, activity.recyclerCandidates.visibility)
        assertEquals(View.VISIBLE, activity.tvEmptyCandidates.visibility)
        assertEquals(activity.getString(R.string.ai_judge_empty), activity.tvAiJudge.text.toString())

        loginAs(credits = 0)
        activity.ask("对方：在吗")
        assertEquals("生成失败，请稍后再试（可检查积分是否充足）", toast())
        withServer(403, "") { activity.ask("对方：在吗") }
        assertEquals("无权限访问，请联系客服", toast())
        withServer(429, "") { activity.ask("对方：在吗") }
        assertEquals("操作太频繁，请稍后再试", toast())
        withServer(200, "data: [DONE]\n") { activity.ask("对方：在吗") }
        assertEquals("生成失败，请检查 Token 与网络", toast())
    }

    @Test
    fun copiesTheSelectedCandidate() {
        loginAs()
        val activity = open()
        activity.view<Button>(R.id.btnCopy).performClick()
        assertEquals("请先选择一条候选", toast())
        activity.ask("对方：在吗")
        activity.view<Button>(R.id.btnCopy).performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(activity.replyAdapter.getSelected()!!.text, clip.getItemAt(0).text.toString())
        assertEquals("已复制到剪贴板", toast())
    }

    @Test
    fun mockModeAnswersOffline() {
        Prefs.setMockMode(true)
        Prefs.setToken("offline")
        Prefs.setMyGender("female")
        Prefs.setTheirGender("male")
        val activity = withServer(500, "") { open().also { it.ask("对方：在吗", R.id.btnTierBrief) } }
        assertEquals("在的，你说", activity.replyAdapter.getSelected()!!.text)
        assertEquals("AI 判断：恋爱 · 暖心 · 已扣7分", activity.tvAiJudge.text.toString())
    }

    @Test
    fun resumeRefreshesPointsFromTheServerWhenLoggedIn() {
        loginAs(credits = 88)
        val activity = open()
        waitFor { Prefs.points() == 88 }
        waitFor { activity.view<TextView>(R.id.tvPoints).text == "积分：88" }
        assertEquals(View.GONE, activity.view<TextView>(R.id.btnLoginTop).visibility)
        assertFalse(Prefs.weakPwd())
    }
}
