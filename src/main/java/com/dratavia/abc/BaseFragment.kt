/*
 * Provides the base class for fragments bound to a BaseActivity subclass and a Presenter. Setup
 * runs in onActivityCreated: views first, then the presenter, then the data. onLazyLoad runs when
 * a hidden fragment is shown again, and on a resume that follows a pause while autoRefresh is set.
 * The presenter and listener are released with the view, and the Rx subscriptions are released
 * with the fragment.
 */
package com.dratavia.abc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratavia.abc.extensions.pageLayoutId
import com.dratavia.abc.utils.JsonWrapper
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment<T : Presenter, A : BaseActivity<*>> : Fragment(){
    open var baseActivity: A? = null
    protected var presenter: T ?= null
    var pageTag = ""
    /**
     * True from onActivityCreated until the next onPause, so the first resume after setup does not
     * reload the data initData just loaded.
     */
    private var activityCreated = false
    protected val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * A subclass can clear this to skip the lazy load on the next resume; onPause sets it back, so
     * only one resume is skipped.
     */
    protected var autoRefresh = true
    private var listener : ((t: JsonWrapper)->Unit) ? = null

    init{
        // Makes arguments non-null from construction until putArguments replaces the Bundle.
        arguments = Bundle()
    }
    abstract fun initViews()
    abstract fun initData()
    abstract fun createPresenter(): T?

    open fun onVisibilityChanged(visible:Boolean){

    }

    open fun getLayoutId(): Int {
        return pageLayoutId
    }
    open fun onLazyLoad(){
    }
    open fun onVisible(){}
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created after initViews, so initViews cannot use it, while initData
        // sees it, possibly null.
        initViews()
        presenter = createPresenter()
        initData()
        activityCreated = true
    }

    /**
     * Recurses through child fragments; children that are not BaseFragment, and their own
     * children, are not reached.
     */
    open fun dispatchIntent(intent: Intent){
        for (f in childFragmentManager.fragments){
            if (f is BaseFragment<*, *>){
                f.dispatchIntent(intent)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The null parent means the container's layout params are not applied to the inflated
        // root.
        return inflater.inflate(getLayoutId(),null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
        presenter = null
        setListener2(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, the composite stays disposed, so anything added later is disposed at
        // once.
        disposables.apply {
            dispose()
            clear()
        }
    }

    open fun setListener2(listener: ((t: JsonWrapper) -> Unit)?) {
        this.listener = listener
    }
    open fun getListener(): ((t: JsonWrapper) -> Unit)?{
        return listener
    }

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        baseActivity = activity as A
    }

    override fun onDetach() {
        super.onDetach()
        baseActivity = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            onLazyLoad()
        }
    }

    override fun onResume() {
        super.onResume()

        // Only a resume after a pause qualifies, and only while visible and autoRefresh is set.
        if (!activityCreated && !isHidden && autoRefresh){
            onLazyLoad()
        }
    }

    override fun onPause() {
        super.onPause()
        activityCreated = false
        autoRefresh = true
    }

    /**
     * Replaces the whole Bundle, so earlier arguments are lost. Values of other types are skipped,
     * and branches are tried in order, so a String matches the CharSequence case.
     */
    open fun putArguments(vararg msg: Pair<String, Any>){
        val b = Bundle()
        for (m in msg){
            val value = m.second
            when(value){
                is Int -> { b.putInt(m.first, value) }
                is Long -> { b.putLong(m.first, value) }
                is CharSequence -> { b.putCharSequence(m.first, value) }
                is String -> { b.putString(m.first, value) }
                is Float -> { b.putFloat(m.first, value) }
                is Double -> { b.putDouble(m.first, value) }
                is Char -> { b.putChar(m.first, value) }
                is Short -> { b.putShort(m.first, value) }
                is Boolean -> { b.putBoolean(m.first, value) }
            }
        }
        arguments = b
    }

}
