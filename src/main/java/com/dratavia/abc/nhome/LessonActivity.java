/*
 * Hosts PadLessonFragment in main_container under the tag "lesson" and closes itself when the back
 * image is clicked. It runs without a presenter. findCachedView keeps looked-up views in a map, so
 * the click binding and any later lookups avoid repeated findViewById calls.
 */
package com.dratavia.abc.nhome;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.R;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.nhome.fragment.PadLessonFragment;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class LessonActivity extends BaseActivity<Presenter> {
    /**
     * Maps a view id to its view. It is created on the first findCachedView call.
     */
    private HashMap viewCache27;

    @Override
    public void onRegisterSuccess() {
    }

    @Override
    public Presenter createPresenter() {
        return (Presenter) null;
    }

    @Override
    public void initViews() {
        // The lookup by tag means a fragment the manager restored after recreation is shown rather
        // than added a second time.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("lesson");
        if (fragment != null) {
            // commitAllowingStateLoss lets the transaction run even after state has been saved,
            // accepting that it may be lost on restore.
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new PadLessonFragment(), "lesson").commitAllowingStateLoss();
        }
        ImageView imageView = (ImageView) findCachedView(R.id.back);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "back");
        Observable observable = RxView.clicks(imageView).map((Function) AnyToUnit.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "RxView.clicks(this).map(VoidToUnit)");
        // throttleFirst passes only the first click in each one-second window. For example, clicks
        // at 0 s and 0.4 s call finish once.
        Disposable disposable = observable.throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) {
                LessonActivity.this.finish();
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(disposable, "back.clicks().throttleFi…       finish()\n        }");
        // Registering the subscription with the activity's disposables ties its lifetime to that
        // bag.
        ExtensionsKt.addToDisposeBag(disposable, getDisposables());
    }

    public View findCachedView(int i) {
        if (this.viewCache27 == null) {
            this.viewCache27 = new HashMap();
        }
        View view = (View) this.viewCache27.get(Integer.valueOf(i));
        // A null result is stored too, but get returns null again next time, so a missing id is
        // looked up again on each call.
        if (view == null) {
            view = findViewById(i);
            this.viewCache27.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
