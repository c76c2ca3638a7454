/*
 * Shows a page of three looping banner images and two buttons that hand control back to the
 * hosting activity. The images are picked by name, in a pad or phone set. The view model lives in
 * the activity's store, so this fragment and the activity share one instance. The banner is
 * started once the view is ready and again in onStart, and it is stopped in onStop, so it only
 * turns pages while the fragment is visible.
 */
package com.dratavia.module.login.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.login.LoginActivity
import com.dratavia.module.login.LoginViewModel
import com.dratavia.module.login.R
import com.dratavia.module.login.databinding.LoginFragmentBannerBinding
import com.dratavia.module.login.databinding.LoginItemBannerBinding
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import settings.AppSettings
import util.ImageLoader
import pages.BaseLoginFragment

class LoginBannerFragment : BaseFragment<LoginActivity, LoginViewModel, LoginFragmentBannerBinding>(), BaseLoginFragment {

    // The view model is shared with the hosting activity
    private val loginViewModel: LoginViewModel by createViewModelLazy(
        LoginViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * The root is not attached here, because the fragment framework adds the returned view itself.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): LoginFragmentBannerBinding {
        return LoginFragmentBannerBinding.inflate(inflater, container, false)
    }


    override fun onViewReady() {

        context?.let {
            ImageLoader.setStatusBarHeight(it, binding.statusView)
        }

        ImageLoader.onEvent(BaseApplication.getInstance(), "sign_up_enter")

        // Builds one drawable id per index 0 to 2; for example, on a pad, index 1 looks up
        // "login_banner_pad_1". getIdentifier returns 0 when no drawable has that name.
        val list = arrayListOf<Int>()
        for (i in 0..2) {
            val resId =
                if (AppSettings.isPad()) "login_banner_pad_$i" else "login_banner_phone_$i"
            list.add(
                this.resources.getIdentifier(
                    resId,
                    "drawable",
                    this.context?.packageName ?: "com.dratavia.abc"
                )
            )
        }
        // The list always holds three ids, matching the three colors that the adapter indexes by
        // position.
        binding.loginBanner.setAdapter(LoginBannerAdapter(list))
        // The non-null assertion needs the fragment to be attached to a context at this point.
        binding.loginBanner.setIndicator(CircleIndicator(this.context!!))
        binding.loginBanner.setIndicatorSelectedColor(Color.parseColor("#FFFFFF"))
        binding.loginBanner.setIndicatorNormalColor(Color.parseColor("#4DFFFFFF"))
        binding.loginBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        // The dimension sizes fall back to 0 when there is no context.
        binding.loginBanner.setIndicatorSpace(context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_10) } ?: 0)
        binding.loginBanner.setIndicatorWidth(
            context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_7) } ?: 0,
            context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_10) } ?: 0
        )
        // Turns to the next page every 2000 ms.
        binding.loginBanner.setLoopTime(2000L)
        binding.loginBanner.start()

        // If there is no host, the click does nothing.
        binding.loginBannerBtn.setOnClickListener {
            getFragmentHost()?.startLogin()
        }

        binding.loginBannerJump.setOnClickListener {
            getFragmentHost()?.goToMainPage()
        }
    }

    /**
     * Paired with onStop, so auto-scrolling resumes whenever the fragment becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        binding.loginBanner.start()
    }

    override fun onStop() {
        super.onStop()
        binding.loginBanner.stop()
    }

    /**
     * Hands the activity-scoped instance to the base class, so both sides work on the same state.
     */
    override fun createViewModel(): LoginViewModel {
        return loginViewModel
    }

    /**
     * Binds each drawable id to an image and gives its page a background color chosen by position.
     */
    class LoginBannerAdapter(list: List<Int>) :
        BannerAdapter<Int, LoginBannerAdapter.LoginBannerViewHolder>(list) {

        private val colors = arrayOf("#FFBE46", "#FF5A5A", "#2A7EA0")

        override fun onBindView(
            holder: LoginBannerViewHolder?,
            data: Int?,
            position: Int,
            size: Int
        ) {
            holder?.imageView?.setImageResource(data ?: 0)
            // The position selects the color; for example, page 1 gets "#FF5A5A". Any position
            // above 2 would fall outside the array.
            holder?.backgroundView?.setBackgroundColor(Color.parseColor(colors[position]))
        }

        /**
         * Inflates without attaching, because the RecyclerView adds the holder's view itself.
         */
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): LoginBannerViewHolder {
            return LoginBannerViewHolder(
                LoginItemBannerBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }

        /**
         * Keeps the image and background views so that binding does not look them up again.
         */
        class LoginBannerViewHolder(view: LoginItemBannerBinding) :
            RecyclerView.ViewHolder(view.root) {
            val imageView = view.imageView
            val backgroundView = view.backgroundView
        }
    }

}
