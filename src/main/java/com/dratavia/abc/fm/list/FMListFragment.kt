/*
 * Shows a horizontal, snapping list of FM levels loaded from the API and passes a tapped level to
 * the host activity so it can open that level's play list. initViews installs the FMListAdapter
 * before the request result arrives, because the success callback in initData casts the existing
 * adapter and only swaps its items. The request runs on the io scheduler, the result is delivered
 * on the main thread, and the subscription is held in disposables. The host activity must be an
 * FMActivity.
 */
package com.dratavia.abc.fm.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.bean.FmLevelList
import com.dratavia.abc.extensions.handleFragmentApiError
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.fm.FMActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FMListFragment : BaseFragment<Presenter, BaseActivity<*>>() {
    /**
     * Looked up again on every access through requireView, so reading it before the view exists or
     * after it is destroyed throws.
     */
    private val fm_list_recyclerview get() = requireView().findViewById<RecyclerView>(R.id.fm_list_recyclerview)

    init {
        pageTag = "Acme FM"
    }

    override fun createPresenter(): Presenter? = null

    override fun initData() {
        val observable = AppConfig.api.getFmLevelList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The result code goes to handleFragmentApiError with one callback that fills the adapter
        // and one that toasts the code; the stream's own error callback is empty.
        observable.subscribeWithBag(context, disposables, { result: FmLevelList ->
            handleFragmentApiError(result.code, null, null, {
                (fm_list_recyclerview.adapter as FMListAdapter).setItems(result.items)
            }, { code: Int ->
                context?.showToast("请求失败 $code")
            })
        }, {})
    }

    override fun initViews() {
        // The snap helper makes a fling settle with one item centred.
        with(LinearSnapHelper()) {
            attachToRecyclerView(fm_list_recyclerview)
        }
        with(fm_list_recyclerview) {
            layoutManager = LinearLayoutManager(this@FMListFragment.context, LinearLayoutManager.HORIZONTAL, false)
            // context!! throws if the fragment is detached, and the tap callback casts the host to
            // FMActivity.
            adapter = FMListAdapter(this@FMListFragment.context!!, { id, name, level ->
                (activity as FMActivity).addPlayListFragment(id, name, level)
            })
        }
    }

}
