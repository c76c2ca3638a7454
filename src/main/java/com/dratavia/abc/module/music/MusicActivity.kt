/*
 * Hosts the music screen as a BaseActivity typed with BaseViewModel and the FmActivityMusicBinding
 * layout, and implements MusicCallbacks. It returns false from needsLogin, true from
 * shouldFitSystemWindows and isPortraitDevice, and false from getPortraitExtra.
 */
package com.dratavia.abc.module.music

import android.view.LayoutInflater
import androidx.activity.viewModels
import com.dratavia.abc.module.music.databinding.FmActivityMusicBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import callback.MusicCallbacks

class MusicActivity : BaseActivity<BaseViewModel, FmActivityMusicBinding>(),
    MusicCallbacks {
    /**
     * viewModels() creates the view model lazily, scoped to this activity, on first access.
     */
    private val viewModel: Lazy<BaseViewModel> = viewModels()
    override fun needsLogin(): Boolean? = false
    override fun shouldFitSystemWindows() = true

    override fun inflateBinding(inflater: LayoutInflater): FmActivityMusicBinding {
        return FmActivityMusicBinding.inflate(inflater)
    }

    override fun isPortraitDevice() = true

    override fun getPortraitExtra(): Boolean {
        return false
    }

    override fun onBindingReady() {
    }

    override fun onNightModeChanged(isNightMode: Boolean) {

    }

    override fun setTabImage(tabImage: String) {

    }
}
