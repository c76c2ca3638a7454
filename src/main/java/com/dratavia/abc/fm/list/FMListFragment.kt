package com.dratavia.abc.fm.list

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseFragment
import com.dratavia.abc.bean.FmLevelList
import com.dratavia.abc.c.ToastUtils
import com.dratavia.abc.c.ViewUtils
import com.dratavia.abc.fm.FMActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_fmlist.*

class FMListFragment : BaseFragment() {
    init {
        setPageName("Acme FM")
    }

    override fun loadData() {
        val observable = AppConfig.getApi().getFmLevelList()
                .subscribeOn(c.a.h.a_2.b())
                .observeOn(AndroidSchedulers.mainThread())
        // The success callback still checks result.code; only an accepted code fills the adapter,
        // and any other code shows it in a toast.
        ViewUtils.request(observable, context, requestTag(), { result: FmLevelList ->
            ViewUtils.handleResponse(this, result.code, null, null, {
                (fm_list_recyclerview.adapter as FMListAdapter).setItems(result.items)
            }, { code: Int ->
                ToastUtils.showToast(this, "请求失败 $code")
            })
        }, {})
    }

    override fun initViews() {
        // The snap helper settles horizontal scrolling so the item nearest the centre aligns to
        // the centre.
        with(LinearSnapHelper()) {
            attachToRecyclerView(fm_list_recyclerview)
        }
        with(fm_list_recyclerview) {
            layoutManager = LinearLayoutManager(this@FMListFragment.context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter needs a non-null context, and taps are forwarded to the host, which must
            // be an FMActivity.
            adapter = FMListAdapter(this@FMListFragment.context!!, { id, name, level ->
                (activity as FMActivity).addPlayListFragment(id, name, level)
            })
        }
    }

}
