/*
 * Shows a horizontally scrolling two-row grid of books for one reading level, with a row of
 * radio-button tabs that jump to a book type and follow the scroll position. The view model drives
 * the screen through observed values: a chosen level reloads the book list and posts a background
 * index, the index loads the backgrounds and the host's tab image, and pop-up data rebuilds the
 * tabs. Tapping a book checks login, then unlock state, then book kind, and opens a Flutter page,
 * a PDF activity or a web page. Two scroll listeners take turns on the list, so a scroll started
 * by a tab does not also re-check tabs while it moves.
 */
package com.dratavia.module.home.book

import com.dratavia.module.home.binding
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.flutter.FlutterManager
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.show
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.BookEntity
import com.dratavia.module.home.databinding.HomeBookPadBinding
import com.dratavia.module.home.pdf.HomePdfActivity
import settings.AppSettings
import utils.ActivityUtils
import util.AppLog
import util.ImageLoader
import resource.MajorResourceHolder
import page.PageController

class HomeBookFragment : BaseFragment<PageController, HomeBookViewModel, HomeBookPadBinding>(),
    CompoundButton.OnCheckedChangeListener,
    RadioGroup.OnCheckedChangeListener {
    /**
     * Login comes first when the book needs it and the user is logged out; unlocked books then
     * open by kind, and locked books open the VIP unlock web page in the app's current
     * orientation.
     */
    private val adapter = HomeBookAdapter {
        if (it.needLogin && !AppSettings.isLoggedIn()) {
            activity?.apply {
                ActivityUtils.toLogin(this)
            }
        } else {
            if (it.isUnlock) {
                // These flags are nullable and compared to true, so null counts as false here and
                // for cnBookPdf below, leaving the web page as the default.
                if (it.isBuburead == true) {
                    activity?.let { activity ->
                        FlutterManager.instance.jumpFlutterPage(
                            activity,
                            "book",
                            mapOf(
                                "url" to AppLog.formatUrl(it.pageURL)
                            )
                        )
                    }
                } else if (it.cnBookPdf == true) {
                    // Passes the title, the page URL under the pdfUrl key and the book id as
                    // extras.
                    startActivity(
                        Intent(
                          context, HomePdfActivity::class.java
                        )
                            .putExtra("title", it.title)
                            .putExtra("pdfUrl", it.pageURL)
                            .putExtra("bookid", it.bookid)
                    )
                } else {
                    activity?.apply {
                        ActivityUtils.openWebPage(
                            this,
                            it.pageURL,
                            it.landscape
                        )
                    }
                }
            } else {
                activity?.apply {
                    ActivityUtils.openWebPage(
                        this,
                        "https://www.readingclub.example/onlinepages/library/vip_unlock",
                                  AppSettings.isLandscape()
                    )
                }
            }
        }
    }

    /**
     * This tag text is what onResume reports to the host as the page name.
     */
    init {
        setTagText("library")
    }

    /**
     * The store comes from this fragment's own ViewModelStore through the two wrapper classes, so
     * the view model is scoped to the fragment.
     */
    private val viewModel: HomeBookViewModel by createViewModelLazy(
        HomeBookViewModel::class,
        ViewModelStoreProvider(FragmentProvider(this))
    )

    /**
     * Every other method goes through createViewModel, so they all share this one lazily created
     * instance.
     */
    override fun createViewModel(): HomeBookViewModel = viewModel

    /**
     * Registered with observeForever, so it fires on every token change from onViewReady until
     * onDestroyView, whatever the lifecycle state.
     */
    private val loginObserver: Observer<String> =
        Observer {
            refreshBooks(it)
        }

    /**
     * The token value is not used; any change just clears the view model's resources.
     */
    private fun refreshBooks(it: String?) {
        createViewModel().clearResources()
    }

    private fun updateBooks(it: List<BookEntity>?) {
        adapter.setItems(it)
    }

    /**
     * Looks up the reading-page level config whose level equals the selected index; with no match,
     * or no resources loaded yet, it returns before touching the host or either background.
     */
    private fun setBac(leve: Int?) {
        val  back = MajorResourceHolder.majorResources().value?.readbookPage?.levelConfigs?.firstOrNull { (it.level == leve) } ?: return
        getFragmentHost()?.onTabImage(back.tabImage)
        // The first background gets the reading-page image in RGB_565, the pt_340 size (0 without
        // a context), the background view and the home-page config's second image for the same
        // level.
        binding.firstBackground.setImages(
                back.backgroundImage1,
                Bitmap.Config.RGB_565,
                leve?:return, context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_340) }?:0,
                binding.background,MajorResourceHolder.majorResources().value?.homePage?.levelConfigs?.firstOrNull{
                    it.level==leve
                }?.backgroundImage2
        )
        // The second background gets the config's second image in ARGB_8888 with the pt_92 size.
        binding.secondBackground.setImages(
                back.backgroundImage2,
                Bitmap.Config.ARGB_8888,
                leve?:return, context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_92) }?:0
        )
    }

    /**
     * Handed to the level dialog; postValue delivers the chosen level on the main thread, where
     * the selectedLevel observer runs onLevelChanged.
     */
    private val levelSelectCallback: (String) -> Unit = {
        createViewModel().selectedLevel.postValue(it)
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
    ) = HomeBookPadBinding.inflate(inflater, parent, false)

    /**
     * Clears the grid and the tabs before requesting the new level's books, so the old level's
     * items and tabs do not stay on screen.
     */
    private fun onLevelChanged(it: String) {
        binding.level.text = "Level $it"
        adapter.setItems(emptyList())
        binding.radioGroup.removeAllViews()
        createViewModel().getBookList(view,it)
        // Non-numeric levels map to index 0: "K" gives 0, while "3" gives 3.
        var i:Int =
        try {
            it.toInt()
        }catch (e:Throwable){
          0
        }
        // Fall back to the first level when the index is outside the configured levels
        if (i<MajorResourceHolder.majorResources().value?.readbookPage?.levelConfigs?.size?:0){
            createViewModel().selectedIndex.postValue(i)
        }else{
            createViewModel().selectedIndex.postValue(0)
        }
    }

    override fun onViewReady() {
        // Two rows laid out horizontally fill column by column, so positions 0 and 1 form the
        // first column.
        binding.list.layoutManager= GridLayoutManager(context,2, LinearLayoutManager.HORIZONTAL,false)
        binding.list.adapter = adapter
        binding.list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Resolved once when the decoration is created, falling back to 0 without a context.
            private val marginLeft = context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_30) }?:0
            private val marginRight = context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_166) }?:0

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Only the first column gets double left spacing: if pt_30 is 30px, positions 0
                // and 1 get 60px on the left, and every item gets 30px on the right.
                if (position == 0 || position == 1) {
                    outRect.left = marginLeft * 2
                }

                outRect.right = marginLeft
            }
        })

        createViewModel().bookList.observe(viewLifecycleOwner, Observer {
            updateBooks(it)
        })

        binding.level.setDebouncedClickListener {
            // Opens the level dialog with the current level ("K" when none is chosen yet), the
            // clicked view's top and right edges, and the view model's level list (empty when not
            // loaded).
            HomeBookLevelDialog()
                .setLevelChangeListener(levelSelectCallback)
                .withArguments(
                    "level" to (createViewModel().selectedLevel.value ?: "K"),
                    "t" to it.top,
                    "r" to it.right,
                    "a" to (createViewModel().level.value?.levelList?.toTypedArray()?:emptyArray())
                )
                .showDialog(childFragmentManager)
        }
        // onLevelChanged posts to this value, so each level change ends in setBac for the matching
        // index.
        createViewModel().selectedIndex.observe(viewLifecycleOwner, Observer {
            setBac(it)
        })
        // Null levels are skipped.
        createViewModel().selectedLevel.observe(viewLifecycleOwner, Observer {
            it?.let(::onLevelChanged)
        })
        // This group listener scrolls the list to the checked tab's type; scrollListener detaches
        // and reattaches it around its own checks.
        binding.radioGroup.setOnCheckedChangeListener(this)

        // Each non-null list rebuilds the tab row from scratch; a null list changes nothing.
        createViewModel().popUps.observe(viewLifecycleOwner, Observer { list -> list ?: return@Observer
            binding.radioGroup.removeAllViews()
            binding.level.show()
            binding.arrow.show()
            list.forEach {
                val radio = RadioButton(binding.radioGroup.context)
                radio.text = it.name
                // A generated id lets RadioGroup track the checked button, and the type in the tag
                // is what the scroll listener and tab clicks compare against.
                radio.id = View.generateViewId()
                radio.tag = it.type
                radio.gravity = Gravity.CENTER

                radio.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (context?.let { ImageLoader.getDimension(it, R.dimen.pt_20) } ?: 0f)
                )
                radio.setTextColor(resources.getColor(R.color.home_book_tab_color))
                radio.background = resources.getDrawable(R.drawable.home_book_tab_bac)
                // Removes the radio circle so only the tab background and text show.
                radio.buttonDrawable = null

                // Each button also reports its own checked state, so its text colour and weight
                // follow selection.
                radio.setOnCheckedChangeListener(this)
                binding.radioGroup.addView(radio, LinearLayout.LayoutParams(
                  ( context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_140) } ?: 0), LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    marginEnd = context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_12) }?:0
                })

            }

            // Posted to run after this observer returns; checking the first tab goes through
            // onCheckedChanged, which scrolls the list to that tab's type.
            binding.radioGroup.post {
                checkFirstTab()
            }
        })


        // scrollListener is the active listener at first; tab checks swap it for
        // scrollEndListener.
        binding.list.addOnScrollListener(scrollListener)

        // observeForever ignores the lifecycle, so it must be matched by the removeObserver in
        // onDestroyView to avoid adding a second registration for each new view.
        AppSettings.tokenLiveData.observeForever(loginObserver)
        // Loading starts only after all the observers above are registered.
        createViewModel().initData(view)
        binding.vip.setDebouncedClickListener {
            activity?.apply {
                 // runWithLogin receives this fragment and a VipUnlockAction that opens the VIP
                 // unlock page.
                 ActivityUtils.runWithLogin(this@HomeBookFragment,VipUnlockAction(this@HomeBookFragment))
            }
        }
    }

    /**
     * Shared by every tab button: a checked tab gets bold white text, an unchecked one the default
     * typeface and the other colour.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        buttonView?.setTextColor(Color.parseColor(if (isChecked) "#ffffff" else "#39C3B2"))
        buttonView?.setTypeface(if (isChecked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppSettings.tokenLiveData.removeObserver(loginObserver)
    }

    /**
     * Re-sends the current index's tab image to the host when one is configured, then clears the
     * view model's resources and reports the page name.
     */
    override fun onResume() {
        super.onResume()
        createViewModel().selectedIndex.value?.let { level ->
           val backTap= MajorResourceHolder.majorResources().value?.readbookPage?.levelConfigs?.firstOrNull { it.level == level }?.tabImage
            if(backTap!=null) {
                getFragmentHost()?.onTabImage(backTap)
            }
        }
        createViewModel().clearResources()
        getFragmentHost()?.onPageName(getTagText())
    }

    /**
     * Checks the first tab, and does nothing when there are no tabs.
     */
    private fun checkFirstTab() {
        binding.radioGroup?.apply {
            children.firstOrNull()?.let { check(it.id) }
        }
    }

    // Scrolls the backgrounds with a parallax effect and keeps the checked tab in sync with the first visible item
    private val scrollListener = object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            // Different divisors move the backgrounds at different speeds: a 12px scroll moves the
            // first by 4px and the second by 3px; integer division drops small steps, so a 2px
            // scroll moves neither.
            binding.firstBackground.scrollBy(dx/3,0)
            binding.secondBackground.scrollBy(dx/4,0)
            recyclerView.layoutManager?.let {
                // Any other layout manager gives -1, which the check below treats as nothing
                // visible.
                val index =
                    (it as? androidx.recyclerview.widget.GridLayoutManager)?.findFirstCompletelyVisibleItemPosition()?:-1

                // index+1 == 0 holds only for index -1, RecyclerView.NO_POSITION, when no item is
                // completely visible.
                if(index+1==0){
                    return
                }

                // The tab follows the item just after the first completely visible one (or that one, when it is the last).
                val type =adapter.getTypeAt(minOf(index+1, adapter.itemCount-1))

                // With nothing checked the id is -1 and findViewById returns null, so any type
                // leads to a check.
                val checkedButton =binding.radioGroup.findViewById<View>(binding.radioGroup.checkedRadioButtonId)
                if(checkedButton?.tag != type) {
                    // The group listener is removed during this check, so checking a tab here does
                    // not start scrollToType and swap the scroll listeners.
                    binding.radioGroup.setOnCheckedChangeListener(null)
                    binding.radioGroup.children.firstOrNull{
                        it.tag == type
                    }?.let {
                        binding.radioGroup.check(it.id)
                    }
                    binding.radioGroup.setOnCheckedChangeListener(this@HomeBookFragment)
                }
            }

        }
    }

    /**
     * Runs for user taps and checkFirstTab; buttons without a String tag are ignored.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        (group?.findViewById<View>(checkedId)?.tag as? String)?.apply {
            // Swapping to scrollEndListener stops the tab sync from re-checking tabs while the
            // list scrolls to the chosen type.
            binding.list.clearOnScrollListeners()
            binding.list.addOnScrollListener(scrollEndListener)
            adapter.scrollToType(binding.list, this)
        }
    }

    // Restores the tab-syncing listener once the scroll started by a tab click has settled
    private val   scrollEndListener = object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            // Only the idle state restores scrollListener; dragging or settling keeps this
            // listener in place.
            if(newState== RecyclerView.SCROLL_STATE_IDLE){
                binding.list.clearOnScrollListeners()
                binding.list.addOnScrollListener(scrollListener)
            }
        }
    }
}
