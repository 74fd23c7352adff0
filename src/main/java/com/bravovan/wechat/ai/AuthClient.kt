/*
 * Wraps the account HTTP API. Each public suspend call builds a JSON body or reads the stored
 * token, switches to the IO dispatcher and hands off to the shared post or get helper, which runs
 * a blocking OkHttp call on one shared client. A non-2xx reply or an IOException reaches the
 * caller as AuthException with a user-facing message, taken from the body by extractError or from
 * the status code by defaultError. Successful bodies go to a caller-supplied lambda: login and
 * registerSimple parse them with parseAuthResult, while getMe parses inline and falls back to an
 * empty MeResult. Prefs supplies the stored token and the cached device id.
 */
package com.bravovan.wechat.ai

import android.util.Log
import com.bravovan.wechat.util.Prefs
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 账号客户端 —— 对接服务器登录/注册 API。
 *
 *   - login：POST /api/login { phone, password }
 *   - register_simple：POST /api/register_simple { phone }
 *   - 发/重置验证码：POST /api/ime/send_code { phone, type }、POST /api/ime/reset_password { phone, code, new_password }
 *   - 请求头统一 Content-Type: application/json
 *   - 设备标识："qt" + 去掉横线的 UUID + 当前时间戳，持久化到 [Prefs]
 */
object AuthClient {

    private const val TAG = "AuthClient"
    /** The JVM property bravovan.server points every client at another server (tests, the start command). */
    private val BASE_URL: String get() = System.getProperty("bravovan.server") ?: "https://service.example"

    private const val LOGIN = "/api/login"
    private const val REGISTER = "/api/register"
    private const val SEND_CODE = "/api/ime/send_code"
    private const val RESET_PASSWORD = "/api/ime/reset_password"
    private const val ME = "/api/me"

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * One client is reused by every call so connections are pooled. A connect taking over 10s, or
     * a read or write taking over 15s, makes OkHttp throw an IOException, which post and get turn
     * into the network-failure message.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    /** 登录：POST /api/login，成功返回 token + 是否弱密码 + 注册赠送额度 */
    suspend fun login(phone: String, password: String): AuthResult =
        withContext(Dispatchers.IO) {
            val body = JSONObject()
                .put("phone", phone)
                .put("password", password)
            // token = null sends no Authorization header, and parseAuthResult runs inside the
            // response's use block, so a bad body throws AuthException before the response is
            // closed.
            post(LOGIN, body, token = null) { respText -> parseAuthResult(respText) }
        }

    /** 发验证码：POST /api/ime/send_code。 */
    suspend fun sendCode(phone: String, type: String) = withContext(Dispatchers.IO) {
        val body = JSONObject().put("phone", phone).put("type", type)
        // The empty lambda returns Unit, so this call only completes or throws AuthException.
        post(SEND_CODE, body, token = null) { /* 仅确认成功即可 */ }
    }

    /** 注册（纯手机号）：POST /api/register_simple { phone }，成功返回 token */
    suspend fun registerSimple(phone: String): AuthResult = withContext(Dispatchers.IO) {
        val body = JSONObject().put("phone", phone)
        post("/api/register_simple", body, token = null) { respText -> parseAuthResult(respText) }
    }

    /** 重置密码：POST /api/ime/reset_password { phone, code, new_password } */
    suspend fun resetPassword(phone: String, code: String, newPassword: String) =
        withContext(Dispatchers.IO) {
            val body = JSONObject()
                .put("phone", phone)
                .put("code", code)
                .put("new_password", newPassword)
            post(RESET_PASSWORD, body, token = null) { /* 成功即可 */ }
        }

    /** 拉真实额度：GET /api/me（带 Authorization），解析余额与弱密码标记 */
    suspend fun getMe(): MeResult = withContext(Dispatchers.IO) {
        val token = Prefs.token()
        // Without a stored token no request is sent, and callers get MeResult defaults instead of
        // a 401 error.
        if (token.isBlank()) return@withContext MeResult()
        get(ME, token) { respText ->
            try {
                val obj = JSONObject(respText)
                MeResult(
                    creditsBalance = obj.optInt("credits_balance", 0),
                    weakPwd = obj.optBoolean("weak_pwd", false),
                )
            } catch (e: Exception) {
                // A malformed body yields defaults rather than an exception, unlike
                // parseAuthResult, which throws.
                Log.w(TAG, "解析 /api/me 失败: $respText", e); MeResult()
            }
        }
    }

    // ---- 内部工具 ----

    /** 生成/缓存设备标识（"qt" + UUID + 时间戳）；持久化到 Prefs 便于复用 */
    private fun deviceId(): String {
        val cached = Prefs.deviceId()
        if (cached.isNotBlank()) return cached
        // For example, "qt" plus 32 hex digits plus a 13-digit millisecond value is 47 characters,
        // well under the 128 cap applied below.
        val generated = "qt" + UUID.randomUUID().toString().replace("-", "") +
            System.currentTimeMillis().toString()
        Prefs.setDeviceId(generated.take(128))  // 限长 128
        // This reads back from Prefs instead of returning generated, so the caller gets whatever
        // Prefs actually stored.
        return Prefs.deviceId()
    }

    /** POST JSON，成功（HTTP 2xx）回调 onSuccess 取值；失败抛 [AuthException] */
    private suspend fun <T> post(
        path: String,
        body: JSONObject,
        token: String?,
        onSuccess: (String) -> T,
    ): T = withContext(Dispatchers.IO) {
        val builder = Request.Builder()
            .url("$BASE_URL$path")
            .header("Content-Type", "application/json")
        // A null or blank token skips the header entirely, so no bare "Bearer " value is ever
        // sent.
        if (!token.isNullOrBlank()) builder.header("Authorization", "Bearer $token")
        val request = builder
            .post(body.toString().toRequestBody(jsonMediaType))
            .build()
        try {
            client.newCall(request).execute().use { resp ->
                val respText = resp.body?.string().orEmpty()
                if (!resp.isSuccessful) {
                    Log.w(TAG, "HTTP ${resp.code}: $respText")
                    throw AuthException(extractError(resp.code, respText))
                }
                onSuccess(respText)
            }
        } catch (e: AuthException) {
            throw e
        } catch (e: IOException) {
            Log.w(TAG, "网络请求失败", e)
            throw AuthException("网络连接失败，请检查网络后重试")
        }
    }

    /**
     * Works like post, but sends a GET with no body and always attaches the bearer token.
     */
    private suspend fun <T> get(path: String, token: String, onSuccess: (String) -> T): T =
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url("$BASE_URL$path")
                .header("Authorization", "Bearer $token")
                .build()
            try {
                client.newCall(request).execute().use { resp ->
                    val respText = resp.body?.string().orEmpty()
                    if (!resp.isSuccessful) {
                        Log.w(TAG, "HTTP ${resp.code}: $respText")
                        throw AuthException(extractError(resp.code, respText))
                    }
                    onSuccess(respText)
                }
            } catch (e: AuthException) {
                throw e
            } catch (e: IOException) {
                Log.w(TAG, "网络请求失败", e)
                throw AuthException("网络连接失败，请检查网络后重试")
            }
        }

    /** 从 login 类响应里取 token / weak_pwd / reg_gift.amount */
    private fun parseAuthResult(respText: String): AuthResult {
        return try {
            val obj = JSONObject(respText)
            // If reg_gift is absent or not an object this is null and regGift becomes 0. For
            // example, {"token":"t","reg_gift":{"amount":50}} gives token "t", weakPwd false and
            // regGift 50.
            val regGift = obj.optJSONObject("reg_gift")
            AuthResult(
                token = obj.optString("token", ""),
                weakPwd = obj.optBoolean("weak_pwd", false),
                regGift = regGift?.optInt("amount", 0) ?: 0,
            )
        } catch (e: Exception) {
            // 响应可能含 token，不写入日志
            Log.w(TAG, "解析登录结果失败", e)
            throw AuthException("登录响应解析失败，请稍后再试")
        }
    }

    /** 从非 2xx 响应抽出可读错误信息（按 HTTP 状态码映射常见提示 + 服务端 message）。 */
    private fun extractError(code: Int, respText: String): String {
        return try {
            val obj = JSONObject(respText)
            // 服务端可能返 { message: "..." } 或 { error: "..." }
            val msg = obj.optString("message", "").ifBlank { obj.optString("error", "") }
            msg.ifBlank { defaultError(code) }
        } catch (e: Exception) {
            defaultError(code)
        }
    }

    /**
     * Maps common status codes to fixed hints; any other code, such as 500, gets the generic text
     * with "HTTP 500" embedded.
     */
    private fun defaultError(code: Int): String = when (code) {
        400 -> "参数错误，请检查输入"
        401 -> "登录已过期，请重新登录"
        403 -> "无权限访问，请联系客服"
        404 -> "接口不存在"
        429 -> "操作太频繁，请稍后再试"
        else -> "服务开小差（HTTP $code），请稍后再试"
    }
}
