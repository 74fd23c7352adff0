package com.bravovan.wechat

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bravovan.wechat.standin.Backend
import com.bravovan.wechat.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    private fun open(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun LoginActivity.login(phone: String, password: String) {
        view<EditText>(R.id.etPhone).setText(phone)
        view<EditText>(R.id.etPassword).setText(password)
        view<Button>(R.id.btnLogin).performClick()
        waitFor { view<Button>(R.id.btnLogin).isEnabled }
    }

    @Test
    fun loginChecksInputShowsServerMessageAndSavesToken() {
        Backend.accounts["13900000001"] = Backend.Account("initial1", 66, weakPwd = true)
        val activity = open()
        activity.login("1390000000", "initial1")
        assertEquals("请输入正确的 11 位手机号", toast())
        activity.login("13900000001", "12345")
        assertEquals("密码至少 6 位", toast())
        activity.login("13900000001", "wrong-pass")
        assertEquals("手机号或密码错误", toast())
        assertEquals("", Prefs.token())
        assertFalse(activity.isFinishing)

        activity.login("13900000001", "initial1")
        assertEquals("登录成功，当前使用初始密码，建议尽快修改", toast())
        assertTrue(Prefs.token().isNotBlank())
        assertEquals(66, Prefs.points())
        assertTrue(Prefs.weakPwd())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun registerWithPhoneAloneLogsInAndShowsTheGift() {
        val activity = open()
        activity.view<TextView>(R.id.tvRegister).performClick()
        val dialog = latestDialog()
        viewsOf<EditText>(dialog.window!!.decorView).single().setText("13900000002")
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        waitFor { activity.isFinishing }
        assertEquals("注册成功，注册礼 ${Backend.REG_GIFT} 积分已到账", toast())
        assertTrue(Prefs.token().isNotBlank())
        assertEquals(Backend.REG_GIFT, Prefs.points())
        assertTrue(Prefs.weakPwd())

        // The same phone again is refused with the server's message.
        val again = open()
        again.view<TextView>(R.id.tvRegister).performClick()
        viewsOf<EditText>(latestDialog().window!!.decorView).single().setText("13900000002")
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        waitFor { toast() == "该手机号已注册，请直接登录" }
    }

    @Test
    fun forgotPasswordSendsCodeResetsAndLogsInWithTheNewPassword() {
        Backend.accounts["13900000003"] = Backend.Account("initial3", 10, weakPwd = true)
        val activity = open()
        activity.view<TextView>(R.id.tvForgotPassword).performClick()
        viewsOf<EditText>(latestDialog().window!!.decorView).single().setText("13900000003")
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        waitFor { toast() == "验证码已发送，请查收短信" }
        waitFor { latestDialog().isShowing && viewsOf<EditText>(latestDialog().window!!.decorView).size == 2 }

        val reset = latestDialog()
        val (code, password) = viewsOf<EditText>(reset.window!!.decorView)
        code.setText(Backend.sms["13900000003"]!!.substringAfter("验证码 "))
        password.setText("brandnew")
        reset.click(DialogInterface.BUTTON_POSITIVE)
        waitFor { toast() == "密码重置成功，请用新密码登录" }

        activity.login("13900000003", "brandnew")
        assertEquals("登录成功", toast())
        assertFalse(Prefs.weakPwd())
    }
}
