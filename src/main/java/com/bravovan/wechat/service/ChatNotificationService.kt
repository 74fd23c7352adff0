package com.bravovan.wechat.service

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import com.bravovan.wechat.util.NodeUtils

/**
 * 通知监听兜底：抓微信新通知文本，用于抓取对方消息。
 * 需用户在系统设置手动开启「通知使用权」。
 */
class ChatNotificationService : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (sbn.packageName != NodeUtils.PKG_WECHAT) return
        val extras = sbn.notification.extras
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()?.trim()
        if (!text.isNullOrBlank()) lastThemMessage = text
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {}

    companion object {
        @Volatile
        var lastThemMessage: String? = null
            private set
    }
}
