/*
 * Shows a registration-success screen whose countdown closes the host activity after three
 * one-second ticks unless the home button closes it first. showTitle sets the title and starts an
 * RxJava interval whose ticks update a remaining-seconds label on the main thread. The
 * subscription is passed to ViewUtils.bindDisposable along with the base fragment's disposables.
 * Views are looked up through a per-fragment id cache, which is emptied when the view is destroyed
 * so a recreated view never gets stale widgets.
 */
package com.dratavia.abc.login;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.dratavia.R;
import com.dratavia.abc.BaseFragment;
import com.dratavia.abc.common.ViewUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class RegisterSuccessFragment extends BaseFragment {
    private HashMap _$_findViewCache;

    @Override
    public View findCachedView(int id) {
        // The cache is created lazily on first lookup.
        if (this._$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            // Before onCreateView or after onDestroyView there is no root, so null is returned and
            // nothing is cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            // A missing id stores null, so the next call finds no cached view and searches again.
            _$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override // com.dratavia.abc.BaseFragment
    public void initData() {
    }

    public final void showTitle(String title) {
        TextView register_success_title = (TextView) findCachedView(R.id.register_success_title);
        register_success_title.setText(title);
        // counts down once per second and closes the screen on the third tick
        Disposable subscribe = Observable.interval(1L, TimeUnit.SECONDS).take(3L).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer() {
            public final void onTick(Long it) {
                // interval emits 0, 1, 2 and take(3) stops there: ticks 0 and 1 show (3 - 0) - 1 =
                // 2 and then 1 seconds left, and tick 2 finishes the activity about three seconds
                // after showTitle.
                if (it == null || it.longValue() != 2L) {
                    TextView register_success_tv = (TextView) RegisterSuccessFragment.this.findCachedView(R.id.register_success_tv);
                    register_success_tv.setText(((3 - it.longValue()) - 1) + "秒后自动进入首页");
                } else {
                    FragmentActivity activity = RegisterSuccessFragment.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }

            @Override
            public void accept(Object o) {
                // Adapts the raw Consumer callback to the typed tick handler.
                onTick((Long) o);
            }
        });
        ViewUtils.bindDisposable(subscribe, getDisposables());
    }

    @Override // com.dratavia.abc.BaseFragment
    public void initListeners() {
        ((TextView) findCachedView(R.id.register_tohome)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // getActivity is null once the fragment is detached, so a late click does nothing.
                FragmentActivity activity = RegisterSuccessFragment.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override // com.dratavia.abc.BaseFragment
    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so later lookups search the new view instead of returning widgets
        // from the destroyed one.
        clearViewCache();
    }
}
