package com.bravovan.wechat

import android.graphics.Typeface
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bravovan.wechat.billing.Billing
import com.bravovan.wechat.billing.PaymentService
import com.bravovan.wechat.util.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest : AppTest() {
    private val unpaid = Billing.service

    @After
    fun restoreBilling() {
        Billing.service = unpaid
    }

    @Test
    fun genderSetupRefusesOneBlankSideAndSavesBoth() {
        val controller = Robolectric.buildActivity(GenderSetupActivity::class.java).setup()
        val activity = controller.get()
        activity.view<Button>(R.id.btnMyMale).performClick()
        activity.view<Button>(R.id.btnSave).performClick()
        assertEquals("请选择双方性别", toast())
        assertFalse(Prefs.genderSet())
        assertFalse(activity.isFinishing)

        activity.view<Button>(R.id.btnTheirFemale).performClick()
        activity.view<Button>(R.id.btnSave).performClick()
        assertEquals("male", Prefs.myGender())
        assertEquals("female", Prefs.theirGender())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun relationshipStageIsSavedAndHighlighted() {
        var activity = Robolectric.buildActivity(GenderSettingsActivity::class.java).setup().get()
        assertEquals(Typeface.DEFAULT_BOLD, activity.view<Button>(R.id.btnStage2).typeface)
        val hint = activity.view<TextView>(R.id.tvGenderHint)
        assertEquals("性别未设置，请先完成性别设置", hint.text.toString())
        hint.performClick()
        assertEquals(GenderSetupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.view<Button>(R.id.btnStage4).performClick()
        activity.view<Button>(R.id.btnSave).performClick()
        assertEquals(activity.getString(R.string.rel_stage_4), Prefs.relationshipStage())
        assertTrue(activity.isFinishing)

        Prefs.setMyGender("female")
        Prefs.setTheirGender("male")
        activity = Robolectric.buildActivity(GenderSettingsActivity::class.java).setup().get()
        assertEquals(Typeface.DEFAULT_BOLD, activity.view<Button>(R.id.btnStage4).typeface)
        assertEquals(Typeface.DEFAULT, activity.view<Button>(R.id.btnStage2).typeface)
        assertEquals("当前：我（女生）· TA（男生）", activity.view<TextView>(R.id.tvGenderHint).text.toString())
    }

    @Test
    fun permissionGuideFollowsTheChecks() {
        val done = RuntimeEnvironment.getApplication().getString(R.string.perm_step_done)
        val notDone = RuntimeEnvironment.getApplication().getString(R.string.perm_not_done)
        ShadowSettings.setCanDrawOverlays(false)
        val controller = Robolectric.buildActivity(PermissionGuideActivity::class.java).setup()
        val activity = controller.get()
        for (id in listOf(R.id.tvStep1Status, R.id.tvStep2Status, R.id.tvStep3Status)) {
            assertTrue(activity.view<TextView>(id).text.endsWith(notDone))
        }
        assertFalse(activity.view<TextView>(R.id.tvGuideTip).text.contains(activity.getString(R.string.perm_step_back)))

        // A second enabled service before the app's own, ':'-separated as Android stores them.
        val resolver = activity.contentResolver
        ShadowSettings.setCanDrawOverlays(true)
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.other/.Reader:com.bravovan.wechat/com.bravovan.wechat.service.WeChatAccessibilityService")
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
            "com.other/.Listener:com.bravovan.wechat/com.bravovan.wechat.service.ChatNotificationService")
        controller.pause().resume()
        for (id in listOf(R.id.tvStep1Status, R.id.tvStep2Status, R.id.tvStep3Status)) {
            assertTrue(activity.view<TextView>(id).text.endsWith(done))
        }
        assertEquals(activity.getString(R.string.perm_step_back), activity.view<TextView>(R.id.tvGuideTip).text.toString())

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.GONE, main.view<TextView>(R.id.tvPermStatus).visibility)
        assertEquals(View.GONE, main.view<TextView>(R.id.entryPerm).visibility)

        for ((button, action) in listOf(
            R.id.btnStep1 to Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            R.id.btnStep2 to Settings.ACTION_ACCESSIBILITY_SETTINGS,
            R.id.btnStep3 to Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
            R.id.btnStep4 to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        )) {
            activity.view<View>(button).performClick()
            assertEquals(action, shadowOf(activity).nextStartedActivity.action)
        }
    }

    @Test
    fun vipCentreShowsBalanceAndAnswersUnpaid() {
        Prefs.setPoints(35)
        val activity = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        assertEquals("积分：35", activity.view<TextView>(R.id.tvPointsBalance).text.toString())
        assertEquals("开通会员，解锁更多权益", activity.view<TextView>(R.id.tvVipInfo).text.toString())
        activity.view<View>(R.id.planA).performClick()
        assertEquals("支付未完成，未开通也未到账", toast())
        activity.view<View>(R.id.recharge3).performClick()
        assertEquals("支付未完成，未开通也未到账", toast())
        assertEquals(35, Prefs.points())
    }

    @Test
    fun paidPurchaseRefreshesPointsFromTheServer() {
        val account = loginAs(credits = 20)
        Billing.service = PaymentService { _, onResult ->
            account.credits += 300
            onResult(true)
        }
        val activity = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        activity.view<View>(R.id.recharge3).performClick()
        waitFor { toast() == "支付成功" }
        assertEquals(320, Prefs.points())
        assertEquals("积分：320", activity.view<TextView>(R.id.tvPointsBalance).text.toString())
    }
}
