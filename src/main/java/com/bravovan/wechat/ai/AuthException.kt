/*
 * Exception subclass that carries only a message, with no cause attached.
 */
package com.bravovan.wechat.ai

class AuthException(message: String) : Exception(message)
