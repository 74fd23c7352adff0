package com.bravovan.wechat.model

/**
 * 聊天消息实体
 */
data class ChatMessage(
    val sender: Sender,
    val text: String
)
