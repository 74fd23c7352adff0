package com.bravovan.wechat.util

import android.content.Context
import android.provider.Settings
import com.bravovan.wechat.service.ChatNotificationService
import com.bravovan.wechat.service.WeChatAccessibilityService

object Permissions {

    fun canDrawOverlays(context: Context): Boolean =
        Settings.canDrawOverlays(context)

    fun isAccessibilityEnabled(context: Context): Boolean {
        val flat = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        val expected = "${context.packageName}/${WeChatAccessibilityService::class.java.name}"
        return flat.split(':').any { it.equals(expected, ignoreCase = true) }
    }

    fun isNotificationListenerEnabled(context: Context): Boolean {
        val flat = Settings.Secure.getString(
            context.contentResolver,
            "enabled_notification_listeners"
        ) ?: return false
        val expected = "${context.packageName}/${ChatNotificationService::class.java.name}"
        return flat.split(':').any { it.equals(expected, ignoreCase = true) }
    }

    fun summary(context: Context): String {
        val lines = buildList {
            add(if (canDrawOverlays(context))
                "✅ 悬浮窗：已开启"
            else
                "❌ 悬浮窗：未开启")
            add(if (isAccessibilityEnabled(context))
                "✅ 无障碍：已开启"
            else
                "❌ 无障碍：未开启")
            add(if (isNotificationListenerEnabled(context))
                "✅ 通知监听：已开启"
            else
                "⚠️ 通知监听：未开启（可选）")
        }
        return lines.joinToString("\n")
    }
}
