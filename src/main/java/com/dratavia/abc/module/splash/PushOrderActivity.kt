/*
 * Screen opened with an order id that fetches discount goods for it and then either shows a
 * payment dialog or closes itself. The fetch runs through launchSafely on the decor view, and its
 * error handler shows the message as a toast and finishes. Every path ends in finish, either
 * directly or when the dialog is dismissed.
 */
package com.dratavia.abc.module.splash

import android.view.LayoutInflater
import androidx.activity.viewModels
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.module.splash.databinding.SplashActivityOrderBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.launchSafely
import request.ServerException
import request.errorMessage
import resource.MajorResourceHolder
import settings.AppSettings
import util.ImageLoader

class PushOrderActivity: BaseActivity<BaseViewModel, SplashActivityOrderBinding>() {

    private val viewModel: BaseViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater): SplashActivityOrderBinding {
        return SplashActivityOrderBinding.inflate(inflater)
    }

    override fun getPortraitExtra(): Boolean? {
        return null
    }

    override fun onBindingReady() {
        // -1 is the fallback when the order_id extra is absent, so that case closes at once.
        val orderId = intent.getIntExtra("order_id", -1)
        if (orderId == -1) {
            finish()
            return
        }
        window.decorView.launchSafely(onError = {
            ImageLoader.showToast(this@PushOrderActivity, it.errorMessage())
            finish()
        }) {
            val result = ApiClient.create(SplashApi::class.java).fetchDiscountGoods(orderId)
            // Any code other than 200 or 499 throws ServerException, which reaches the onError
            // handler above with msg or the default text.
            when (result.code) {
                200 -> {
                    val itemList = result.data
                    if (!itemList.isNullOrEmpty()) {
                        val item = itemList[0]
                        // Only the first item is checked. For example, end 1000 with sys 900 shows
                        // the dialog, but end 1000 with sys 1000 finishes.
                        if (item.isUsed == 0 && item.activityEndSecond > item.sysTimeSecond) {
                            ToPayDialog().setData(item).showDialog(supportFragmentManager)
                                .setDismissCallback {
                                    finish()
                                }
                        } else {
                            finish()
                        }
                    } else {
                        finish()
                    }
                }
                499 -> {
                    // 订单查询失败时清除本地待支付标记
                    if (AppSettings.isOrderPending()) {
                        AppSettings.setOrderPending(false)
                        MajorResourceHolder.pendingOrderStatus().postValue(0)
                    }
                    finish()
                }
                else -> throw ServerException(result.msg ?: "服务器异常")
            }
        }
    }
}
