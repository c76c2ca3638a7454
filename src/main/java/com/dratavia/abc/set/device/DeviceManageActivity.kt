/*
 * Lists the user's bound devices and lets each one be unbound. DeviceViewModel loads the list into
 * LiveData, and an observer passes each emission to DeviceAdapter. An unbind goes through a
 * confirm dialog and then an unbindDevice call under a loading indicator. On success it either
 * logs out and opens MainActivity, when the device is the current one, or removes the row. Code
 * 499 clears the login flag and posts 0 to the shared login-state LiveData. This screen's observer
 * then posts 1 and navigates to login. Any other failure ends in a toast.
 */
package com.dratavia.abc.set.device

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.viewModels
import app.ApiProvider
import settings.AppSettings
import com.dratavia.abc.R
import com.dratavia.abc.databinding.ActivityDeviceManageBinding
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.extension.addSpacingDecoration
import com.dratavia.module.basic.extension.setDebouncedClickListener
import dialog.DialogUtils
import request.ServerException
import request.errorMessage as wrapError
import resource.MajorResourceHolder
import utils.ActivityUtils
import util.AppLog
import util.ImageLoader
import util.fitStatusBar
import utils.showLoading

class DeviceManageActivity : BaseActivity<DeviceViewModel, ActivityDeviceManageBinding>() {

    private val viewModel by viewModels<DeviceViewModel>()

    override fun inflateBinding(inflater: LayoutInflater): ActivityDeviceManageBinding =
        ActivityDeviceManageBinding.inflate(inflater)

    override fun isTransparentStatusBar() = true

    override fun onBindingReady() {
        fitStatusBar(binding.dividerView)
        // Each row gets bottom spacing only, pt_30 on large screens and pt_20 otherwise.
        binding.deviceList.addSpacingDecoration { outRect, _, _ ->
            outRect.bottom = ImageLoader.pixelSizeOf(
                this@DeviceManageActivity,
                if (AppSettings.isLargeScreen()) R.dimen.pt_30 else R.dimen.pt_20
            )
        }
        // The observer and the unbind path both cast the list's adapter to DeviceAdapter, so they
        // depend on this adapter staying set.
        binding.deviceList.adapter = DeviceAdapter { uuid: String ->
            val flagTips =
                if ((uuid == AppSettings.getCurrentDeviceUuid())) "您确认解除这台设备的绑定并退出登录吗？"
                else "您确认解除这台设备的绑定吗？"
            DialogUtils.showConfirmDialog(
                this,
                flagTips,
                2
            ) {
                showLoading(
                    "正在解除绑定",
                    asyncAction = {
                        try {
                            val response = ApiProvider.api().unbindDevice(uuid)
                            if (response.code == 200) {
                                val data = response.data
                                //解绑的是不是登录设备
                                if (uuid == AppSettings.getCurrentDeviceUuid()) {
                                    // The current device is being unbound, so the login is dropped
                                    // and MainActivity opens with where=to_home. The return skips
                                    // the row removal and setResult.
                                    AppSettings.setLoggedIn(false)
                                    startActivity(Intent(this@DeviceManageActivity, MainActivity::class.java).apply {
                                        putExtra("where", "to_home")
                                    })
                                    return@showLoading
                                }
                                //删除item
                                (binding.deviceList.adapter as DeviceAdapter).removeDevice(uuid)
                                // RESULT_OK tells the calling screen that the bound-device list
                                // changed.
                                setResult(Activity.RESULT_OK)
                            } else if (response.code == 499) {
                                // Only the first 499 while logged in clears the flag and posts 0.
                                // Later ones change nothing, so navigation is not started again.
                                if (AppSettings.isLoggedIn()) {
                                    AppSettings.setLoggedIn(false)
                                    MajorResourceHolder.loginStateLiveData().postValue(0)
                                }
                            } else {
                                throw ServerException(response.msg ?: "服务器异常")
                            }
                        } catch (e: Throwable) {
                            // Any failure, including a ServerException from a non-200 code, is
                            // logged and shown to the user, and the list stays as it was.
                            AppLog.logError(e.wrapError())
                            // The toast is posted through runOnUiThread.
                            runOnUiThread {
                                Toast.makeText(
                                    this@DeviceManageActivity,
                                    e.wrapError(),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                )
            }

        }
        // Each emission replaces the whole adapter list, and a null emission empties it.
        viewModel.devices.observe(this) {
            (binding.deviceList.adapter as DeviceAdapter).setDevices(it)
        }
        binding.deviceBack.setDebouncedClickListener { finish() }
        // The root view is passed so the view model's loading view covers the whole window.
        viewModel.initData(window.decorView.rootView)
        //登录态监听
        MajorResourceHolder.loginStateLiveData().observe(this) {
            //退出
            if (!AppSettings.isLoggedIn() && it == 0) {
                // The observer acts only on value 0 while logged out. Posting 1 resets the shared
                // state so the logout is not handled twice before this activity finishes.
                MajorResourceHolder.loginStateLiveData().postValue(1)
                ActivityUtils.navigateToLogin(this@DeviceManageActivity, isFinish = true)
            }
        }
    }
}
