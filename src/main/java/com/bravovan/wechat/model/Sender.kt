/*
 * Identifies the sender side, either ME or THEM.
 */
package com.bravovan.wechat.model

enum class Sender { ME, THEM }
