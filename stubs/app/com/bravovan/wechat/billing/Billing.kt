// Stand-in for the payment service (a store or pay SDK, not rebuilt here): no payment can be made,
// so every purchase answers unpaid. Only test code puts a paying service in its place.
package com.bravovan.wechat.billing

fun interface PaymentService {
    fun pay(productId: String, onResult: (paid: Boolean) -> Unit)
}

object Billing {
    var service: PaymentService = PaymentService { _, onResult -> onResult(false) }
}
