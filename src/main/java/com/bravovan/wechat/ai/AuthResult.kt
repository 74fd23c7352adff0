/*
 * Carries an auth response's token, weakPwd flag and regGift count.
 */
package com.bravovan.wechat.ai

data class AuthResult(val token: String = "", val weakPwd: Boolean = false, val regGift: Int = 0)
