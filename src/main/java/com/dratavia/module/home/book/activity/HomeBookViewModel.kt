/*
 * Fetches the pop-ups for a given name in a launched request. A per-user stored flag tells the
 * server whether this is the first request. On code 200 the flag is cleared and each pop-up is
 * delivered to observers as a key and dialog pair. Code 499 clears a pending reset flag once and
 * posts 0 to a resource state. Any other code throws.
 */
package com.dratavia.module.home.book.activity

import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import androidx.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper
import resource.MajorResourceHolder
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.bean.PopUp
import com.dratavia.module.basic.dialog.DialogManager
import request.ServerException
import request.launch
import core.toDialog
import settings.AppSettings
import preference.PreferenceStore as ConfigStore

class HomeBookViewModel : BaseViewModel() {
    /**
     * Observers get one pair per pop-up, in list order.
     */
    val popUps: MutableLiveData<Pair<String, DialogManager.Companion.ManagedDialog>> = MutableLiveData()

    fun popUp(name: String) {
        launch {
            // The flag key is name, underscore and user id, for example "x_7". It defaults to 1
            // until a success stores 0, and 0 is sent whenever caching is disabled.
            val popUps = ApiClient.homeApi().fetch(
                name, 0,
                if (AppSettings.isCacheEnabled())
                    ConfigStore.getInt(name + "_" + AppSettings.currentUserId(), 1)
                else
                    0
            )
            if (popUps.code == 200) {
                if (AppSettings.isCacheEnabled())
                    ConfigStore.putInt(name + "_" + AppSettings.currentUserId(), 0)

                if (!popUps.data.isNullOrEmpty()) {
                    // LiveData.value must be set on the main thread, so each set is posted to the
                    // main looper.
                    val mainHandler = Handler(Looper.getMainLooper())
                    for (popUp in popUps.data as List<PopUp>) {
                        val entry = (popUp.popupKey) to popUp.toDialog()
                        // Each pair gets its own post, so observers see every entry rather than
                        // just the last.
                        mainHandler.post { this@HomeBookViewModel.popUps.value = entry }
                    }
                }
            } else if (popUps.code == 499) {
                // The state reset happens only while the pending flag is set, so repeated 499
                // answers post 0 once.
                if (AppSettings.hasPendingPopUpReset()) {
                    AppSettings.setPendingPopUpReset(false)
                    MajorResourceHolder.stateLiveData().postValue(0)
                }
            } else {
                throw ServerException(popUps.msg ?: "服务器异常")
            }
        }
    }
}
