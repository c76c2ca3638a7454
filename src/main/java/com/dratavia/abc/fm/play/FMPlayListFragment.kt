package com.dratavia.abc.fm.play

import android.annotation.SuppressLint
import com.c.a.f_2
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.bean.FmPlayList
import com.dratavia.abc.bean.Songs
import com.dratavia.abc.c.ToastUtils
import com.dratavia.abc.c.ViewUtils
import com.dratavia.abc.fm2.CenterLayoutManager
import com.dratavia.abc.fm.FMActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_fmplay_list.*

@SuppressLint("ValidFragment")
class FMPlayListFragment(
        val listType: Int,
        val song: Songs?,
        private val titleName: String,
        private val levelId: Int
) : BaseFragment() {

    override fun loadData() {
        // a listType of -1 requests the collection list instead of a course
        val observable = AppConfig.getApi()
                .getFmPlayList(0, levelId, if (listType == -1) "collection" else "course", listType)
                .subscribeOn(c.a.h.a_2.b())
                .observeOn(AndroidSchedulers.mainThread())
        ViewUtils.request(observable, context, requestTag(), { result: FmPlayList ->
            ViewUtils.handleResponse(this, result.code, null, null, {
                fm_play_list_image.apply {
                    ViewUtils.loadImage(this, result.image)
                }
                // This stays "" until a successful load, and playback receives whatever value it
                // has at tap time.
                imageUrl = result.image
                fm_play_list_re.apply {
                    (adapter as FMPlayListAdapter).setItems(result.songs, song)
                }
                // fromCollect false only looks up the song's index; it does not add or remove
                // rows.
                scrollToSong(song, false)
            }, { code: Int ->
                ToastUtils.showToast(this, "获取失败 $code")
            })
        }, {})
    }

    private var imageUrl = ""

    init {
        setPageName(titleName)
    }

    fun scrollToSong(song: Songs?, fromCollect: Boolean) {
        // A listType of -1 marks the collection list, which enables the add and remove path in
        // selectSong.
        val pos = (fm_play_list_re.adapter as FMPlayListAdapter).selectSong(song, fromCollect, listType == -1)
        f_2.c(pos.toString())
        // With no selection (-1), the list scrolls back to the first row.
        fm_play_list_re.smoothScrollToPosition(if (pos == -1) 0 else pos)
    }

    override fun initViews() {
        fm_play_list_re.layoutManager = CenterLayoutManager(context)
        // Playback gets the list type and the cover URL loaded for this list.
        fm_play_list_re.adapter = FMPlayListAdapter({ index, list ->
            (activity as FMActivity).startPlayback(index, list, listType, imageUrl)

        }, { showEmpty ->
            fm_empty_image.apply {
                // The empty image and text are shown only while the list and cover are hidden, and
                // the reverse.
                ViewUtils.setVisible(this, showEmpty)
            }
            fm_empty_tv.apply {
                ViewUtils.setVisible(this, showEmpty)
            }
            fm_play_list_image.apply {
                ViewUtils.setVisible(this, !showEmpty)
            }
            fm_play_list_re.apply {
                ViewUtils.setVisible(this, !showEmpty)
            }
        })
        (activity as FMActivity).setTitle(titleName)
    }
}
