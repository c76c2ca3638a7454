/*
 * Drives the home screen list: setDatas stores HomeContentInfo entries, getItemViewType turns each
 * entry's type string into a companion constant, onCreateViewHolder inflates a layout for that
 * constant, and onBindViewHolder casts the item view to the matching custom view and gives it a
 * click callback. The callbacks log an event through the activity, then open another activity or a
 * web page, or show the activity's pending dialog. The CompositeDisposable and itemClick come from
 * the caller and are passed on to the child views and to the about-us banner adapter.
 */
package com.dratavia.abc.nhome.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.BannerDetails
import com.dratavia.abc.bean.CompanyInfo
import com.dratavia.abc.bean.HomeContentInfo
import com.dratavia.abc.bean.HuibenLesson
import com.dratavia.abc.bean.SongLesson
import com.dratavia.abc.bean.SubjectCourse
import com.dratavia.abc.bean.SystemLesson
import com.dratavia.abc.extensions.openWebActivityForResult
import com.dratavia.abc.fm2.FMActivity2
import com.dratavia.abc.lessonpath.LessonPathPadActivity
import com.dratavia.abc.lessonschedule.LessonScheduleActivity
import com.dratavia.abc.nhome.MainActivity
import com.dratavia.abc.nhome.views.HuibenCourseView
import com.dratavia.abc.nhome.views.SongCourseView
import com.dratavia.abc.nhome.views.SubjectView
import com.dratavia.abc.nhome.views.SystemCourseView
import com.dratavia.abc.nhome.views.banner.BannerAdapter
import com.dratavia.abc.nhome.views.banner.BannerLayout
import com.dratavia.abc.selectlevel.SelectLevelActivity
import java.io.Serializable

class HomeContentAdapter(val activity: MainActivity, private val disposeBag: CompositeDisposable, private val itemClick: ((Any, Int) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val SUBJECT_VIEW = 1
        const val BANNER_VIEW = 2
        const val HOME_TOP_VIEW = 3
        const val ABOUT_US_VIEW = 4
        const val SONG_VIEW = 5
        const val PICBOOK_VIEW = 6
    }
    /**
     * Entries may be null; a null entry gets view type 0 and is never bound, since
     * onBindViewHolder returns when its data is null.
     */
    private val items = ArrayList<HomeContentInfo<*>?>()

    /**
     * Replaces the whole content by copying datas into items, so later changes to the caller's
     * list are not seen until setDatas is called again; notifyDataSetChanged then rebinds every
     * row.
     */
    fun setDatas(datas: List<HomeContentInfo<*>?>) {
        items.clear()
        datas.forEach {
            items.add(it)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The numeric cases equal the companion constants (2 BANNER_VIEW, 3 HOME_TOP_VIEW, 4
        // ABOUT_US_VIEW, 5 SONG_VIEW, 6 PICBOOK_VIEW, 1 SUBJECT_VIEW); any other type, such as the
        // 0 given to unknown type strings, gets an empty plain View.
        val view = when (viewType) {
            2 -> LayoutInflater.from(activity).inflate(R.layout.layout_new_home_banner_item, parent, false)
            3 -> LayoutInflater.from(activity).inflate(R.layout.layout_new_home_subject, parent, false)
            4 -> LayoutInflater.from(activity).inflate(R.layout.layout_new_home_company_info, parent, false)
            5 -> LayoutInflater.from(activity).inflate(R.layout.layout_new_home_song, parent, false)
            6 -> LayoutInflater.from(activity).inflate(R.layout.layout_new_home_huiben, parent, false)
            1 -> LayoutInflater.from(activity).inflate(R.layout.layout_new_home_major, parent, false)
            else -> View(activity)
        }
        // One plain holder serves every type, and onBindViewHolder reaches the custom views by
        // casting itemView, so each layout's root must be the class cast to for its type or
        // binding throws ClassCastException.
        return ViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Unknown or null type strings fall through to super.getItemViewType, which returns 0, and
        // 0 matches no layout case and no bind branch.
        val type = items[position]?.type
        return when (type) {
            "activityBanner" -> BANNER_VIEW
            "themeLesson" -> Companion.HOME_TOP_VIEW
            "aboutUs" -> ABOUT_US_VIEW
            "systemLesson" -> SUBJECT_VIEW
            "picbook" -> PICBOOK_VIEW
            "childrensong" -> Companion.SONG_VIEW
            else -> super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]?.data ?: return
        // Each branch also checks the data class, so an entry whose type string and data class
        // disagree is left unbound instead of failing.
        when (getItemViewType(position)) {
            HOME_TOP_VIEW -> {
                // The click reports its grid cell as the event label, for example row 2 and column
                // 3 give "2_3", and a null pageUrl becomes an empty string before the page opens.
                if (data is SubjectCourse) {
                    (holder.itemView as SubjectView).bindCourse(data) { pageUrl, landscape, row, column ->
                        activity.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "subject_course", "${row}_$column")
                        // Only logged-in users may open the course page
                        if (AppConfig.hasToken()) {
                            activity.openWebActivityForResult(pageUrl.orEmpty(), isPortrait = !landscape)
                        } else {
                            activity.showPendingDialog()
                        }
                    }
                }
            }
            SUBJECT_VIEW -> {
                if (data is SystemLesson) {
                    (holder.itemView as SystemCourseView).bindLesson(data) { type, itemData ->
                        when (type) {
                            // Callback type 1 always goes to level selection with toPath set; type
                            // 0 defers to itemData.toPage, and any other type does nothing.
                            1 -> {
                                activity.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "to_course_level", null)
                                val intent = Intent(activity, SelectLevelActivity::class.java)
                                intent.putExtra("level", itemData.level)
                                intent.putExtra("toPath", true)
                                intent.putExtra("from", "home")
                                activity.startActivity(intent)
                            }
                            0 -> {
                                // toPage 0 opens the lesson path, 1 the lesson schedule, 2 a web
                                // page whose orientation is the inverse of landscape, and 3 level
                                // selection; other values are ignored.
                                when (itemData.toPage) {
                                    0 -> {
                                        activity.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "to_course_path", null)
                                        val intent = Intent(activity, LessonPathPadActivity::class.java)
                                        intent.putExtra("level", itemData.level)
                                        activity.startActivity(intent)
                                    }
                                    1 -> {
                                        // A null cid is passed on as an empty string.
                                        LessonScheduleActivity.start(activity, itemData.cid ?: "", true, "", itemData.level)
                                    }
                                    2 -> {
                                        activity.openWebActivityForResult(itemData.pageUrl.orEmpty(), isPortrait = !itemData.landscape)
                                    }
                                    // Starts the same level selection as callback type 1, but
                                    // without logging an event.
                                    3 -> {
                                        val intent = Intent(activity, SelectLevelActivity::class.java)
                                        intent.putExtra("level", itemData.level)
                                        intent.putExtra("toPath", true)
                                        intent.putExtra("from", "home")
                                        activity.startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            SONG_VIEW -> {
                if (data is SongLesson) {
                    (holder.itemView as SongCourseView).bindSongs(data.song, disposeBag) { songId, level, id, toSongList ->
                        activity.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "to_children_music", null)
                        val intent = Intent(activity, FMActivity2::class.java)
                        // When toSongList is true the player activity opens with no extras;
                        // otherwise the song id, level and id are passed so it can start from that
                        // song.
                        if (!toSongList) {
                            intent.putExtra("songId", songId)
                            intent.putExtra("level", level)
                            intent.putExtra("id", id)
                        }
                        activity.startActivity(intent)
                    }
                }
            }
            PICBOOK_VIEW -> {
                if (data is HuibenLesson) {
                    (holder.itemView as HuibenCourseView).bindItems(data.picbook, disposeBag) { pageUrl, landscape, further ->
                        var url = pageUrl
                        var land = landscape
                        // The further flag swaps both the URL and the orientation for those in
                        // data.further, so the tapped item's own pageUrl and landscape are ignored
                        // in that case.
                        if (further) {
                            url = data.further.pageURL
                            land = data.further.landscape
                        }
                        activity.trackEvent(if (AppConfig.isPad) "home_pad" else "home_phone", "to_picture_book", null)
                        activity.openWebActivityForResult(url.orEmpty(), isPortrait = !land)
                    }
                }
            }
            ABOUT_US_VIEW -> {
                if (data is CompanyInfo) {
                    // Each video becomes one banner entry built from its video URL, picture URL
                    // and name; an empty video list gives an empty banner.
                    val list = ArrayList<BannerDetails>()
                    data.videos.forEach {
                        list.add(BannerDetails(it.videoURL, it.picURL, null, it.videoName, true))
                    }
                    // A new BannerAdapter is built on every bind and receives the nullable
                    // itemClick as it is.
                    val adapter = BannerAdapter(activity, R.layout.layout_new_home_introduce_banner_item, itemClick)
                    adapter.setData(list)
                    // The safe call skips setting the adapter if the inflated layout has no
                    // introduce_banner view.
                    holder.itemView.findViewById<BannerLayout>(R.id.introduce_banner)?.setAdapter(adapter)
                }
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Serializable so it can be put into an Intent extra or Bundle; every field has a default, so
     * it can also be built with no arguments.
     */
    data class ItemClickBean (
            var level: Int = 0,
            var cid: String? = null,
            var toPage: Int = 0,
            var pageUrl: String? = null,
            var landscape: Boolean = false,
            var type: String? = null,
            var position: Int = 0
    ): Serializable
}
