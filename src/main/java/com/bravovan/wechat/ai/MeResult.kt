/*
 * Carries a credits balance and weakPwd flag, defaulting to zero and false.
 */
package com.bravovan.wechat.ai

data class MeResult(val creditsBalance: Int = 0, val weakPwd: Boolean = false)
