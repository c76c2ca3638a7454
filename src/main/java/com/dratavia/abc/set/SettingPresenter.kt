package com.dratavia.abc.set

import com.dratavia.abc.AppConfig
import com.dratavia.abc.BasePresenter
import com.dratavia.abc.extensions.addToDisposeBag
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The mine tab's loader: the child's profile (to showUser) and the setting page's scores, course
 * shortcuts, promotion and rows (to showSettingInfo). A failed load leaves the page as it was.
 */
class SettingPresenter(view: SettingView) : BasePresenter<SettingView>(view) {

    fun loadUserInfo() {
        AppConfig.api.fetchUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showUser(it) }, { it.printStackTrace() })
            .addToDisposeBag(compositeDisposable)
    }

    fun loadSettingInfo() {
        AppConfig.api.fetchSettingInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.code == 200) view?.showSettingInfo(it.data) }, { it.printStackTrace() })
            .addToDisposeBag(compositeDisposable)
    }
}
