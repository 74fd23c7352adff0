// Stand-in for the app's backend (accounts, SMS codes, /api/me, the reply stream and the script
// library), which can't be had here: an in-process HTTP server on a free localhost port. SMS
// messages are printed instead of sent. start() points the app's clients at it through the JVM
// property bravovan.server.
package com.bravovan.wechat.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps accounts, bearer tokens and reset codes in concurrent maps keyed by phone, and routes each
 * path to a handler whose JSONObject result or thrown Failure json() turns into the HTTP reply.
 * Registration makes a six-digit password and a 50-credit account and returns a token at once,
 * while /api/me and the reply stream find the caller by the bearer token that register or login
 * issued. The reply stream checks the tier, the credits and the message before charging, then
 * writes coach, card and meta events as server-sent data lines ending with [DONE]. Script requests
 * serve a fixed in-memory list, either one item by id or a filtered, paged search.
 */
object Backend {
    const val REG_GIFT = 50

    class Account(var password: String, var credits: Int, var weakPwd: Boolean)

    val accounts = ConcurrentHashMap<String, Account>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val codes = ConcurrentHashMap<String, String>()
    private var server: HttpServer? = null

    /** Starts the server once and returns its base URL. */
    @Synchronized
    fun start(): String {
        server?.let { return "http://127.0.0.1:${it.address.port}" }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/api/register_simple") { ex -> json(ex) { register(it) } }
        s.createContext("/api/login") { ex -> json(ex) { login(it) } }
        s.createContext("/api/ime/send_code") { ex -> json(ex) { sendCode(it) } }
        s.createContext("/api/ime/reset_password") { ex -> json(ex) { resetPassword(it) } }
        s.createContext("/api/me") { ex -> json(ex) { me(ex) } }
        s.createContext("/api/reply/stream") { ex -> replyStream(ex) }
        s.createContext("/api/scripts/") { ex -> json(ex) { scripts(ex, it) } }
        s.start()
        server = s
        val url = "http://127.0.0.1:${s.address.port}"
        System.setProperty("bravovan.server", url)
        return url
    }

    /** The last SMS "sent" to a phone: a code, or an initial password. */
    val sms = ConcurrentHashMap<String, String>()

    private class Failure(val code: Int, message: String) : Exception(message)

    private fun smsTo(phone: String, text: String) {
        sms[phone] = text
        println("[短信] $phone：$text")
    }

    private fun register(body: JSONObject): JSONObject {
        val phone = body.optString("phone")
        if (phone.length != 11) throw Failure(400, "手机号格式不正确")
        if (accounts.containsKey(phone)) throw Failure(409, "该手机号已注册，请直接登录")
        val password = digits(6)
        accounts[phone] = Account(password, REG_GIFT, weakPwd = true)
        smsTo(phone, "初始密码 $password")
        return JSONObject().put("token", newToken(phone)).put("weak_pwd", true)
            .put("reg_gift", JSONObject().put("amount", REG_GIFT))
    }

    private fun login(body: JSONObject): JSONObject {
        val account = accounts[body.optString("phone")]
        if (account == null || account.password != body.optString("password")) {
            throw Failure(400, "手机号或密码错误")
        }
        return JSONObject().put("token", newToken(body.optString("phone"))).put("weak_pwd", account.weakPwd)
    }

    private fun sendCode(body: JSONObject): JSONObject {
        val phone = body.optString("phone")
        if (!accounts.containsKey(phone)) throw Failure(404, "该手机号未注册")
        val code = digits(6)
        codes[phone] = code
        smsTo(phone, "验证码 $code")
        return JSONObject()
    }

    private fun resetPassword(body: JSONObject): JSONObject {
        val phone = body.optString("phone")
        val account = accounts[phone] ?: throw Failure(404, "该手机号未注册")
        if (codes[phone] != body.optString("code")) throw Failure(400, "验证码错误或已失效")
        val newPassword = body.optString("new_password")
        if (newPassword.length < 6) throw Failure(400, "新密码至少 6 位")
        codes.remove(phone)
        account.password = newPassword
        account.weakPwd = false
        return JSONObject()
    }

    private fun me(ex: HttpExchange): JSONObject {
        val account = accountOf(ex)
        return JSONObject().put("credits_balance", account.credits).put("weak_pwd", account.weakPwd)
    }

    private fun accountOf(ex: HttpExchange): Account {
        val token = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
        return tokens[token]?.let { accounts[it] } ?: throw Failure(401, "登录已过期，请重新登录")
    }

    private fun newToken(phone: String): String {
        val token = UUID.randomUUID().toString()
        tokens[token] = phone
        return token
    }

    private fun digits(n: Int) = (1..n).joinToString("") { Random.nextInt(10).toString() }

    /** Answers a JSON exchange: handler's object with 200, or a Failure's code with {message}. */
    private fun json(ex: HttpExchange, handler: (JSONObject) -> JSONObject) {
        val (code, out) = try {
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            200 to handler(if (text.isBlank()) JSONObject() else JSONObject(text))
        } catch (e: Failure) {
            e.code to JSONObject().put("message", e.message)
        }
        val bytes = out.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    // ── 回复流 ──

    private val tierLimits = mapOf("lite" to (30 to 7), "standard" to (80 to 14), "deep" to (120 to 21))

    private fun replyStream(ex: HttpExchange) {
        val lines = try {
            val account = accountOf(ex)
            val body = JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val (maxChars, points) = tierLimits[body.optString("engine")] ?: throw Failure(400, "未知档位")
            val count = body.optInt("num_candidates", 1).coerceIn(1, 3)
            val cost = points * count
            if (account.credits < cost) throw Failure(402, "积分不足，请充值")
            val q = body.optString("q").trim()
            if (q.isBlank()) throw Failure(400, "消息为空")
            val (scene, style) = judge(q)
            account.credits -= cost
            val events = mutableListOf(JSONObject().put("coach", "先接住 TA 的情绪，再表达你的态度"))
            replies(q, style, maxChars, count).forEachIndexed { i, text ->
                events += JSONObject().put("card", JSONObject().put("idx", i).put("content", text))
            }
            events += JSONObject().put("meta", JSONObject().put("detected_scene", scene)
                .put("detected_style", style).put("cost_total", cost).put("credits_balance", account.credits))
            events.map { "data: $it" } + "data: [DONE]"
        } catch (e: Failure) {
            val bytes = JSONObject().put("message", e.message).toString().toByteArray()
            ex.sendResponseHeaders(e.code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
            return
        }
        ex.responseHeaders.add("Content-Type", "text/event-stream; charset=utf-8")
        ex.sendResponseHeaders(200, 0)
        ex.responseBody.use { out -> lines.forEach { out.write("$it\n\n".toByteArray()); out.flush() } }
    }

    /** The other side's last line: what the reply answers. */
    private fun lastTheirs(q: String): String =
        q.lines().lastOrNull { it.startsWith("对方：") }?.removePrefix("对方：")?.trim()
            ?: q.lines().last().removePrefix("我：").trim()

    /** Scene and style from the words of the message. */
    private fun judge(q: String): Pair<String, String> {
        val said = lastTheirs(q)
        return when {
            listOf("累", "加班", "老板", "上班").any { it in said } -> "工作吐槽" to "体贴安慰"
            listOf("难过", "伤心", "哭", "烦").any { it in said } -> "情绪低落" to "温柔共情"
            listOf("想你", "喜欢", "爱").any { it in said } -> "暧昧升温" to "甜蜜回应"
            said.endsWith("?") || said.endsWith("？") || "吗" in said -> "日常提问" to "真诚回答"
            else -> "日常闲聊" to "轻松接话"
        }
    }

    private fun replies(q: String, style: String, maxChars: Int, count: Int): List<String> {
        val said = lastTheirs(q).trimEnd('。', '！', '!', '？', '?', '~')
        val topic = if (said.length > 10) said.take(10) + "…" else said
        val openers = listOf("我在呢", "懂你", "抱抱你")
        val middle = when (style) {
            "体贴安慰" -> "辛苦啦，今天先好好休息。"
            "温柔共情" -> "换我也会难受，想说就跟我说。"
            "甜蜜回应" -> "我也是，一想到你就想笑。"
            "真诚回答" -> "我认真想了想，等我细细跟你说。"
            else -> "听起来挺有意思，再多说点？"
        }
        return (0 until count).map { i ->
            val parts = mutableListOf("${openers[i]}，「$topic」我都听到了。", middle)
            if (maxChars > 80) parts += "不管怎样，我都站在你这边，我们一起慢慢来。"
            var text = ""
            for (p in parts) if ((text + p).length <= maxChars) text += p
            text
        }
    }

    // ── 话术库 ──

    private val scripts = listOf(
        script("S001", "{name}，今天也辛苦啦，早点休息，我一直都在。", "今天也辛苦啦，早点休息，我一直都在。", "companion", "晚安", "lite"),
        script("S002", "不管发生什么，{name}都可以跟我说，我陪你慢慢聊。", "不管发生什么，你都可以跟我说，我陪你慢慢聊。", "companion", "安慰", "standard"),
        script("S003", "夜深了还睡不着吗？我陪你说说话，把烦心事都放下。", "", "healing", "失眠", "standard"),
        script("S004", "你愿意说出来就已经很勇敢了，{name}的难过我都接住。", "你愿意说出来就已经很勇敢了，你的难过我都接住。", "empathy", "安慰", "deep"),
        script("S005", "换成是我也会生气，你的感受完全合理。", "", "validate", "吵架", "lite"),
        script("S006", "见到{name}的那一刻，我心跳都快了半拍。", "见到你的那一刻，我心跳都快了半拍。", "intimate", "约会", "standard"),
    )

    private fun script(id: String, text: String, fallback: String, tag: String, scene: String, tier: String) =
        JSONObject().put("id", id).put("text", text).put("fallback_text", fallback)
            .put("has_fallback", fallback.isNotBlank()).put("emotion_tag", tag).put("industry", "CAT01")
            .put("sub_industry", "CAT01-02").put("scene", scene).put("tier", tier)
            .put("variables", JSONArray(Regex("""\{([^}]+)\}""").findAll(text).map { it.groupValues[1] }.distinct().toList()))
            .put("version", "A").put("source", "stand-in")

    private fun scripts(ex: HttpExchange, body: JSONObject): JSONObject {
        val id = ex.requestURI.path.removePrefix("/api/scripts/")
        if (id != "search") return scripts.find { it.getString("id") == id } ?: throw Failure(404, "话术不存在")
        fun matches(item: JSONObject, field: String, key: String) =
            body.optString(key).isBlank() || item.getString(field) == body.optString(key)
        val found = scripts.filter {
            matches(it, "industry", "industry") && matches(it, "emotion_tag", "emotion_tag") &&
                matches(it, "scene", "scene") && matches(it, "tier", "tier") &&
                body.optString("keyword").let { k -> k.isBlank() || k in it.getString("text") }
        }
        val page = body.optInt("page", 1).coerceAtLeast(1)
        val size = body.optInt("page_size", 20).coerceAtLeast(1)
        val items = found.drop((page - 1) * size).take(size)
        return JSONObject().put("items", JSONArray(items)).put("total", found.size)
    }
}
