/*
 * Shows one list of songs inside FMActivity2, chosen by the "tag" argument: a level list taken
 * from the host activity, or the user's favorites fetched from the API. initViews reads the tag
 * and, for level tags, sets up the RecyclerView with a CenterLayoutManager and an
 * FMFragmentAdapter whose callbacks send playback and favorite changes back to the host activity.
 * initData reads the same tag, so it relies on initViews having run first. For the favorites tags,
 * initData loads the list over the network, updates the activity's title and empty state, and
 * builds the adapter. RxJava calls run on the IO scheduler, deliver on the main thread and are
 * passed the fragment's disposables.
 */
package com.dratavia.abc.fm2

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.bean.Songs
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.subscribeWithBag
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FMFragment : BaseFragment<Presenter, FMActivity2>() {
    /**
     * Stays empty until initViews copies the "tag" argument. A value that matches none of the
     * level or favorites tags makes both init methods do nothing.
     */
    private var tag: String = ""

    /**
     * Returns null because this fragment calls the API and the host activity directly.
     */
    override fun createPresenter(): Presenter? {
        return null
    }

    override fun initViews() {
        tag = arguments?.getString("tag") ?: ""
        // Only the three level tags build the list here. The favorites tags wait for the network
        // response in initData.
        if (tag == "level1" || tag == "level2" || tag == "level3") {
            val level = baseActivity?.getLevelSongs(tag)
            // If the host activity is detached or returns null for this level, the list is left
            // without an adapter.
            if (level != null) {
                requireView().findViewById<RecyclerView>(R.id.fm_rv).layoutManager =
                    CenterLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.fm_rv).adapter = FMFragmentAdapter(
                    level,
                    { songid, levelsSongs ->
                        baseActivity?.setSongs(levelsSongs)
                        baseActivity?.setCurrentSongId(songid)
                        baseActivity?.run { playSong(levelsSongs, songid, cycleMode) }
                    },
                    baseActivity?.favorSongs,
                    FmFavorToggleAction(level, this)::onFavorToggled,
                )
                // indexOfFirst gives -1 when the current song is not in this level. If the current
                // id is in the third row, it gives 2 and the list scrolls there.
                val position = level.indexOfFirst {
                    it.songId == baseActivity?.currentSongId
                }
                requireView().findViewById<RecyclerView>(R.id.fm_rv)
                    .scrollToPosition(position)
            }
        }

    }

    /**
     * Handles favorite toggles for level lists. list is used only to find the Songs object passed
     * to addFavorite, and fragment supplies the host activity, context and disposables.
     */
    internal class FmFavorToggleAction(
        private val list: List<Songs>?,
        private val fragment: FMFragment,
    ) {
        /**
         * c is the song id; b is true to add a favorite and false to remove one.
         */
        fun onFavorToggled(c: String, b: Boolean) {
            // Without a token, no request is sent: uncheckPlay runs and then the login prompt is
            // shown.
            if (!AppConfig.hasToken()) {
                fragment.baseActivity?.uncheckPlay()
                fragment.baseActivity?.promptLogin()
                return
            }
            val addFavorLiveData =
                AppConfig.api.collectSong(if (b) "add" else "cancel", c)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            // A failed stream re-binds the list, so the heart shows the saved state again; only a
            // delivered response reaches handleFragmentApiError.
            addFavorLiveData.subscribeWithBag(
                fragment.context,
                fragment.disposables,
                {
                    fragment.handleFragmentApiError(
                        it.code,
                        message = if (b) "收藏成功" else "取消收藏",
                        errorMsg = if (b) "收藏失败，请重试" else "取消收藏失败，请重试",
                        success = {
                            if (b) {
                                // Looks up the toggled song in this level by id; if it is not
                                // found, addFavorite receives null.
                                fragment.baseActivity?.addFavorite(list?.firstOrNull { it.songId == c })
                            } else {
                                fragment.baseActivity?.removeFavoriteSilently(c)
                            }
                        },
                        cancel = { },
                        relogin = { fragment.baseActivity?.promptLogin() }
                    )
                },
                {
                    fragment.view?.findViewById<RecyclerView>(R.id.fm_rv)?.adapter?.notifyDataSetChanged()
                }
            )
        }
    }

    override fun initData() {
        // Both favorites tags fetch the list; level tags never reach the network here.
        if (tag == "collect" || tag == "collectEmpty") {//收藏
            val fmFavorList = AppConfig.api.fetchFavoriteSongs()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            fmFavorList.subscribeWithBag(
                context,
                disposables,
                {
                    Logger.d(AppConfig.gson.toJson(it))
                    // Any code other than 200 is ignored, and a stream error goes to the empty
                    // callback below, so the view stays as it was.
                    if (it.code == 200) {
                        // The title gets the fetched count, or 0 when data is null.
                        baseActivity?.updateFavorTitle(it.data?.size ?: 0, -1)
                        baseActivity?.dispatchLogin(it.data.isNullOrEmpty())
                        if (it.data.isNullOrEmpty()) {
                            requireView().findViewById<ImageView>(R.id.fm_empty_image).show()
                            requireView().findViewById<TextView>(R.id.fm_empty_tv).show()
                        } else {
                            // The adapter is built from the activity's favorSongs, not from the
                            // fetched it.data. The fetch only sets the count and decides whether
                            // the empty view shows.
                            requireView().findViewById<RecyclerView>(R.id.fm_rv).layoutManager =
                                CenterLayoutManager(context)
                            requireView().findViewById<RecyclerView>(R.id.fm_rv).adapter =
                                FMFragmentAdapter(
                                    baseActivity?.favorSongs
                                        ?: emptyList(),
                                    { songid, list ->
                                        baseActivity?.run { playSong(list, songid, cycleMode) }
                                    },
                                    baseActivity?.favorSongs,
                                    { c, b ->
                                        val addFavorLiveData =
                                            AppConfig.api.collectSong(
                                                if (b) {
                                                    "add"
                                                } else {
                                                    "cancel"
                                                }, c
                                            )
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                        // This handler sends the request without checking for a
                                        // token, unlike FmFavorToggleAction. A relogin response
                                        // prompts login.
                                        addFavorLiveData.subscribeWithBag(
                                            context,
                                            disposables,
                                            {
                                                handleFragmentApiError(
                                                    it.code,
                                                    message = if (b) "收藏成功" else "取消收藏",
                                                    errorMsg = if (b) "收藏失败，请重试" else "取消收藏失败，请重试",
                                                    success = {
                                                        if (!b) {
                                                            // Only a successful removal changes anything: the
                                                            // song leaves the activity's favorites and this
                                                            // adapter's rows, so the favorites tab drops it at
                                                            // once. A successful add leaves the list as it is.
                                                            baseActivity?.removeFavoriteAndRefresh(c)
                                                            requireView().findViewById<RecyclerView>(R.id.fm_rv).apply {
                                                                (adapter as FMFragmentAdapter).removeSong(
                                                                    c
                                                                )
                                                            }
                                                        }
                                                    },
                                                    cancel = { },
                                                    relogin = { baseActivity?.promptLogin() }
                                                )
                                            },
                                            {
                                                // As in FmFavorToggleAction, a failed stream rebinds
                                                // the rows. The nullable view means a late error
                                                // after the view is gone does nothing.
                                                view?.findViewById<RecyclerView>(R.id.fm_rv)?.adapter?.notifyDataSetChanged()
                                            }
                                        )
                                    }
                                )
                            // Highlights the song the activity is currently playing once the
                            // favorites adapter is in place.
                            if (baseActivity != null) {
                                selectSong(baseActivity?.currentSongId ?: "")
                            }
                        }
                    }

                }, { }
            )
        }
    }

    /**
     * Does nothing when the list has no FMFragmentAdapter yet, since the safe cast yields null.
     * requireView throws if this is called while the fragment has no view.
     */
    fun selectSong(id: String) {
        (requireView().findViewById<RecyclerView>(R.id.fm_rv).adapter as? FMFragmentAdapter)?.selectSong(
            id
        )
    }

    /**
     * Passes the id to the adapter's refreshSong. The same no-adapter and requireView rules apply
     * as in selectSong.
     */
    fun removeSongItem(id: String) {
        (requireView().findViewById<RecyclerView>(R.id.fm_rv).adapter as? FMFragmentAdapter)?.refreshSong(
            id
        )
    }


    /**
     * Shows the empty image and text, the same pair initData shows for an empty favorites
     * response.
     */
    fun showEmptyView() {
        requireView().findViewById<TextView>(R.id.fm_empty_tv).show()
        requireView().findViewById<ImageView>(R.id.fm_empty_image).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
