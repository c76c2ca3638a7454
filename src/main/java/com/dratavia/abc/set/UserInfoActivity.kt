package com.dratavia.abc.set

import android.view.ViewGroup
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.Presenter
import com.dratavia.abc.databinding.ActivityUserInfoBinding
import com.dratavia.abc.nhome.fragment.PadUserInfoFragment

/** The pad's "my info" screen, opened from the pad home's head: it hosts PadUserInfoFragment; the back image closes it. */
class UserInfoActivity : BaseActivity<Presenter>() {

    override fun createPresenter(): Presenter? = null

    override fun initViews() {
        val binding = ActivityUserInfoBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        binding.avatarImage.setOnClickListener { finish() }
        if (supportFragmentManager.findFragmentById(binding.contentLayout.id) == null) {
            supportFragmentManager.beginTransaction().replace(binding.contentLayout.id, PadUserInfoFragment()).commit()
        }
    }

    override fun onRegisterSuccess() {}
}
