package com.bravovan.wechat

import android.os.Bundle
import android.text.format.DateFormat
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bravovan.wechat.ai.AuthClient
import com.bravovan.wechat.billing.Billing
import com.bravovan.wechat.databinding.ActivityVipCenterBinding
import com.bravovan.wechat.util.Prefs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 会员中心：积分余额、会员状态；开通会员与充值积分都走支付，支付完成后从 /api/me 刷新积分。
 */
class VipCenterActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVipCenterBinding
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        listOf(
            binding.planA to "vip_month",
            binding.planB to "vip_quarter",
            binding.planC to "vip_year",
            binding.recharge1 to "points_60",
            binding.recharge2 to "points_120",
            binding.recharge3 to "points_300",
            binding.recharge4 to "points_680",
            binding.recharge5 to "points_1280",
            binding.recharge6 to "points_3280",
        ).forEach { (view, productId) -> view.setOnClickListener { buy(productId) } }
    }

    override fun onResume() {
        super.onResume()
        refreshBalance()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun refreshBalance() {
        binding.tvPointsBalance.text = "积分：${Prefs.points()}"
        binding.tvVipInfo.text = if (Prefs.isVip()) {
            "会员有效期至 ${DateFormat.format("MM-dd", Prefs.vipExpireAt())}"
        } else {
            "开通会员，解锁更多权益"
        }
    }

    private fun buy(productId: String) {
        Billing.service.pay(productId) { paid ->
            // Nothing is granted locally: an unfinished payment changes nothing, and a finished
            // one is read back from the server.
            if (!paid) {
                toast("支付未完成，未开通也未到账")
                return@pay
            }
            scope.launch {
                try {
                    val me = AuthClient.getMe()
                    Prefs.setPoints(me.creditsBalance)
                    Prefs.setWeakPwd(me.weakPwd)
                } catch (e: Exception) {
                    android.util.Log.w("VipCenterActivity", "同步 /api/me 失败", e)
                }
                refreshBalance()
                toast("支付成功")
            }
        }
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
