// Stand-in, for Robolectric, of WeChat's chat screen as an accessibility service sees it, and of
// the system that binds the app's accessibility and notification services. It builds a window of
// com.tencent.mm (title bar, message bubbles, input box, 发送 button), hands it to
// WeChatAccessibilityService, connects the service, and keeps what is typed and whether 发送 was
// clicked. It can also post a WeChat notification to ChatNotificationService.
package com.bravovan.wechat.standin

import android.accessibilityservice.AccessibilityService
import android.app.Notification
import android.graphics.Rect
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import com.bravovan.wechat.service.ChatNotificationService
import com.bravovan.wechat.service.WeChatAccessibilityService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** messages: text to whether it is mine, top to bottom. */
class WeChatScreen(private val messages: List<Pair<String, Boolean>>, private val title: String = "小雨") {
    var typed: CharSequence? = null
        private set
    var sendClicked = false
        private set

    /** Creates and connects the accessibility service over this screen, as the system binds it. */
    fun connect(): WeChatAccessibilityService {
        val service = Robolectric.setupService(WeChatAccessibilityService::class.java)
        show(service)
        AccessibilityService::class.java.getDeclaredMethod("onServiceConnected").run {
            isAccessible = true
            invoke(service)
        }
        return service
    }

    /** Puts this screen in front of an already connected service and tells it the content changed. */
    fun show(service: WeChatAccessibilityService) {
        val window = AccessibilityWindowInfo.obtain()
        val dm = service.resources.displayMetrics
        shadowOf(window).setRoot(root(dm.widthPixels, dm.heightPixels))
        shadowOf(service).setWindows(listOf(window))
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED))
    }

    /** The node tree of this screen on a display of w × h pixels. */
    fun root(w: Int, h: Int): AccessibilityNodeInfo {
        val root = node("android.widget.FrameLayout", null, Rect(0, 0, w, h))
        // Title bar in the top band, bubbles below it, the input bar at the bottom.
        shadowOf(root).addChild(node("android.widget.TextView", title, Rect(w / 4, h / 50, w * 3 / 4, h / 16)))
        messages.forEachIndexed { i, (text, mine) ->
            val top = h / 8 + i * h / 12
            // A bubble grows with its text from its own side, up to three quarters of the screen.
            val width = w / 20 * minOf(text.length + 1, 15)
            val bounds = if (mine) Rect(w * 19 / 20 - width, top, w * 19 / 20, top + h / 16)
            else Rect(w / 20, top, w / 20 + width, top + h / 16)
            shadowOf(root).addChild(node("android.widget.TextView", text, bounds))
        }
        val input = node("android.widget.EditText", null, Rect(w / 10, h * 9 / 10, w * 3 / 4, h * 49 / 50))
        input.isEditable = true
        shadowOf(input).setOnPerformActionListener { action, args ->
            if (action == AccessibilityNodeInfo.ACTION_SET_TEXT) {
                typed = args?.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE)
            }
            true
        }
        shadowOf(root).addChild(input)
        val send = node("android.widget.Button", "发送", Rect(w * 4 / 5, h * 9 / 10, w * 19 / 20, h * 49 / 50))
        send.isClickable = true
        shadowOf(send).setOnPerformActionListener { action, _ ->
            if (action == AccessibilityNodeInfo.ACTION_CLICK) sendClicked = true
            true
        }
        shadowOf(root).addChild(send)
        return root
    }

    private fun node(cls: String, text: String?, bounds: Rect) = AccessibilityNodeInfo.obtain().apply {
        className = cls
        this.text = text
        packageName = "com.tencent.mm"
        isVisibleToUser = true
        setBoundsInScreen(bounds)
    }

    companion object {
        /** Posts a notification of package pkg with the given text, as the system hands it on. */
        fun notify(text: String, pkg: String = "com.tencent.mm"): ChatNotificationService {
            val service = Robolectric.setupService(ChatNotificationService::class.java)
            val notification = Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("小雨").setContentText(text).build()
            service.onNotificationPosted(StatusBarNotification(pkg, pkg, 1, null, 10001, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()))
            return service
        }
    }
}
