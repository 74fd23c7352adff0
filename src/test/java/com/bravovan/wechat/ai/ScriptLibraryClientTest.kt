package com.bravovan.wechat.ai

import com.bravovan.wechat.AppTest
import com.bravovan.wechat.model.EmotionTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScriptLibraryClientTest : AppTest() {

    @Test
    fun industriesAndTagsComeFromTheLocalModel() = runBlocking {
        assertEquals(listOf("CAT01"), ScriptLibraryClient.getIndustries().map { it.id })
        assertEquals(EmotionTag.A_VERSION_TAGS, ScriptLibraryClient.getEmotionTags("CAT01"))
        assertEquals(EmotionTag.A_VERSION_TAGS, ScriptLibraryClient.getEmotionTags("CAT99"))
    }

    @Test
    fun searchFiltersAndPagesThenDetailReadsOneScript() = runBlocking {
        val (companion, total) = ScriptLibraryClient.searchScripts("CAT01", "companion")
        assertEquals(2, total)
        assertEquals(listOf("S001", "S002"), companion.map { it.id })
        assertEquals(listOf("name"), companion[0].variables)
        assertTrue(companion[0].hasFallback)

        val (page2, all) = ScriptLibraryClient.searchScripts("CAT01", "", page = 2, pageSize = 4)
        assertEquals(6, all)
        assertEquals(listOf("S005", "S006"), page2.map { it.id })
        assertEquals(listOf("S003"), ScriptLibraryClient.searchScripts("CAT01", "", keyword = "睡不着").first.map { it.id })
        assertEquals(0, ScriptLibraryClient.searchScripts("CAT01", "healing", tier = "deep").second)

        val detail = ScriptLibraryClient.getScriptDetail("S004")!!
        assertEquals("empathy", detail.emotionTag)
        assertEquals("deep", detail.tier)
        assertNull(ScriptLibraryClient.getScriptDetail("S999"))
    }

    @Test
    fun variableHelpers() {
        val text = "{name}，{day}见，{name}"
        assertEquals(listOf("name", "day"), ScriptLibraryClient.extractVariables(text))
        val filled = ScriptLibraryClient.replaceVariables(text, mapOf("name" to "小雨"))
        assertEquals("小雨，{day}见，小雨", filled)
        assertTrue(ScriptLibraryClient.hasUnreplacedVariables(filled))
        assertFalse(ScriptLibraryClient.hasUnreplacedVariables("{}"))
    }
}
