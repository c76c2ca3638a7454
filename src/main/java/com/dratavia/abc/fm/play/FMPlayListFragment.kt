/*
 * Shows the songs of one level, or of the user's collection, under a cover image, starts playback
 * through FMActivity when a row is tapped, and switches to an empty state when there are no songs.
 * Its constructor values live in the arguments and the getters read them back. initViews installs
 * the adapter and its callbacks; the request in initData later fills that adapter, stores the
 * cover URL and highlights the song passed in. The host activity must be an FMActivity.
 */
package com.dratavia.abc.fm.play

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.bean.FmPlayList
import com.dratavia.abc.bean.Songs
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.loadImage
import com.dratavia.abc.extensions.setVisibleOrGone
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.fm2.CenterLayoutManager
import com.dratavia.abc.fm.FMActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("ValidFragment")
class FMPlayListFragment(
        listType: Int = 0,
        song: Songs? = null,
        titleName: String = "",
        levelId: Int = 0
) : BaseFragment<Presenter, BaseActivity<*>>() {
    // The values live in the arguments: on rotation or process restore the framework rebuilds the
    // fragment through the no-arg constructor and hands the saved arguments back.
    init {
        arguments = Bundle().apply { putInt("listType", listType); putParcelable("song", song); putString("titleName", titleName); putInt("levelId", levelId) }
    }
    /**
     * Each getter reads the arguments on every access; requireArguments throws if no arguments are
     * set.
     */
    val listType get() = requireArguments().getInt("listType")
    val song: Songs? get() = requireArguments().getParcelable("song")
    private val titleName get() = requireArguments().getString("titleName", "")
    private val levelId get() = requireArguments().getInt("levelId")
    private val fm_play_list_re get() = requireView().findViewById<RecyclerView>(R.id.fm_play_list_re)
    private val fm_play_list_image get() = requireView().findViewById<android.widget.ImageView>(R.id.fm_play_list_image)
    private val fm_empty_image get() = requireView().findViewById<View>(R.id.fm_empty_image)
    private val fm_empty_tv get() = requireView().findViewById<View>(R.id.fm_empty_tv)

    override fun createPresenter(): Presenter? = null

    override fun initData() {
        // a listType of -1 requests the collection list instead of a course
        val observable = AppConfig.api
                .getFmPlayList(0, levelId, if (listType == -1) "collection" else "course", listType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeWithBag(context, disposables, { result: FmPlayList ->
            handleFragmentApiError(result.code, null, null, {
                fm_play_list_image.apply {
                    loadImage(result.image)
                }
                // Stored so the tap callback can hand the cover URL to startPlayback; until the
                // list loads it stays at its initial value.
                imageUrl = result.image
                fm_play_list_re.apply {
                    (adapter as FMPlayListAdapter).setItems(result.songs, song)
                }
                // Runs selectSong's normal-list branch, which recomputes the matching row and
                // scrolls to it.
                scrollToSong(song, false)
            }, { code: Int ->
                context?.showToast("获取失败 $code")
            })
        }, {})
    }

    private var imageUrl = ""

    /**
     * In an init block titleName resolves to the constructor parameter, which shadows the
     * property, not to the arguments getter.
     */
    init {
        pageTag = titleName
    }

    /**
     * fromCollect and listType == -1 choose which branch of selectSong runs. A result of -1 (no
     * match, or the song was just removed) scrolls to the top instead.
     */
    fun scrollToSong(song: Songs?, fromCollect: Boolean) {
        val pos = (fm_play_list_re.adapter as FMPlayListAdapter).selectSong(song, fromCollect, listType == -1)
        Logger.d(pos.toString())
        fm_play_list_re.smoothScrollToPosition(if (pos == -1) 0 else pos)
    }

    override fun initViews() {
        fm_play_list_re.layoutManager = CenterLayoutManager(context)
        // A tap starts playback with the list type, the adapter's live song list, the tapped index
        // and the stored cover URL.
        fm_play_list_re.adapter = FMPlayListAdapter({ index, list ->
            (activity as FMActivity).startPlayback(listType, list, index, imageUrl)

        }, { showEmpty ->
            fm_empty_image.apply {
                // The empty image and text are shown only when the list and cover are hidden, and
                // the reverse.
                setVisibleOrGone(showEmpty)
            }
            fm_empty_tv.apply {
                setVisibleOrGone(showEmpty)
            }
            fm_play_list_image.apply {
                setVisibleOrGone(!showEmpty)
            }
            fm_play_list_re.apply {
                setVisibleOrGone(!showEmpty)
            }
        })
        (activity as FMActivity).setTitle(titleName)
    }
}
