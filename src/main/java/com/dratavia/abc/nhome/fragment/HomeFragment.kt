/*
 * Builds the home screen as a vertical stack of sections whose kinds and order come from a page
 * config. showHomeConfig records the component types in config order and asks the presenter for
 * their data, using a type-to-class map built from entries whose cache flag is 0. showStats then
 * clears content_container, walks the recorded types, inflates one section per type, adds it to
 * the container and binds it from extraData through the matching on... method. So showHomeConfig
 * must run before showStats, and each binder relies on its view already sitting in the
 * LinearLayout. Clicks lead to web pages, the song player, course path and schedule screens or a
 * video screen, most of them reported through trackEvent or StatService first.
 */
package com.dratavia.abc.nhome.fragment

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.ActivityBanner
import com.dratavia.abc.bean.BannerDetails
import com.dratavia.abc.bean.BaseLesson
import com.dratavia.abc.bean.CompanyInfo
import com.dratavia.abc.bean.HuibenLesson
import com.dratavia.abc.bean.NewHomeConfig
import com.dratavia.abc.bean.PavilionLesson
import com.dratavia.abc.bean.SongLesson
import com.dratavia.abc.bean.SubjectCourse
import com.dratavia.abc.bean.SystemLesson
import com.dratavia.abc.extensions.getCenteredLeftMargin
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.launchActivity
import com.dratavia.abc.extensions.openWebActivityForResult
import com.dratavia.abc.extensions.setThrottledClickListener
import com.dratavia.abc.extensions.show
import com.dratavia.abc.fm2.FMActivity2
import com.dratavia.abc.lessonpath.LessonPathPadActivity
import com.dratavia.abc.lessonschedule.LessonScheduleActivity
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.nhome.adapter.LessonHuibenAdapter
import com.dratavia.abc.nhome.adapter.LessonSongAdapter
import com.dratavia.abc.nhome.adapter.SubjectContentAdapter
import com.dratavia.abc.nhome.decorations.GridItemDecoration
import com.dratavia.abc.nhome.decorations.SpacesItemDecoration
import com.dratavia.abc.nhome.views.ContentVerticalScrollView
import com.dratavia.abc.nhome.views.CourseGroupView
import com.dratavia.abc.nhome.views.CourseTitleView
import com.dratavia.abc.nhome.views.SystemCourseView
import com.dratavia.abc.nhome.views.banner.BannerAdapter
import com.dratavia.abc.singleactivity.SimpleVideoActivity
import com.tencent.stat.StatService
import java.util.Properties

class HomeFragment : BaseHomeFragment() {
  /**
   * Section types from the last config, in config order; showStats walks this list, so a repeated
   * type gives a repeated section and an unknown type gives none.
   */
  private val componentTypes = ArrayList<String>()
  /**
   * One adapter shared by every themeLesson section: onSubjectCourse attaches it and replaces its
   * items, so two such sections would both show the last list set.
   */
  private lateinit var adapter: SubjectContentAdapter
  private var furtherPageUrl: String? = null
  private var furtherLandscape: Boolean = true

  private lateinit var huibenAdapter: LessonHuibenAdapter
  private lateinit var songAdapter: LessonSongAdapter

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun initViews() {
    super.initViews()

    // A theme lesson click is tracked with the item and title indexes, e.g. idx 2 and titleIdx 0
    // give "2_0"; without a token the pending dialog is shown instead of the web page.
    adapter = SubjectContentAdapter(context!!, "home") { url, land, idx, titleIdx ->
      (baseActivity as MainActivity?)?.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "subject_course", "${idx}_$titleIdx")

      if (AppConfig.hasToken()) {
        (baseActivity as MainActivity?)?.openWebActivityForResult(url.orEmpty(), isPortrait = !land)
      } else {
        (baseActivity as MainActivity?)?.showPendingDialog()
      }
    }

    // Opens the page of whichever lesson onActivityIcon stored last; with no stored lesson the URL
    // is empty and the page is portrait, since landscape falls back to false.
    view?.findViewById<ImageView>(R.id.meeting_gift)?.setThrottledClickListener(disposables) {
      (baseActivity as MainActivity?)?.openWebActivityForResult(currentLesson?.pageURL.orEmpty(), isPortrait = !(currentLesson?.landscape
          ?: false))
    }

    huibenAdapter = LessonHuibenAdapter(context!!) { url, land ->
      (baseActivity as MainActivity?)?.openWebActivityForResult(url.orEmpty(), isPortrait = !land)
    }

    // A song item opens FMActivity2 with songId, level and id extras, unlike the "more" button in
    // onSongLesson, which opens it with none.
    songAdapter = LessonSongAdapter(context!!) { songId, level, id ->
      val intent = Intent(requireActivity(), FMActivity2::class.java)
      intent.putExtra("songId", songId)
      intent.putExtra("level", level)
      intent.putExtra("id", id)
      startActivity(intent)
    }
  }

  override fun initViews2() {
    (view?.findViewById<View>(R.id.scroll_container) as ContentVerticalScrollView).onLoadDataListener = this
  }

  /**
   * The loading state is kept in the scroll container's load flag, and isContentLoaded reads that
   * same flag back.
   */
  override fun setLoadingState(loading: Boolean) {
    (view?.findViewById<View>(R.id.scroll_container) as ContentVerticalScrollView).load = loading
  }

  override fun isContentLoaded(): Boolean {
    return (view?.findViewById<View>(R.id.scroll_container) as ContentVerticalScrollView).load
  }

  /**
   * The error state is kept in the container's enable flag, which isDataReady returns.
   */
  override fun setErrorState(error: Boolean) {
    (view?.findViewById<View>(R.id.scroll_container) as ContentVerticalScrollView).enable = error
  }

  override fun isDataReady(): Boolean {
    return (view?.findViewById<View>(R.id.scroll_container) as ContentVerticalScrollView).enable
  }

  /**
   * A false argument calls loadPageConfig and a true one loadPageConfigCached, both for the
   * "index" page.
   */
  override fun refreshConfig(fresh: Boolean) {
    if (!fresh) {
      presenter?.loadPageConfig("index")
    } else {
      presenter?.loadPageConfigCached("index")
    }
  }

  override fun showHomeConfig(config: NewHomeConfig?, cache: Boolean) {
    componentTypes.clear()
    // Only entries with a known type and cache equal to 0 get a data class; e.g. picbook with
    // cache 0 maps to HuibenLesson, while picbook with cache 1 stays out of the map but is still
    // listed in componentTypes.
    val dataClsMap = HashMap<String, Class<out Any>>()

    config?.bizData?.let {
      it.forEach {
        componentTypes.add(it.type)

        when (it.type) {
          "aboutUs" -> {
            if (it.cache == 0) {
              dataClsMap["aboutUs"] = CompanyInfo::class.java
            }
          }
          "systemLesson" -> {
            if (it.cache == 0) {
              dataClsMap["systemLesson"] = SystemLesson::class.java
            }
          }
          "themeLesson" -> {
            if (it.cache == 0) {
              dataClsMap["themeLesson"] = SubjectCourse::class.java
            }
          }
          "picbook" -> {
            if (it.cache == 0) {
              dataClsMap["picbook"] = HuibenLesson::class.java
            }
          }
          "activityIndividualityBanner" -> {
            if (it.cache == 0) {
              dataClsMap["activityIndividualityBanner"] = ActivityBanner::class.java
            }
          }
          "childrensong" -> {
            if (it.cache == 0) {
              dataClsMap["childrensong"] = SongLesson::class.java
            }
          }
          "pavilion" -> {
            if (it.cache == 0) {
              dataClsMap["pavilion"] = PavilionLesson::class.java
            }
          }
          "activityBanner" -> {
            if (it.cache == 0) {
              dataClsMap["activityBanner"] = ActivityBanner::class.java
            }
          }
          "activityIcon" -> {
            if (it.cache == 0) {
              dataClsMap["activityIcon"] = BaseLesson::class.java
            }
          }
        }
      }
    }

    // With cache true the presenter gets the class map; otherwise it gets every type in config
    // order regardless of its cache flag, or null when config or bizData is null.
    if (cache) {
      presenter?.loadLessonLists(dataClsMap)
    } else {
      presenter?.loadModulesCached(config?.bizData?.map { it.type }?.toMutableList())
    }
  }

  /**
   * A non-empty picURL makes the lesson the target of the meeting_gift click and loads its picture
   * with a crossfade; an empty or null URL hides the icon and leaves currentLesson unchanged, and
   * null data changes nothing.
   */
  override fun onActivityIcon(data: BaseLesson?, c: View?) {
    data?.let {
      if (!it.picURL.isNullOrEmpty()) {
        currentLesson = it

        view?.findViewById<ImageView>(R.id.meeting_gift)?.show()
        view?.findViewById<ImageView>(R.id.meeting_gift)?.apply {
          it.picURL?.let {
            Glide.with(context).applyDefaultRequestOptions(RequestOptions()).load(it)
                .transition(DrawableTransitionOptions.withCrossFade()).into(this)
          }
        }
      } else {
        view?.findViewById<ImageView>(R.id.meeting_gift)?.hide()
      }
    }
  }

  /**
   * c must already be inside a LinearLayout: it is inflated with no parent, so its
   * LinearLayout.LayoutParams exist only after addView, which showStats calls before this method.
   */
  override fun onActivityBanner(data: ActivityBanner?, type: String?, c: View?) {
    data?.let {

      // Any type other than "activityBanner" (showStats passes "activityIndividualityBanner") gets
      // the shorter, centered banner with an indicator, filled from individualityBanners.
      if (type != "activityBanner") {
        // Both banner kinds inflate the same layout, so each instance is given its own generated
        // id.
        c?.id = View.generateViewId()
        (c?.layoutParams as LinearLayout.LayoutParams).apply {
          width = ViewGroup.LayoutParams.MATCH_PARENT
          height = resources.getDimension(R.dimen.pt_96).toInt()
          topMargin = resources.getDimension(R.dimen.pt_19).toInt()
          gravity = Gravity.CENTER_HORIZONTAL
        }.also {
          c.layoutParams = it
        }

        c.activity_banner.setItemSpace(requireContext().getCenteredLeftMargin())
        c.activity_banner.setShowIndicator(true)
        c.activity_banner?.setAdapter(BannerAdapter(context!!, R.layout.layout_personal_banner) { details, _ ->
          (baseActivity as MainActivity?)?.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "banner_${type}_click", type)
          // pageType picks the target: "web" opens the page, "coursePath" starts
          // LessonPathPadActivity with level and cid, "courseProcedure" starts the schedule with
          // cid or an empty string; any other type is tracked, e.g. as
          // "banner_activityIndividualityBanner_click", but opens nothing.
          when (details.pageType) {
            "web" -> (baseActivity as MainActivity?)?.openWebActivityForResult(
                url = details.pageURL.orEmpty(),
                isPortrait = !details.landscape)
            "coursePath" -> {
              startActivity(Intent(context, LessonPathPadActivity::class.java).apply {
                putExtra("level", details.level)
                putExtra("cid", details.cid)
              })
            }
            "courseProcedure" -> {
              LessonScheduleActivity.start(context!!, details.cid.orEmpty(), false, "", details.level)
            }
          }
        }.apply {
          setData(it.individualityBanners)
        })

      } else {
        // The plain activity banner is taller, is not centered, gets no indicator here and fills
        // from banners; every click opens the item's web page.
        c?.id = View.generateViewId()
        (c?.layoutParams as LinearLayout.LayoutParams).apply {
          width = ViewGroup.LayoutParams.MATCH_PARENT
          height = resources.getDimension(R.dimen.pt_120).toInt()
          topMargin = resources.getDimension(R.dimen.pt_19).toInt()
        }.also {
          c?.layoutParams = it
        }

        c.activity_banner.setItemSpace(requireContext().getCenteredLeftMargin())
        c.activity_banner?.setAdapter(BannerAdapter(context!!, R.layout.layout_new_home_banner_item) { details, _ ->
          (baseActivity as MainActivity?)?.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "activity_banner", type)
          (baseActivity as MainActivity?)?.openWebActivityForResult(
              url = details.pageURL.orEmpty(),
              isPortrait = !details.landscape)
        }.apply {
          setData(it.banners)
        })
      }
    }
  }

  override fun onPavilionLesson(data: PavilionLesson?, c: CourseGroupView?) {
    data?.let {
      c?.id = View.generateViewId()
      (c?.layoutParams as LinearLayout.LayoutParams).apply {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = resources.getDimension(R.dimen.pt_80).toInt()
        topMargin = resources.getDimension(R.dimen.pt_19).toInt()
      }.also {
        c.layoutParams = it
      }

      // bindLessons reports each pavilion's URL, type and orientation; singPavilion ignores the
      // URL and opens the player, only studyPavilion needs a token, and unknown types do nothing.
      c.bindLessons(it) { url, type, land ->
        when (type) {
          "singPavilion" -> {
            (baseActivity as MainActivity?)?.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "to_children_music", null)
            startActivity(Intent(context, FMActivity2::class.java))
          }
          "studyPavilion" -> {
            (baseActivity as MainActivity?)?.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "to_study_word", null)
            if (AppConfig.hasToken()) {
              (baseActivity as MainActivity?)?.openWebActivityForResult(url = url.orEmpty(), isPortrait = !land)
            } else {
              (baseActivity as MainActivity?)?.showPendingDialog()
            }
          }
          "picturePavilion" -> {
            (baseActivity as MainActivity?)?.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "to_picture_book", null)
            (baseActivity as MainActivity?)?.openWebActivityForResult(url = url.orEmpty(), isPortrait = !land)
          }
        }
      }
    }
  }

  /**
   * Sets only the width, height and centering, then passes view and data to the overload that
   * takes the view first; showStats has already given the view its id.
   */
  fun onSystemLesson(data: SystemLesson?, c: SystemCourseView?) {
    data?.let {
      (c?.layoutParams as LinearLayout.LayoutParams).apply {
        width = resources.getDimension(R.dimen.pt_345).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        gravity = Gravity.CENTER_HORIZONTAL
      }.also {
        c.layoutParams = it
      }

      onSystemLesson(c, data)
    }
  }

  fun onSubjectCourse(data: SubjectCourse?, c: View?) {
    Logger.d("onSubjectCourse data = $data")
    data?.let {
      c?.id = View.generateViewId()

      (c?.layoutParams as LinearLayout.LayoutParams).apply {
        width = resources.getDimension(R.dimen.pt_345).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        topMargin = resources.getDimension(R.dimen.pt_39).toInt()
        gravity = Gravity.CENTER_HORIZONTAL
      }.also {
        c.layoutParams = it
      }

      // Whenever data is present the list is shown and the empty-state group hidden.
      c.findViewById<CourseTitleView>(R.id.course_title).setTitleAndContent(it.typeName, it.typeDescription)
      c.recyclerView?.show()
      c.no_lesson_group?.hide()

      val gridLayoutManager = GridLayoutManager(context, 2)
      gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          // picshowType 0 fills both spans of a row, any other value takes one; e.g. types 0,1,1,0
          // lay out as a full row, a row of two, then a full row. The lookup reads themeLessons by
          // position, so it must stay the same list handed to the adapter below.
          return when (it.themeLessons[position].picshowType) {
            0 -> 2
            else -> 1
          }
        }
      }

      c.recyclerView?.apply {
        adapter = this@HomeFragment.adapter
        isNestedScrollingEnabled = false
        layoutManager = gridLayoutManager
        addItemDecoration(SpacesItemDecoration(this@HomeFragment.resources.getDimension(R.dimen.pt_345),
            this@HomeFragment.resources.getDimension(R.dimen.pt_167),
            this@HomeFragment.resources.getDimension(R.dimen.pt_19).toInt()))
      }
      adapter.setItems(it.themeLessons)
    }
  }

  fun onHuibenLesson(data: HuibenLesson?, c: View?) {
    data?.let {
      (c?.layoutParams as LinearLayout.LayoutParams).apply {
        width = resources.getDimension(R.dimen.pt_345).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        topMargin = resources.getDimension(R.dimen.pt_37).toInt()
        gravity = Gravity.CENTER_HORIZONTAL
      }.also {
        c.layoutParams = it
      }

      furtherPageUrl = it.further.pageURL
      furtherLandscape = it.further.landscape

      c.lesson_more?.show()
      // The "more" button reports a KV event whose key and value are the same device-specific
      // string, then opens the further page of this data.
      c.lesson_more?.setThrottledClickListener(disposables) {
        (baseActivity as MainActivity?)?.let { activity ->
          val properties = Properties()
          properties.setProperty(
              if (AppConfig.isPad) "pictorialbook_pad_more" else "pictorialbook_phone_more",
              if (AppConfig.isPad) "pictorialbook_pad_more" else "pictorialbook_phone_more")
          StatService.trackCustomKVEvent(activity, "home_pictorialbook", properties)
        }

        (baseActivity as MainActivity?)?.openWebActivityForResult(url = it.further.pageURL.orEmpty(), isPortrait = !it.further.landscape)
      }

      c.lesson_name?.text = resources.getString(R.string.huiben_course)

      // Picture books use two columns; GridItemDecoration gets the pt_345, pt_166 and pt_17 sizes
      // plus the same column count.
      c.lesson_content?.apply {
        adapter = huibenAdapter
        isNestedScrollingEnabled = false
        layoutManager = GridLayoutManager(this@HomeFragment.context, 2)
        addItemDecoration(GridItemDecoration(this@HomeFragment.resources.getDimension(R.dimen.pt_345).toInt(),
            this@HomeFragment.resources.getDimension(R.dimen.pt_166).toInt(),
            this@HomeFragment.resources.getDimension(R.dimen.pt_17).toInt(),
            2))
      }

      // only the first four picture books are shown on the home page
      val mutableListOf = it.picbook.filterIndexed { index, _ ->
        index < 4
      }
      huibenAdapter.setItems(mutableListOf)
    }
  }

  fun onSongLesson(data: SongLesson?, c: View?) {
    data?.let {
      (c?.layoutParams as LinearLayout.LayoutParams).apply {
        width = resources.getDimension(R.dimen.pt_345).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        topMargin = resources.getDimension(R.dimen.pt_49).toInt()
        gravity = Gravity.CENTER_HORIZONTAL
      }.also {
        c.layoutParams = it
      }

      c.lesson_more?.show()
      // The "more" button here opens the player with no extras after the songs KV event.
      c.lesson_more.setThrottledClickListener(disposables) {
        (baseActivity as MainActivity?)?.let { activity ->
          val properties = Properties()
          properties.setProperty(
              if (AppConfig.isPad) "home_songs_more_pad" else "home_songs_more_phone",
              if (AppConfig.isPad) "home_songs_more_pad" else "home_songs_more_phone")
          StatService.trackCustomKVEvent(activity, "home_songs", properties)
        }

        val intent = Intent(requireActivity(), FMActivity2::class.java)
        startActivity(intent)
      }
      c.lesson_name?.text = resources.getString(R.string.fm_course)

      // Songs use three columns and, unlike picture books, are all passed to the adapter with no
      // limit.
      c.lesson_content?.apply {
        adapter = songAdapter
        isNestedScrollingEnabled = false
        layoutManager = GridLayoutManager(this@HomeFragment.context, 3)
        addItemDecoration(GridItemDecoration(this@HomeFragment.resources.getDimension(R.dimen.pt_345).toInt(),
            this@HomeFragment.resources.getDimension(R.dimen.pt_106).toInt(),
            this@HomeFragment.resources.getDimension(R.dimen.pt_15).toInt(),
            3))
      }

      songAdapter.setItems(it.song)
    }
  }

  fun onCompanyInfo(data: CompanyInfo?, c: View?) {
    data?.let {
      c?.id = View.generateViewId()

      (c?.layoutParams as LinearLayout.LayoutParams).apply {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        topMargin = resources.getDimension(R.dimen.pt_43).toInt()
      }.also {
        c.layoutParams = it
      }

      (c.introduce_title?.layoutParams as ConstraintLayout.LayoutParams).apply {
        // Lines the title up with the centered pt_345 sections: a 1080 px screen with pt_345 at
        // 1000 px gives (1080 - 1000) / 2 = 40 px.
        marginStart = (resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.pt_345).toInt()) / 2
      }.also {
        c.introduce_title?.layoutParams = it
      }

      c.introduce_title?.text = it.aboutUsTitle

      // Each video becomes a BannerDetails built from its video URL, picture URL and name, with
      // landscape false.
      val banner = it.videos.map {
        BannerDetails(it.videoURL, it.picURL, null, it.videoName, false)
      }

      // More than one video gets the multi-item layout with item spacing and left gravity; one
      // video, or none, gets the single-item layout.
      val fileId: Int = if (banner.size > 1) {
        Logger.d("banner space = ${requireContext().getCenteredLeftMargin()}")
        c.introduce_banner?.setItemSpace(requireContext().getCenteredLeftMargin())
        c.introduce_banner?.setBannerGravity(Gravity.LEFT)

        R.layout.layout_new_home_introduce_banner_item
      } else {
        R.layout.layout_introduce_single_data
      }

      c.introduce_banner?.setAdapter(BannerAdapter(context!!, fileId) { details, index ->
        (baseActivity as MainActivity?)?.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "home_video_1", "home_video_${index + 1}")

        launchActivity<SimpleVideoActivity>("url" to details.pageURL)
      }.apply {
        this.setData(banner)
      })
    }
  }

  override fun showClassMap(types: Map<String, Class<*>>, error: Boolean, code: Int) {
    super.showClassMap(types, error, code)
  }

  /**
   * extraData is read only after the super call has run.
   */
  override fun showStats(map: Map<String, Any?>, isCache: Boolean, code: Int) {
    super.showStats(map, isCache, code)
    Logger.d("onSuccess map = $map")

    view?.findViewById<LinearLayout>(R.id.content_container)?.show()
    // Old sections are removed first, so each call rebuilds the whole list from componentTypes.
    view?.findViewById<LinearLayout>(R.id.content_container)?.removeAllViews()

    // The gift icon stays hidden unless an activityIcon entry with a picture shows it again below.
    view?.findViewById<ImageView>(R.id.meeting_gift)?.hide()

    // Each section is inflated with no parent and added to the container before binding, which
    // gives it the LinearLayout params the binders cast to; a type with no data still leaves its
    // empty section in place.
    componentTypes.forEach {
      when (it) {
        "activityIcon" -> {
          // The activity icon is a fixed view in the fragment, so no section is inflated for it.
          if (extraData[it] != null) {
            onActivityIcon(extraData[it] as BaseLesson)
          }
        }
        "activityBanner" -> {
          val c = LayoutInflater.from(context!!).inflate(R.layout.layout_recycler_banner, null, false)
          view?.findViewById<LinearLayout>(R.id.content_container)?.addView(c)
          if (extraData[it] != null) {
            onActivityBanner(extraData[it] as ActivityBanner, it, c)
          }
        }
        "pavilion" -> {
          val c = LayoutInflater.from(context!!).inflate(R.layout.layout_new_home_courses, null, false) as CourseGroupView
          view?.findViewById<LinearLayout>(R.id.content_container)?.addView(c)
          if (extraData[it] != null) {
            onPavilionLesson(extraData[it] as PavilionLesson, c)
          }
        }
        "systemLesson" -> {
          val c = LayoutInflater.from(context!!).inflate(R.layout.layout_new_home_major, null, false) as SystemCourseView
          c.id = View.generateViewId()
          view?.findViewById<LinearLayout>(R.id.content_container)?.addView(c)
          if (extraData[it] != null) {
            onSystemLesson(extraData[it] as SystemLesson, c)
          }
        }
        "themeLesson" -> {
          val c = LayoutInflater.from(context!!).inflate(R.layout.layout_lesson_subject, null, false) as ConstraintLayout
          view?.findViewById<LinearLayout>(R.id.content_container)?.addView(c)
          if (extraData[it] != null) {
            onSubjectCourse(extraData[it] as SubjectCourse, c)
          }
        }
        "picbook" -> {
          val c = LayoutInflater.from(context!!).inflate(R.layout.layout_lesson_base, null, false)
          view?.findViewById<LinearLayout>(R.id.content_container)?.addView(c)
          if (extraData[it] != null) {
            onHuibenLesson(extraData[it] as? HuibenLesson, c)
          }
        }
        "activityIndividualityBanner" -> {
          val c = LayoutInflater.from(context!!).inflate(R.layout.layout_recycler_banner, null, false)
          view?.findViewById<LinearLayout>(R.id.content_container)?.addView(c)
          if (extraData[it] != null) {
            onActivityBanner(extraData[it] as ActivityBanner, it, c)
          }
        }
        "childrensong" -> {
          val c = LayoutInflater.from(context!!).inflate(R.layout.layout_lesson_base, null, false)
          view?.findViewById<LinearLayout>(R.id.content_container)?.addView(c)
          if (extraData[it] != null) {
            onSongLesson(extraData[it] as SongLesson, c)
          }
        }
        "aboutUs" -> {
          val c = LayoutInflater.from(context!!).inflate(R.layout.layout_new_home_company_info, null, false)
          view?.findViewById<LinearLayout>(R.id.content_container)?.addView(c)
          if (extraData[it] != null) {
            onCompanyInfo(extraData[it] as CompanyInfo, c)
          }
        }
      }
    }
  }

  /**
   * Loading is ended only when the load flag is set; showNetErrorIfNoAccount runs in every case.
   */
  override fun showErrorDialog(userVisible: Throwable?, cache: Boolean) {
    Logger.d("onConfigError cache = $cache")
    if (isContentLoaded()) {
      hideLoadingState()
    }

    showNetErrorIfNoAccount()
  }

  companion object {
  }
}

// Views of the layout, looked up by id (in place of the retired kotlinx synthetic accessors).
private val View.lesson_content get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.lesson_content)
/**
 * Each property runs findViewById on every access and searches only the receiver's subtree, so
 * lookups on a section stay inside that section even though both lesson_base sections share the
 * same ids.
 */
private val View.lesson_more get() = findViewById<View>(R.id.lesson_more)
private val View.lesson_name get() = findViewById<android.widget.TextView>(R.id.lesson_name)
private val View.no_lesson_group get() = findViewById<View>(R.id.no_lesson_group)
private val View.recyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
private val View.introduce_banner get() = findViewById<com.dratavia.abc.nhome.views.banner.BannerLayout>(R.id.introduce_banner)
private val View.introduce_title get() = findViewById<android.widget.TextView>(R.id.introduce_title)
private val View.activity_banner get() = findViewById<com.dratavia.abc.nhome.views.banner.BannerLayout>(R.id.activity_banner)
