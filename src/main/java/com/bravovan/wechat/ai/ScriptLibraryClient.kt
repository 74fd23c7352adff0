/*
 * Supplies script items to the app and fills in their placeholders. Industries and emotion tags
 * come from local lookups. Searches and details go over HTTP, with a bearer token read from Prefs
 * each time a request is built. Network calls run on the IO dispatcher, parse JSON through
 * parseScriptItem, and turn any failure into an empty page or null rather than throwing. The text
 * helpers work on {name} placeholders: extractVariables lists them, replaceVariables fills them
 * and hasUnreplacedVariables checks for leftovers.
 */
package com.bravovan.wechat.ai

import android.util.Log
import com.bravovan.wechat.model.EmotionTag
import com.bravovan.wechat.model.IndustryCategory
import com.bravovan.wechat.model.ScriptItem
import com.bravovan.wechat.util.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

object ScriptLibraryClient {

    private const val TAG = "ScriptLibrary"
    /**
     * The getter reads the system property on every access, so a changed value applies to the next
     * request.
     */
    private val BASE_URL: String get() = System.getProperty("bravovan.server") ?: "https://scripts.example"

    /**
     * One shared client for all calls, so connection pooling and these timeouts apply to every
     * request.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * The list comes from IndustryCategory filtered by the app version stored in Prefs.
     */
    suspend fun getIndustries(): List<IndustryCategory> = withContext(Dispatchers.IO) {
        IndustryCategory.availableIndustries(Prefs.appVersion())
    }

    suspend fun getEmotionTags(industryId: String): List<EmotionTag> = withContext(Dispatchers.IO) {
        // An unknown id, or an industry with null tags, falls back to A_VERSION_TAGS. Keys that
        // fromKey cannot resolve are dropped, so tags that all fail give an empty list, not the
        // fallback.
        IndustryCategory.fromId(industryId)?.tags?.mapNotNull { EmotionTag.fromKey(it) } ?: EmotionTag.A_VERSION_TAGS
    }

    /**
     * Returns the page's items paired with the server's "total" field, which can exceed the number
     * of items returned.
     */
    suspend fun searchScripts(
        industryId: String,
        emotionTag: String,
        scene: String = "",
        tier: String = "",
        keyword: String = "",
        page: Int = 1,
        pageSize: Int = 20
    ): Pair<List<ScriptItem>, Int> = withContext(Dispatchers.IO) {
        // Blank filters are sent as empty strings rather than omitted from the body.
        val body = JSONObject()
            .put("industry", industryId)
            .put("emotion_tag", emotionTag)
            .put("scene", scene)
            .put("tier", tier)
            .put("keyword", keyword)
            .put("page", page)
            .put("page_size", pageSize)
        // A failed request or an unreadable body yields an empty result.
        try {
            // The body is read before the status check so error text can be logged; use closes the
            // response either way.
            client.newCall(buildRequest("$BASE_URL/api/scripts/search", body)).execute().use { resp ->
                val respText = resp.body?.string().orEmpty()
                if (!resp.isSuccessful) {
                    Log.w(TAG, "HTTP ${resp.code}: $respText")
                    return@withContext Pair(emptyList(), 0)
                }
                val obj = JSONObject(respText)
                // A missing "items" array gives an empty list and a missing "total" gives 0.
                Pair(parseScriptList(obj.optJSONArray("items") ?: JSONArray()), obj.optInt("total", 0))
            }
        } catch (e: Exception) {
            Log.w(TAG, "话术搜索失败", e)
            Pair(emptyList(), 0)
        }
    }

    suspend fun getScriptDetail(scriptId: String): ScriptItem? = withContext(Dispatchers.IO) {
        // An unknown id, a failed request or an unreadable body yields null.
        try {
            // scriptId is placed into the path without encoding.
            client.newCall(buildRequest("$BASE_URL/api/scripts/$scriptId")).execute().use { resp ->
                val respText = resp.body?.string().orEmpty()
                if (!resp.isSuccessful) {
                    Log.w(TAG, "HTTP ${resp.code}: $respText")
                    return@withContext null
                }
                parseScriptItem(JSONObject(respText))
            }
        } catch (e: Exception) {
            Log.w(TAG, "话术详情获取失败", e)
            null
        }
    }

    /**
     * Each map entry is a literal replace of "{key}", applied in map order, and placeholders
     * without an entry stay in the text. For example, "Hi {name}" with name→"Li" becomes "Hi Li".
     */
    fun replaceVariables(text: String, variables: Map<String, String>): String {
        var result = text
        for ((key, value) in variables) {
            result = result.replace("{$key}", value)
        }
        return result
    }

    fun extractVariables(text: String): List<String> {
        // Needs at least one non-brace character between the braces, so "{}" never matches. For
        // example, "{a} and {b} {a}" gives [a, b].
        val regex = Regex("""\{([^}]+)\}""")
        return regex.findAll(text).map { it.groupValues[1] }.distinct().toList()
    }

    /**
     * Uses the same pattern as extractVariables, so an empty "{}" is not reported as unreplaced.
     */
    fun hasUnreplacedVariables(text: String): Boolean =
        Regex("""\{[^}]+\}""").containsMatchIn(text)

    private fun buildRequest(url: String, body: JSONObject? = null): Request {
        val builder = Request.Builder().url(url)
            .header("Authorization", "Bearer ${Prefs.token()}")
            .header("Content-Type", "application/json")
        // With a body the request is a JSON POST, otherwise a GET.
        if (body != null) builder.post(body.toString().toRequestBody(jsonMediaType))
        else builder.get()
        return builder.build()
    }

    private fun parseScriptList(array: JSONArray): List<ScriptItem> {
        val list = mutableListOf<ScriptItem>()
        for (i in 0 until array.length()) {
            // Entries that are not JSON objects are skipped silently.
            array.optJSONObject(i)?.let { list.add(parseScriptItem(it)) }
        }
        return list
    }

    /**
     * Missing fields fall back to defaults: tier to "standard", version to "A", and scores to 0,
     * which are narrowed from double to Float.
     */
    private fun parseScriptItem(obj: JSONObject) = ScriptItem(
        id = obj.optString("id", ""),
        text = obj.optString("text", ""),
        fallbackText = obj.optString("fallback_text", ""),
        hasFallback = obj.optBoolean("has_fallback", false),
        emotionTag = obj.optString("emotion_tag", ""),
        industry = obj.optString("industry", ""),
        subIndustry = obj.optString("sub_industry", ""),
        scene = obj.optString("scene", ""),
        goal = obj.optString("goal", ""),
        variables = parseStringArray(obj.optJSONArray("variables")),
        tier = obj.optString("tier", "standard"),
        score = obj.optDouble("score", 0.0).toFloat(),
        v22Score = obj.optDouble("v22_score", 0.0).toFloat(),
        v30Score = obj.optDouble("v30_score", 0.0).toFloat(),
        isSelected = obj.optBoolean("is_selected", false),
        version = obj.optString("version", "A"),
        source = obj.optString("source", "")
    )

    private fun parseStringArray(array: JSONArray?): List<String> {
        if (array == null) return emptyList()
        // optString converts non-string elements to their text form.
        return (0 until array.length()).map { array.optString(it, "") }
    }
}
