/*
 * Keeps the app's settings and session values in one private SharedPreferences file, with a typed
 * getter and setter for each key. init must run before any accessor, because sp and appContext are
 * lateinit and reading them earlier throws UninitializedPropertyAccessException. Setters commit
 * with apply, so a later read in the same process sees the new value at once, while the disk write
 * happens in the background. Getters fall back to fixed defaults, and some setters normalize their
 * input by trimming, truncating or clamping.
 */
package com.bravovan.wechat.util

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    private const val NAME = "qxty_prefs"
    private lateinit var sp: SharedPreferences
    private lateinit var appContext: Context

    /**
     * Stores the application context, not the given one, so this singleton keeps no reference to a
     * passed Activity.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        sp = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    // Ball visibility
    fun ballVisible(): Boolean = sp.getBoolean("ball_visible", false)
    fun setBallVisible(v: Boolean) = sp.edit().putBoolean("ball_visible", v).apply()

    // Auth
    fun token(): String = sp.getString("token", "") ?: ""
    /**
     * Surrounding whitespace is trimmed before storing, and token() returns an empty string when
     * nothing is stored.
     */
    fun setToken(v: String) = sp.edit().putString("token", v.trim()).apply()

    fun deviceId(): String = sp.getString("device_id", "") ?: ""
    /**
     * Keeps at most the first 128 characters, and shorter ids are stored unchanged.
     */
    fun setDeviceId(v: String) = sp.edit().putString("device_id", v.take(128)).apply()

    // 弱密码标志
    fun weakPwd(): Boolean = sp.getBoolean("weak_pwd", false)
    fun setWeakPwd(v: Boolean) = sp.edit().putBoolean("weak_pwd", v).apply()

    fun mockMode(): Boolean = sp.getBoolean("mock_mode", false)
    fun setMockMode(v: Boolean) = sp.edit().putBoolean("mock_mode", v).apply()

    fun myGender(): String = sp.getString("my_gender", "") ?: ""
    fun setMyGender(v: String) = sp.edit().putString("my_gender", v).apply()

    fun theirGender(): String = sp.getString("their_gender", "") ?: ""
    fun setTheirGender(v: String) = sp.edit().putString("their_gender", v).apply()

    /**
     * True only when both stored genders are present and not blank.
     */
    fun genderSet(): Boolean = myGender().isNotBlank() && theirGender().isNotBlank()
    /**
     * Any value other than "male" maps to "f", including an unset empty string. For example, my
     * "male" and their "" gives "mf".
     */
    fun genderPair(): String {
        val m = if (myGender() == "male") "m" else "f"
        val t = if (theirGender() == "male") "m" else "f"
        return m + t
    }

    // 关系阶段
    fun relationshipStage(): String = sp.getString("relationship_stage", "聊天中") ?: "聊天中"
    fun setRelationshipStage(v: String) = sp.edit().putString("relationship_stage", v).apply()

    // 情绪预设
    fun selectedEmotion(): String = sp.getString("selected_emotion", "companion") ?: "companion"
    fun setSelectedEmotion(v: String) = sp.edit().putString("selected_emotion", v).apply()

    // 回复精细度
    fun replyTier(): String = sp.getString("reply_tier", "standard") ?: "standard"
    fun setReplyTier(v: String) = sp.edit().putString("reply_tier", v).apply()

    // 版本
    fun appVersion(): String = sp.getString("app_version", "A") ?: "A"
    fun setAppVersion(v: String) = sp.edit().putString("app_version", v).apply()

    // 行业风格
    fun selectedIndustry(): String = sp.getString("selected_industry", "CAT01") ?: "CAT01"
    fun setSelectedIndustry(v: String) = sp.edit().putString("selected_industry", v).apply()

    // 自动发送
    fun autoSend(): Boolean = sp.getBoolean("auto_send", false)
    fun setAutoSend(v: Boolean) = sp.edit().putBoolean("auto_send", v).apply()

    // 候选数 1-3
    fun candidateCount(): Int = sp.getInt("candidate_count", 3).coerceIn(1, 3)
    /**
     * Clamped on write and again on read, so an out-of-range stored value is still reported as 1
     * to 3. For example, 5 becomes 3 and 0 becomes 1.
     */
    fun setCandidateCount(v: Int) = sp.edit().putInt("candidate_count", v.coerceIn(1, 3)).apply()

    // 上下文条数 6-20
    fun contextLength(): Int = sp.getInt("context_len", 12).coerceIn(6, 20)
    /**
     * Uses the same clamp-on-write-and-read pattern, with the range 6 to 20. For example, 30 is
     * stored as 20.
     */
    fun setContextLength(v: Int) = sp.edit().putInt("context_len", v.coerceIn(6, 20)).apply()

    // 最小延迟(毫秒)
    fun minDelayMs(): Long = sp.getLong("min_delay_ms", 2500)

    // 震动反馈
    fun vibrateEnabled(): Boolean = sp.getBoolean("vibrate_enabled", true)
    fun setVibrateEnabled(v: Boolean) = sp.edit().putBoolean("vibrate_enabled", v).apply()

    // 用户积分
    fun points(): Int = sp.getInt("points", 0)
    fun setPoints(v: Int) = sp.edit().putInt("points", v).apply()

    // 是否 VIP
    fun isVip(): Boolean = sp.getBoolean("is_vip", false)
    fun setVip(v: Boolean) = sp.edit().putBoolean("is_vip", v).apply()

    // VIP 到期时间戳(ms)
    fun vipExpireAt(): Long = sp.getLong("vip_expire_at", 0L)
    /**
     * Stored without any check, and vipExpireAt returns 0 when no value is stored.
     */
    fun setVipExpireAt(v: Long) = sp.edit().putLong("vip_expire_at", v).apply()
}
