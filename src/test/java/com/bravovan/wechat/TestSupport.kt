package com.bravovan.wechat

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bravovan.wechat.service.ChatNotificationService
import com.bravovan.wechat.service.WeChatAccessibilityService
import com.bravovan.wechat.standin.Backend
import com.bravovan.wechat.ai.AuthClient
import com.bravovan.wechat.util.Prefs
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Common set-up: the backend stand-in running, and the services' static state of earlier tests cleared. */
abstract class AppTest {
    @Before
    fun baseSetUp() {
        Backend.start()
        for ((cls, field) in listOf(
            WeChatAccessibilityService::class.java to "instance",
            WeChatAccessibilityService::class.java to "lastThemMessageCached",
            ChatNotificationService::class.java to "lastThemMessage",
        )) cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper, with its clock, until cond holds; work on other threads gets real time. */
    fun waitFor(timeoutMs: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** An account on the backend, logged in through AuthClient, with both genders set. */
    fun loginAs(phone: String = "13800000000", credits: Int = 100): Backend.Account {
        val account = Backend.Account("secret123", credits, weakPwd = false)
        Backend.accounts[phone] = account
        Prefs.setToken(runBlocking { AuthClient.login(phone, "secret123") }.token)
        Prefs.setMyGender("male")
        Prefs.setTheirGender("female")
        return account
    }
}

fun <T : View> Activity.view(id: Int): T = findViewById(id)

/** A view and all views under it. */
fun tree(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { tree(v.getChildAt(it)) } else emptyList()

inline fun <reified T : View> viewsOf(v: View): List<T> = tree(v).filterIsInstance<T>()

/** Every text shown in a view tree, in order. */
fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
    else -> emptyList()
}

/** Points the clients, for the block, at a server that gives every request this status and body. */
fun <T> withServer(status: Int, body: String, block: () -> T): T {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex ->
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
    server.start()
    val backend = System.getProperty("bravovan.server")
    System.setProperty("bravovan.server", "http://127.0.0.1:${server.address.port}")
    try {
        return block()
    } finally {
        System.setProperty("bravovan.server", backend)
        server.stop(0)
    }
}

/** The latest dialog, and a click on one of its buttons. */
fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog
fun AlertDialog.click(which: Int) {
    getButton(which).performClick()
    ShadowLooper.idleMainLooper()
}
fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)?.text.toString()
