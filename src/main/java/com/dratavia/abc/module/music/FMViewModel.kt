/*
 * Drives an FM-style music screen. It fetches the grouped song lists and the liked songs through
 * FmApi, restores the last played song, toggles likes and loads lyrics into a list sorted by time.
 * Results reach the UI only through LiveData, posted from coroutines started by showLoadingView or
 * launchTask. Every request follows the same result-code policy: 200 is success, 499 clears the
 * login flag and posts 0 to MajorResourceHolder.loginState if the user was logged in, and any
 * other code throws ApiException. songLrc rebuilds the shared lecList that updateLyricByPosition
 * reads.
 */
package com.dratavia.abc.module.music

import request.LrcNet
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dratavia.abc.module.music.bean.FmLec
import com.dratavia.abc.module.music.bean.FmLikeResult
import com.dratavia.abc.module.music.bean.FmList
import com.dratavia.abc.module.music.bean.Song
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.showLoadingView
import settings.AppSettings
import util.AppLog
import kotlinx.coroutines.Job
import musicapi.FmApi
import resource.MajorResourceHolder
import storage.SpStore
import request.ApiException
import request.serialize
import request.launch as launchTask

class FMViewModel : BaseViewModel() {

    /**
     * 播放位置控制点
     */
    val playPosition = MutableLiveData<Int>()
    val fmListLiveData = MutableLiveData<List<FmList>>()
    val songLiveData = MutableLiveData<Song>()
    val collectedLiveData = MutableLiveData<Boolean>()
    val lyricLiveData = MutableLiveData<String>()
    val listPosition = MutableLiveData<Int>()
    val likeResultLiveData = MutableLiveData<FmLikeResult>()
    /**
     * Rebuilt by songLrc for each song. It starts with the song title at position 0, so the title
     * shows until the first timed line is reached.
     */
    var lecList = ArrayList<FmLec>()
    val songListLiveData = MutableLiveData<List<Song>>()

    /**
     * The whole request runs inside view?.showLoadingView, so a null view means nothing is loaded.
     */
    fun loadLikeList(view: View?) {
        view?.showLoadingView {
            val result = FmApi.fmNet.getLikeList()
            when (result.code) {
                200 -> {
                    songListLiveData.postValue(result.data)
                }
                499 -> {
                    if (AppSettings.isLogin()) {
                        AppSettings.setLogin(false)
                        MajorResourceHolder.loginState.postValue(0)
                    }
                }
                else -> {
                    throw ApiException(result.msg ?: "服务器异常")
                }
            }
        }
    }

    fun initData(view: View?) {
        view?.showLoadingView {
            val user = AppSettings.getUser()
            // Starts from the user's course level, or 0 if there is none. A saved last song found
            // in the lists overrides it below.
            var level = user?.course_position?.level ?: 0
            val result = FmApi.fmNet.getList()
            when (result.code) {
                200 -> {
                    val fmListList = result.data ?: throw ApiException("获取列表失败")
                    var lastSong: Song? = null
                    val lastSongId = SpStore.get(AppSettings.getUserKey() + "_last_song") ?: ""
                    if (lastSongId.isNotEmpty()) {
                        // The loop does not stop at a match, so if the saved id appears in several
                        // groups, the last matching group sets level and lastSong.
                        fmListList.forEachIndexed { index, fmList ->
                            fmList.list.find {
                                it.songId == lastSongId
                            }?.also {
                                level = index
                                lastSong = it
                            }
                        }
                    }
                    // Clamps the level to the last group index. For example, level 5 with 3 groups
                    // becomes 2.
                    if (level >= fmListList.size) {
                        level = fmListList.size - 1
                    }
                    if (lastSong == null) {
                        // Falls back to the first song of the selected group when no saved song
                        // was found.
                        lastSong = fmListList[level].list.first()
                    }
                    lastSong?.isPlaying = true
                    fmListLiveData.postValue(fmListList)
                    listPosition.postValue(level)
                    // playPosition is kept within the number of levelConfigs in the loaded
                    // resources. For example, level 4 with 3 configs posts 0. It is also 0 while
                    // those resources are absent, because size is then 0.
                    val size = MajorResourceHolder.getResources().value?.songPage?.levelConfigs?.size ?: 0
                    if (level < size) {
                        playPosition.postValue(level)
                    } else {
                        playPosition.postValue(0)
                    }
                    // The selected song is posted only when the first group has isExpandMember
                    // set.
                    if (fmListList.first().isExpandMember) {
                        songLiveData.postValue(lastSong)
                    }
                }
                499 -> {
                    if (AppSettings.isLogin()) {
                        AppSettings.setLogin(false)
                        MajorResourceHolder.loginState.postValue(0)
                    }
                }
                else -> {
                    throw ApiException(result.msg ?: "服务器异常")
                }
            }
        }
    }

    private var songJob: Job? = null

    /**
     * isCollected is the requested state: true sends "add" and false sends "cancel".
     */
    fun songLike(song: Song, isCollected: Boolean, position: Int) {
        // The first lambda gets a message, which is shown as a toast. It then sets the song to the
        // opposite of the requested state and posts a FmLikeResult with success false.
        launchTask({
            AppLog.showToast(it)
            song.isCollected = !isCollected
            likeResultLiveData.postValue(FmLikeResult(song, isCollected, false, position))
            // Only when position is -1 are the cached groups patched. In each group, only the
            // first song with a matching id is changed, in place and without reposting
            // fmListLiveData.
            if (position == -1) {
                //更新收藏/取消收藏列表
                fmListLiveData.value?.forEach {
                    it.list.firstOrNull {
                        it.songId == song.songId
                    }?.isCollected = !isCollected
                }
            }
        }) {
            val result = FmApi.fmNet.addLikeOrRemove(if (isCollected) "add" else "cancel", song.songId)
            when (result.code) {
                200 -> {
                    AppLog.showToast(if (isCollected) "收藏成功" else "取消收藏")
                    likeResultLiveData.postValue(FmLikeResult(song, isCollected, true, position))
                    if (position == -1) {
                        //更新收藏/取消收藏列表
                        fmListLiveData.value?.forEach {
                            it.list.firstOrNull {
                                it.songId == song.songId
                            }?.isCollected = isCollected
                        }
                    }
                }
                499 -> {
                    if (AppSettings.isLogin()) {
                        AppSettings.setLogin(false)
                        MajorResourceHolder.loginState.postValue(0)
                    }
                }
                else -> {
                    throw ApiException(result.msg ?: "服务器异常")
                }
            }
        }
    }

    fun songLrc(song: Song) {
        // Cancels the previous lyric load so that it stops adding lines to lecList once a newer
        // song's load has begun.
        songJob?.cancel()
        songJob = launchTask {
            // The cache key hashes both the id and the lyric URL, so a changed URL leads to a
            // fresh download.
            val musicId = AppLog.md5(song.songId + "_" + song.lrcUrl)
            lecList = arrayListOf()
            lecList.add(FmLec(0, song.title))
            val fileContent = DownloadManager.getInstance()?.query("fm", musicId)
            if (fileContent != null) {
                // Reads back the JSON array that the save call below stored for this key.
                val lrc: Array<FmLec> = AppSettings.getGson().fromJson(fileContent.value, Array<FmLec>::class.java)
                lrc.forEach {
                    lecList.add(it)
                }
            } else {
                val lrc = LrcNet.lrc(song.lrcUrl)
                lrc.replace("\r", "").split("\n").forEach {
                    if (it.isNotEmpty()) {
                        // Keeps only lines with exactly one tag and non-empty text. "[00:12.50]Hi"
                        // is kept, "[00:12.50][00:20.00]Hi" splits into 3 parts and is dropped,
                        // and "[ti:Name]" has empty text and is dropped.
                        val strings = it.split("]")
                        if (strings.size == 2 && strings[1].isNotEmpty()) {
                            // Drops the leading "[" of the tag. For "01:02.30" this gives
                            // (1*60+2)*1000+300 = 62300.
                            val position = parseTimeToMillis(strings[0].drop(1))
                            lecList.add(FmLec(position, strings[1]))
                        }
                    }
                }
                DownloadManager.getInstance()?.save("fm", lecList.serialize(), musicId)
            }
            // Sorting by position lets updateLyricByPosition take the last entry at or before the
            // playback time.
            if (lecList.size > 1) {
                lecList.sortWith(Comparator { o1, o2 ->
                    compareValues(o1.position, o2.position)
                })
            }
        }
    }

    /**
     * 根据进度更新歌词
     */
    fun updateLyricByPosition(position: Long) {
        // With entries at 0, 62300 and 70000, position 65000 selects the 62300 line. An empty list
        // posts null.
        val fmLec = lecList.lastOrNull {
            position >= it.position
        }
        lyricLiveData.postValue(fmLec?.value)
    }

    fun updateList() {
        launchTask {
            val result = FmApi.fmNet.getList()
            when (result.code) {
                200 -> {
                    val fmListList = result.data ?: throw ApiException("获取列表失败")
                    fmListLiveData.postValue(fmListList)
                    // Re-posts the current group index, defaulting to 0, so observers keep the
                    // same group after the refreshed list arrives.
                    listPosition.postValue(listPosition.value ?: 0)
                }
                499 -> {
                    if (AppSettings.isLogin()) {
                        AppSettings.setLogin(false)
                        MajorResourceHolder.loginState.postValue(0)
                    }
                }
                else -> {
                    throw ApiException(result.msg ?: "服务器异常")
                }
            }
        }
    }


    private fun parseTimeToMillis(time: String): Long {
        // The fraction is padded on the right to three digits and then cut to three, so ".5"
        // counts as 500 ms and ".3456" as 345 ms.
        val times = time.split(":", ".")
        // Expects minutes, seconds and hundredths ("mm:ss.xx" or "mm:ss:xx"). Fewer parts throw
        // IndexOutOfBoundsException, and non-digits throw NumberFormatException.
        return (((times[0].toLong() * 60) + times[1].toLong()) * 1000) + times[2].padEnd(3, '0').take(3).toLong()
    }

    companion object

}
