/*
 * Lets the user pick or type a child's English name from a server-provided list split by gender.
 * The name is then either handed back to the hosting LoginInfoActivity or saved to the account.
 * loadKidNames fills NameGroupAdapter and the NameBar. Tapping a grid item marks it selected and
 * plays its audio, which also records it in currentName. The NameBar reaches the grid through
 * invoke to scroll it. Continue uses the typed text, falling back to currentName, while skip saves
 * an empty name.
 */
package com.dratavia.abc.nlogin.info

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.jakewharton.rxbinding2.view.clicks
import com.orhanobut.logger.Logger
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager
import com.dratavia.abc.App
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.AppConfig.api
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.bean.KidName
import com.dratavia.abc.bean.Names
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.AppConfig.gson
import com.dratavia.abc.AppConfig.user
import com.dratavia.abc.AppConfig.isPad
import com.dratavia.abc.nlogin.AuthCallback
import com.dratavia.abc.utils.DateUtils
import com.dratavia.abc.view.NameBar
import com.tencent.stat.StatService
import java.text.SimpleDateFormat
import java.util.Properties
import java.util.concurrent.TimeUnit

class NameFragment : BaseFragment<Presenter, LoginInfoActivity>(), AuthCallback, (Int) -> Unit {
    /**
     * Assigned in setupRecyclerView; scrollToIndex and loadKidNames both use it, so
     * setupRecyclerView must run before either.
     */
    private lateinit var adapter: NameGroupAdapter
    /**
     * Last name tapped in the grid, set by playAudio; used when the text field is blank, so it
     * stays "" if nothing was tapped.
     */
    private var currentName: String = ""
    /**
     * Whole fetchKidNames response, kept so playAudio can read its audioPrefix.
     */
    private var kidName: KidName? = null
    private var disposable: Disposable? = null

    fun unregisterCallback() {
        AuthCallback.unregister(this)
    }

    fun registerCallback() {
        AuthCallback.register(this)
    }

    /**
     * No presenter; requests go straight through api.
     */
    override fun createPresenter(): Presenter? {
        return null
    }

    /**
     * This fragment is passed to NameBar.setItems as an (Int) -> Unit listener, so an index from
     * the bar arrives here.
     */
    override fun invoke(index: Int) {
        scrollToIndex(index)
    }

    /**
     * The index is converted by adapter.flatPositionOf into an adapter position, and offset 0 puts
     * that position at the top of the grid.
     */
    fun scrollToIndex(index: Int) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManage = recyclerView.layoutManager as GridLayoutManager
        val pos = adapter.flatPositionOf(index)
        layoutManage.scrollToPositionWithOffset(pos, 0)
    }

    override fun initData() {
        // With isOnlyOne the activity's isBoy decides, defaulting to boy names; otherwise step 0
        // means boy, and the same step is later sent as the gender.
        val isBoy = if (baseActivity?.isOnlyOne == true) {
            baseActivity?.isBoy ?: true
        } else {
            baseActivity?.step == 0
        }
        loadKidNames(isBoy)
    }

    override fun initViews() {
        setupRecyclerView()
        // throttleFirst drops further taps within one second of a handled one, so a double tap
        // does not submit twice.
        requireView().findViewById<TextView>(R.id.button).clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            StatService.trackCustomKVEvent(App.getInstance(), "sign_up_nickname_continue", Properties())
            val name = requireView().findViewById<EditText>(R.id.editName).text.trim().toString()
            // In isOnlyOne mode the name is only returned to the activity, with no API call.
            if (baseActivity?.isOnlyOne == true) {
                baseActivity?.name = name.ifBlank { currentName }
                baseActivity?.finishWithResult()
            } else {
                updateUser2(name.ifBlank { currentName })
            }
        }.addToDisposeBag(disposables)
        requireView().findViewById<TextView>(R.id.skip).clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Skip saves the account with an empty English name.
            updateUser2("")
        }.addToDisposeBag(disposables)
    }

    private fun updateUser2(name: String) {
        // step is sent in string form, e.g. 0 becomes "0", and on success the same string is
        // stored as the user's gender.
        api.addUser("${baseActivity?.step}", "", name, baseActivity?.birthday ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.d(gson.toJson(it))
                // Only the success branch changes the cached user and closes the screen; failure
                // codes and request errors just show a toast.
                handleFragmentApiError(it.code, null, null,
                    success = {
                        user?.gender = baseActivity?.step.toString()
                        user?.eng_name = name
                        val birthDate = baseActivity?.birthday ?: ""
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                        val date = simpleDateFormat.parse(birthDate)
                        user?.birth = date.time
                        user?.age = DateUtils.INSTANCE.yearsSince(date).toString()
                        context?.let {
                            // Announces the user change as a local broadcast inside the app
                            // process.
                            LocalBroadcastManager.getInstance(it)
                                .sendBroadcast(Intent("com.dratavia.abc.change.user"))
                        }
                        baseActivity?.finishWithResult()
                    },
                    other = {
                        context?.showToast("修改失败")
                    }
                )
            }, { context?.showToast("修改失败") }).addToDisposeBag(disposables)

    }

    private fun setupRecyclerView() {
        val activity = requireContext()
        adapter = NameGroupAdapter(activity, disposables, { groupPosition, childPosition, enName: String, chineseName: String, holder ->
            // only react when the holder is still bound to this item
            if (holder.itemView.tag as String == "${groupPosition}_$childPosition") {
                // Selection is keyed by the same "group_child" tag string, e.g. "1_4" for child 4
                // of group 1.
                adapter.setSelectedTag("${groupPosition}_$childPosition")
                disposable?.dispose()
                playAudio(enName)
            }
        })
        val spanCount = if (isPad) 4 else 3
        val offsetGap = requireContext().getDimensionPixelSize(R.dimen.pt_17)
        val endGap = requireContext().getDimensionPixelSize(R.dimen.pt_27)
        // Width left after spanCount items of pt_100 plus both gaps, e.g. 1080 px with pt_100 =
        // 300, offset 51 and end 81 gives 1080 - 900 - 51 - 81 = 48.
        val itemWidth = resources.displayMetrics.widthPixels - requireContext().getDimensionPixelSize(R.dimen.pt_100) * spanCount - offsetGap - endGap
        val itemDecoration = GroupItemDecoration(itemWidth, offsetGap, endGap, spanCount, adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GroupedGridLayoutManager(requireContext(), spanCount, this@NameFragment.adapter)
            // Only phones get the gap decoration; tablets get none.
            if (!isPad) addItemDecoration(itemDecoration)
            adapter = this@NameFragment.adapter
        }

    }

    private fun loadKidNames(isBoy: Boolean) {
        // The error callback passed to subscribeWithBag is empty, so a failed request leaves the
        // grid empty.
        api.fetchKidNames()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithBag(requireContext(), disposables, {
                handleFragmentApiError(it.code, null, "获取失败，请重试",
                    success = {
                        kidName = it
                        adapter.setNames(
                            if (isBoy) {
                                // Bar and grid are fed from the same list, so a bar index matches
                                // the list index that reaches scrollToIndex.
                                showNameBar(it.boy)
                                it.boy
                            } else {
                                showNameBar(it.girl)
                                it.girl
                            }
                        )
                    },
                    cancel = {}
                )
            }, {})
    }

    private fun showNameBar(names: List<Names>?) {
        // A null list leaves the bar unchanged.
        names?.map {
            it.name
        }?.let {
            requireView().findViewById<NameBar>(R.id.nameBar).setItems(it, this)
        }
    }

    private fun playAudio(enName: String) {
        // Recording the name here means continue uses whichever name was last played.
        currentName = enName
        // The path is audioPrefix plus the lowercased name plus ".mp3", e.g. "Amy" gives prefix +
        // "amy.mp3".
        IjkAudioPlayer.instance
            .playCached("${kidName?.audioPrefix}${enName.lowercase()}.mp3", false, null)
    }
}
