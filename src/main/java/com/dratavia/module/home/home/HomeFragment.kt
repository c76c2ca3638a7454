/*
 * Shows the home page: once the view is ready, click listeners go on the header, the shortcut
 * buttons and the share banner, and then the view model's home data is observed. The screen is
 * rebuilt from each HomeEntity that the data delivers. Every resume requests fresh data through
 * netHome() and icon(), and the countdowns on the banner and on countdown cards request it again
 * when they finish. The last rendered entity is kept in homeEntity, which every click handler
 * reads, so clicks before the first delivery do nothing. Clicks become ClickAction values handed
 * to the fragment host, either a web page or a login request.
 */
package com.dratavia.module.home.home

import com.dratavia.module.home.binding
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.HomeEntity
import com.dratavia.module.home.bean.MainBanner
import com.dratavia.module.home.databinding.HomeFragmentHomeBinding
import com.dratavia.module.home.home.item.MajorView
import com.dratavia.module.home.home.item.TrainingCampView
import com.dratavia.module.home.view.CountDownView
import page.PageController
import tracker.TrackerUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import settings.AppSettings
import util.AppLog
import util.DpUtils

class HomeFragment : BaseFragment<PageController, HomeViewModel, HomeFragmentHomeBinding>() {

    /**
     * Scoped to this fragment by viewModels(), so every createViewModel() call returns this same
     * instance, and it is kept across configuration changes.
     */
    private val homeViewModel: HomeViewModel by viewModels()

    init {
        setTagText("index")
    }

    /**
     * Inflated without attaching to the container; the fragment framework attaches the returned
     * root itself.
     */
    override fun inflateBinding(
            inflater: LayoutInflater,
            container: ViewGroup?
    ) = HomeFragmentHomeBinding.inflate(inflater, container, false)

    private fun registerListeners() {
        val binding = binding
        // the banner last clicked, shared between clicks on the header image
        val banner = Ref.ObjectRef<MainBanner?>()
        // AppBarLayout reports verticalOffset as 0 when fully expanded and negative values as it
        // collapses, which onAppBarOffsetChanged turns into the header's alpha.
        binding.appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout?, verticalOffset: Int -> onAppBarOffsetChanged(appBarLayout, verticalOffset) })
        binding.headerImage?.setOnClickListener { v: View? -> onBannerClick(banner, v) }
        binding.takeLessonRelativeLayout?.setOnClickListener { v: View? -> onHowToUseClick(v) }
        binding.addTeacherRelativeLayout?.setOnClickListener { v: View? -> onContactTeacherClick(v) }
        binding.goToShare?.setOnClickListener { v: View? -> onActivityBannerClick(v) }
    }

    // fades the header out as the app bar collapses
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Falls back to 1 when there is no app bar, so the divisor below is never taken from a
        // null view.
        val maxOffset = if (binding.appBarLayout == null) 1f else binding.appBarLayout!!.height.toFloat()
        // Example: height 400 and offset -100 give (400 - 100) / 400 = 0.75; offset 0 gives 1,
        // fully opaque, and offset -400 gives 0.
        val percent = (maxOffset + verticalOffset) / maxOffset
        binding.headerContainer?.alpha = percent
    }

    private fun onBannerClick(banner: Ref.ObjectRef<MainBanner?>, v: View?) {
        // Nothing happens until the first entity has been rendered.
        val temp = homeEntity ?: return
        if (!temp.mainBanners.isNullOrEmpty()) {
            // Only the first main banner is used, matching what renderEntity shows in the header;
            // if the entity has none, the value from an earlier click stays in banner.
            banner.element = temp.mainBanners!!.first()
        }
        // The click is tracked only for banners with a non-empty adId, inside a coroutine so the
        // web action below does not wait on tracking.
        if (banner.element?.adId.isNullOrEmpty().not()) {
            launch {
                TrackerUtils.track("card_click", banner.element?.adId ?: "", banner.element?.url ?: "")
            }
        }
        val clicked = banner.element ?: return
        // Opens the banner url as a web action with its landscape flag; requires an attached host,
        // since the !! throws otherwise.
        getFragmentHost()!!.onClickAction(ClickAction(clicked.url, ActionType.WEB, clicked.landscape, ""))
    }

    private fun onHowToUseClick(v: View?) {
        val temp = homeEntity ?: return
        // Unlike the contact and share buttons, this one opens its page without checking login.
        if (temp.howToUsed != null) {
            getFragmentHost()!!.onClickAction(ClickAction(temp.howToUsed!!.url, ActionType.WEB, temp.howToUsed!!.landscape, ""))
        }
    }

    private fun onContactTeacherClick(v: View?) {
        val temp = homeEntity ?: return
        if (temp.contactTeacher != null) {
            // Logged-out users get a LOGIN action with no url instead of the teacher page.
            if (AppSettings.isLoggedIn()) {
                getFragmentHost()!!.onClickAction(ClickAction(temp.contactTeacher!!.url, ActionType.WEB, temp.contactTeacher!!.landscape, ""))
            } else {
                getFragmentHost()!!.onClickAction(ClickAction(null, ActionType.LOGIN, false, null))
            }
        }
    }

    private fun onActivityBannerClick(v: View?) {
        val temp = homeEntity ?: return
        // Same rule as the contact button: the share page is opened only when logged in, otherwise
        // login is requested.
        if (temp.activityBanner != null) {
            if (AppSettings.isLoggedIn()) {
                getFragmentHost()!!.onClickAction(ClickAction(temp.activityBanner!!.url, ActionType.WEB, temp.activityBanner!!.landscape, ""))
            } else {
                getFragmentHost()!!.onClickAction(ClickAction(null, ActionType.LOGIN, false, null))
            }
        }
    }

    override fun onViewReady() {
        // Listeners are set first; they read homeEntity, so until data arrives they return early.
        registerListeners()
        val model = createViewModel()
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view holds exactly one observer.
        model.homeData.observe(viewLifecycleOwner) { entity: HomeEntity -> handleEntity(entity) }
    }

    /**
     * Last entity passed to renderEntity, or null before the first one; every click handler reads
     * it.
     */
    private var homeEntity: HomeEntity? = null

    private fun handleEntity(entity: HomeEntity) {
        AppLog.logDebug(entity.toString(), "data")
        // Any exception while rendering is caught and printed so a malformed entity does not crash
        // the page; the screen may then be left partly rendered.
        runCatching {
            renderEntity(entity)
        }.onFailure {
            it.printStackTrace()
        }
    }

    private fun renderEntity(entity: HomeEntity) {
        // Cleared first so each new entity replaces the activity cards instead of adding to the
        // previous ones.
        binding.itemContainer?.removeAllViews()
        // Stored before rendering, so clicks use this entity even if a later step throws.
        homeEntity = entity
        if (!entity.mainBanners.isNullOrEmpty()) {
            val mainBanner = entity.mainBanners!!.first()
            if (mainBanner.adId.isNullOrEmpty().not()) {
                launch {
                    TrackerUtils.track("card_show", mainBanner.adId, mainBanner.url)
                }
            }
            binding.headerImage?.loadImageWithFade(mainBanner.image, R.drawable.home_bg_home_head)
            if (!mainBanner.scrollbars.isNullOrEmpty()) {
                binding.verticalRollingLayout?.visibility=View.VISIBLE
                // The list is started only while the rolling layout holds no messages, so later
                // refreshes leave an already running list as it is.
                if (binding.verticalRollingLayout?.messages?.isEmpty() == true) {
                    if (binding.verticalRollingLayout?.messages != mainBanner.scrollbars) {
                        binding.verticalRollingLayout?.startWithList(mainBanner.scrollbars)
                    }
                }
            } else {
                binding.verticalRollingLayout?.visibility = View.GONE
            }

            if (mainBanner.countDown != null) {
                binding.countDownView?.visibility = View.VISIBLE
                // Both the current time and the expiry come from the entity.
                binding.countDownView?.setNowTime(mainBanner.countDown!!.now)
                binding.countDownView?.setDestTime(mainBanner.countDown!!.expire)
                binding.countDownView?.startTimer()
                // reload the home data once the banner countdown has run out
                binding.countDownView?.setCallback(object : CountDownView.Callback {
                    override fun onFinish() {
                        binding.countDownView?.stopTimer()
                        // The new entity passes through renderEntity again, which restarts the
                        // timer with its new times and sets a fresh callback.
                        createViewModel().netHome()
                    }
                })
            } else {
                binding.countDownView?.visibility = View.GONE
            }
            binding.returnMoney?.text = mainBanner.mark
        }

        // Guests see nothing from this section; since the item container was cleared above, they
        // get no activity cards either.
        if (AppSettings.isGuest().not()) {
            // The shortcut row appears only when both the how-to and contact links exist.
            if (entity.howToUsed != null && entity.contactTeacher != null) {
                binding.clickContainer?.visibility = View.VISIBLE
            } else {
                binding.clickContainer?.visibility = View.GONE
            }
            if (entity.activityBanner != null) {
                binding.goToShare?.visibility = View.VISIBLE
                binding.goToShare?.loadImageWithFade(entity.activityBanner?.image)
            } else {
                binding.goToShare?.visibility = View.GONE
            }
            binding.title?.text = entity.homePageActivities.title
            if (entity.homePageActivities.activities.isNotEmpty()) {
                // one item view per activity, chosen by its type
                for (item in entity.homePageActivities.activities) {
                    // Types other than the six below add no view.
                    when (item.type) {
                        "activity" -> {
                            binding.itemContainer?.addView(context?.let {
                                // Passes no finish callback, unlike the activityWithCountDown
                                // case.
                                TrainingCampView(it).bindWithCallback(item, null).apply {
                                    setDebouncedClickListener {
                                        getFragmentHost()!!.onClickAction(ClickAction(item.url, ActionType.WEB, item.landscape, ""))
                                    }
                                }
                            })
                        }
                        "activityWithImage" -> {
                            binding.itemContainer?.addView(context?.let {
                                MajorView(it).apply {
                                    bind(item, false)
                                    setDebouncedClickListener {
                                        getFragmentHost()!!.onClickAction(ClickAction(item.url, ActionType.WEB, item.landscape, ""))
                                    }
                                }
                            })
                        }
                        "activityWithBigImage" -> {
                            binding.itemContainer?.addView(context?.let {
                                MajorView(it).apply {
                                    // Shares MajorView with the activityWithImage case and differs
                                    // only in passing true to bind.
                                    bind(item, true)
                                    setDebouncedClickListener {
                                        getFragmentHost()!!.onClickAction(ClickAction(item.url, ActionType.WEB, item.landscape, ""))
                                    }
                                }
                            })
                        }
                        "activityWithImageAndButton" -> {
                            binding.itemContainer?.addView(
                                    context?.let {
                                        HomeCardWithImageAndButton(it).apply {
                                            setActivity(item)
                                            setDebouncedClickListener {
                                                getFragmentHost()!!.onClickAction(ClickAction(item.url, ActionType.WEB, item.landscape, ""))
                                            }
                                        }
                                    }
                            )
                        }
                        "activityWithCountDown" -> {
                            binding.itemContainer?.addView(context?.let {
                                // When this card's countdown finishes, home data is requested
                                // again, so the whole list is rebuilt.
                                TrainingCampView(it).bindWithCallback(item) {
                                    createViewModel().netHome()
                                }.apply {
                                    setDebouncedClickListener {
                                        getFragmentHost()!!.onClickAction(ClickAction(item.url, ActionType.WEB, item.landscape, ""))
                                    }
                                }
                            })
                        }
                        "activityWithSmallImage" -> {
                            // Width -1 is MATCH_PARENT; the 165dp row centres a 343 by 145dp
                            // image, leaving 10dp above and below it.
                            binding.itemContainer?.addView(RelativeLayout(context).apply {
                                gravity = Gravity.CENTER
                                addView(ImageView(context).apply {
                                    scaleType = ImageView.ScaleType.FIT_XY
                                    loadImageWithFade(item.image)
                                    setDebouncedClickListener {
                                        // Only this action passes a fifth argument, true.
                                        getFragmentHost()!!.onClickAction(ClickAction(item.url, ActionType.WEB, item.landscape, "", true))
                                    }
                                }, ViewGroup.LayoutParams(DpUtils.dp(343), DpUtils.dp(145)))
                            }, ViewGroup.LayoutParams(-1, DpUtils.dp(165)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the one fragment-scoped instance rather than building a new one.
     */
    override fun createViewModel(): HomeViewModel = homeViewModel

    override fun onDestroyView() {
        // Runs before super.onDestroyView(), so the countdown is released ahead of the base
        // class's own view teardown.
        binding.countDownView?.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Registers under getTagText(), which is set to "index" at construction.
        getFragmentHost()?.onPageName(getTagText())
        // Data is fetched on every resume, not only the first, so returning to the page shows
        // current content; results arrive through homeData.
        createViewModel().netHome()
        createViewModel().icon()
    }

    override fun onStart() {
        super.onStart()
        // Rolling text runs only while the fragment is started; onStop pauses it.
        binding.verticalRollingLayout?.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        binding.verticalRollingLayout?.stopFlipping()
    }

    companion object {
        private var currentIndex = 1
        fun getCurrentIndex(): Int {
            return currentIndex
        }

        /** The countdown style of the home cards. */
        fun defaultType() = CountDownView.TYPE_DAYS
    }
}
