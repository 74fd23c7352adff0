/*
 * Runs a phone-number sign-in screen with three flows: password login, a password reset by SMS
 * code that spans two dialogs, and registration with only a phone number. Each flow calls
 * AuthClient inside coroutines on one main-thread scope owned by the activity. Login and
 * registration share a success path: a non-blank token is stored through saveAuth, a best-effort
 * getMe call refreshes points and the weak-password flag in Prefs, a toast is shown and the
 * activity finishes. A reset needs sendCode to succeed before showResetPasswordDialog opens, and
 * it never logs the user in.
 */
package com.bravovan.wechat

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bravovan.wechat.ai.AuthClient
import com.bravovan.wechat.ai.AuthException
import com.bravovan.wechat.util.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 登录 / 注册页
 *
 * 流程：
 *  1. 手机号 + 密码登录
 *  2. 找回密码：输入手机号 → sendCode(purpose="reset") → 输入验证码 + 新密码 → resetPassword
 *  3. 注册账号：手机号 → registerSimple → 自动登录
 *
 * 登录成功：
 *  - 保存 token（Prefs.token）
 *  - 保存 weakPwd
 *  - 关闭本页
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var etPhone: EditText
    private lateinit var etPassword: EditText
    private lateinit var tvForgotPassword: TextView
    private lateinit var tvRegister: TextView
    private lateinit var btnLogin: Button

    /**
     * Main.immediate lets coroutine bodies update views and open dialogs right after the
     * suspending AuthClient calls return. SupervisorJob keeps one failed launch from cancelling
     * the scope's other launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        etPhone          = findViewById(R.id.etPhone)
        etPassword       = findViewById(R.id.etPassword)
        tvForgotPassword = findViewById(R.id.tvForgotPassword)
        tvRegister       = findViewById(R.id.tvRegister)
        btnLogin         = findViewById(R.id.btnLogin)

        btnLogin.setOnClickListener { doLogin() }
        tvForgotPassword.setOnClickListener { showForgotPassword() }
        tvRegister.setOnClickListener { showRegister() }
    }

    override fun onDestroy() {
        // Cancelling here stops pending auth requests, so their continuations never touch the
        // views or dialogs of a destroyed activity.
        scope.cancel()
        super.onDestroy()
    }

    // ── 登录 ─────────────────────────────────────────────────────────────────

    private fun doLogin() {
        val phone = etPhone.text.toString().trim()
        val password = etPassword.text.toString().trim()

        // Only the trimmed length is checked, not the characters, so any 11-character entry
        // passes.
        if (phone.length != 11) { toast("请输入正确的 11 位手机号"); return }
        if (password.length < 6) { toast("密码至少 6 位"); return }

        // The button is disabled to block a second submit while the request runs. The finally
        // block re-enables it on every outcome, including after finish().
        btnLogin.isEnabled = false
        btnLogin.text = "登录中…"

        scope.launch {
            try {
                val result = AuthClient.login(phone, password)
                // A response without a token counts as a failure. Nothing is stored and the screen
                // stays open.
                if (result.token.isBlank()) {
                    toast("登录失败：未返回 Token，请联系客服")
                } else {
                    saveAuth(result.token, result.weakPwd)
                    // 拉一次积分，失败不阻塞登录
                    try {
                        // This runs only after saveAuth has stored the token. When it succeeds,
                        // its weakPwd overwrites the value from the login response. A failure is
                        // only logged, so the login still stands.
                        val me = AuthClient.getMe()
                        Prefs.setPoints(me.creditsBalance)
                        Prefs.setWeakPwd(me.weakPwd)
                    } catch (e: Exception) {
                        android.util.Log.w("LoginActivity", "同步 /api/me 失败（不阻塞登录）", e)
                    }
                    // Reads Prefs instead of result.weakPwd, so the /api/me value wins when the
                    // sync succeeded. Otherwise the value from the login response is used.
                    if (Prefs.weakPwd()) {
                        toast("登录成功，当前使用初始密码，建议尽快修改")
                    } else {
                        toast("登录成功")
                    }
                    finish()
                }
            } catch (e: AuthException) {
                // AuthException messages are shown as they are. Any other exception gets a generic
                // text.
                toast(e.message ?: "登录失败，请稍后再试")
            } catch (e: Exception) {
                toast("登录失败，请稍后再试")
            } finally {
                btnLogin.isEnabled = true
                btnLogin.text = "登录"
            }
        }
    }

    // ── 找回密码 ─────────────────────────────────────────────────────────────

    private fun showForgotPassword() {
        val phoneInput = EditText(this).apply {
            hint = "请输入注册手机号"
            inputType = InputType.TYPE_CLASS_PHONE
            maxLines = 1
            setPadding(40, 24, 40, 24)
        }

        val dialog = AlertDialog.Builder(this)
            .setTitle("找回密码")
            .setMessage("输入手机号后，我们将发送短信验证码，验证后可重置密码。")
            .setView(phoneInput)
            .setPositiveButton("发送验证码") { _, _ ->
                val phone = phoneInput.text.toString().trim()
                // Returning here does not keep the dialog open, because an AlertDialog button
                // dismisses its dialog after the click. The user has to reopen it from the link.
                if (phone.length != 11) { toast("请输入正确的 11 位手机号"); return@setPositiveButton }

                // This progress dialog cannot be cancelled, so it covers the whole sendCode
                // request. Every branch dismisses it before its toast.
                val loadingDialog = AlertDialog.Builder(this)
                    .setTitle("发送验证码")
                    .setMessage("正在发送…")
                    .setCancelable(false)
                    .show()

                scope.launch {
                    try {
                        AuthClient.sendCode(phone, "reset")
                        loadingDialog.dismiss()
                        toast("验证码已发送，请查收短信")
                        // The reset dialog opens only after the code was sent. On any failure the
                        // flow ends and must be restarted.
                        showResetPasswordDialog(phone)
                    } catch (e: AuthException) {
                        loadingDialog.dismiss()
                        toast(e.message ?: "验证码发送失败")
                    } catch (e: Exception) {
                        loadingDialog.dismiss()
                        toast("验证码发送失败，请稍后再试")
                    }
                }
            }
            .setNegativeButton("取消", null)
            .create()

        dialog.show()
        // Called after show(). A tap outside the dialog no longer closes it, but Back and the
        // Cancel button still do.
        dialog.setCanceledOnTouchOutside(false)
    }

    private fun showResetPasswordDialog(phone: String) {
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 24, 40, 24)
        }

        val etCode = EditText(this).apply {
            hint = "请输入短信验证码"
            inputType = InputType.TYPE_CLASS_NUMBER
            maxLines = 1
            setPadding(0, 12, 0, 12)
        }

        val etNewPwd = EditText(this).apply {
            hint = "请设置新密码（至少6位）"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            maxLines = 1
            setPadding(0, 12, 0, 12)
        }

        layout.addView(etCode)
        layout.addView(etNewPwd)

        AlertDialog.Builder(this)
            .setTitle("重置密码")
            .setMessage("手机号：$phone")
            .setView(layout)
            .setPositiveButton("确认重置") { dialog, _ ->
                val code = etCode.text.toString().trim()
                val newPwd = etNewPwd.text.toString().trim()
                // Only a minimum length of 4 is checked here; the server judges whether the code
                // is right. The dialog is dismissed before the request, so a rejected code means
                // starting over.
                if (code.length < 4) { toast("请输入正确的验证码"); return@setPositiveButton }
                if (newPwd.length < 6) { toast("新密码至少 6 位"); return@setPositiveButton }
                dialog.dismiss()

                scope.launch {
                    try {
                        // Success only shows a toast. No token is stored, and the user then signs
                        // in through the main form.
                        AuthClient.resetPassword(phone, code, newPwd)
                        toast("密码重置成功，请用新密码登录")
                    } catch (e: AuthException) {
                        toast(e.message ?: "重置失败，请稍后再试")
                    } catch (e: Exception) {
                        toast("重置失败，请稍后再试")
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    // ── 注册 ─────────────────────────────────────────────────────────────────

    private fun showRegister() {
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 24, 40, 24)
        }

        val etRegPhone = EditText(this).apply {
            hint = "请输入手机号"
            inputType = InputType.TYPE_CLASS_PHONE
            maxLines = 1
            // The filter caps input at 11 characters, so the length check below can only reject
            // entries that are too short.
            filters = arrayOf(android.text.InputFilter.LengthFilter(11))
            setPadding(0, 12, 0, 12)
        }

        layout.addView(etRegPhone)

        val dialog = AlertDialog.Builder(this)
            .setTitle("注册账号")
            .setMessage("只填手机号即可注册，注册成功即自动登录")
            .setView(layout)
            .setPositiveButton("注册") { d, _ ->
                val regPhone = etRegPhone.text.toString().trim()
                if (regPhone.length != 11) { toast("请输入正确的 11 位手机号"); return@setPositiveButton }
                d.dismiss()

                scope.launch {
                    try {
                        // Sends the phone number alone. The result supplies the token, weakPwd and
                        // regGift.
                        val result = AuthClient.registerSimple(regPhone)
                        if (result.token.isBlank()) {
                            toast("注册失败：未返回 Token，请联系客服")
                        } else {
                            saveAuth(result.token, result.weakPwd)
                            // 拉一次积分，失败不阻塞注册
                            try {
                                val me = AuthClient.getMe()
                                Prefs.setPoints(me.creditsBalance)
                                Prefs.setWeakPwd(me.weakPwd)
                            } catch (e: Exception) {
                                android.util.Log.w("LoginActivity", "同步 /api/me 失败（不阻塞注册）", e)
                            }
                            // A regGift of 50 appends the gift text naming 50 points; a regGift of
                            // 0 or less adds nothing.
                            val giftMsg = if (result.regGift > 0) "，注册礼 ${result.regGift} 积分已到账" else ""
                            toast("注册成功$giftMsg")
                            finish()
                        }
                    } catch (e: AuthException) {
                        toast(e.message ?: "注册失败，请稍后再试")
                    } catch (e: Exception) {
                        toast("注册失败，请稍后再试")
                    }
                }
            }
            .setNegativeButton("取消", null)
            .create()

        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
    }

    // ── 公共方法 ──────────────────────────────────────────────────────────────

    private fun saveAuth(token: String, weakPwd: Boolean) {
        // Overwrites both stored values. Both callers reach this only with a non-blank token.
        Prefs.setToken(token)
        Prefs.setWeakPwd(weakPwd)
    }

    /**
     * Uses the activity as context. All callers run on the main thread: click listeners, or
     * coroutines on the Main.immediate scope.
     */
    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
