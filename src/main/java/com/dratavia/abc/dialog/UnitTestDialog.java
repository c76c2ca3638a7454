/*
 * Shows a single test-lesson dialog from a UnitTestInfo model. initView fills the title, subtitle,
 * content with one highlighted phrase, sub-content and button labels. It then subscribes to
 * throttled clicks on the start, cancel and close views. Each click reports the stage unit through
 * the listener given to setItemClickListener or setCancelClickListener, read at click time through
 * the static getters, and then dismisses. The model must be bound with bindData or setData before
 * initView, or only cancel and close get wired.
 */
package com.dratavia.abc.dialog;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.UnitTestInfo;
import com.dratavia.abc.extensions.ExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 *单条测试课弹框
 */
public final class UnitTestDialog extends BaseDialogFragment<UnitTestInfo> {
    /**
     * Receives the pop-up url (empty when absent) and the stage unit on a start click. If it stays
     * null, the click only dismisses.
     */
    private Function2<? super String, ? super String, Unit> itemClickListener;
    /**
     * Receives the stage unit on a cancel or close click. If it is null, those clicks only
     * dismiss.
     */
    private Function1<? super String, Unit> cancelClickListener;
    private HashMap viewCache9;
    /**
     * Holds all three click subscriptions so that releaseResources can stop them together;
     * onDestroyView does not touch them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Static accessor used by StartTestClick, which is a separate class and cannot read the
     * private field.
     */
    public static final Function2 getItemClickListener(UnitTestDialog dialog) {
        return dialog.itemClickListener;
    }

    public static final Function1 getCancelClickListener(UnitTestDialog dialog) {
        return dialog.cancelClickListener;
    }

    /**
     * Casts an untyped value to UnitTestInfo, so any other type fails with ClassCastException
     * before bindData's null check runs.
     */
    public BaseDialogFragment setData(Object data){
        return bindData((UnitTestInfo)data);
    }

    @Override
    public void initView() {
        // Mutable holder shared by the start, cancel and close callbacks. It stays empty when
        // there is no model, so cancel and close then pass an empty stage unit.
        final Ref.ObjectRef stageUnitRef = new Ref.ObjectRef<>();
        stageUnitRef.element = "";
        UnitTestInfo info = this.getModel();
        if(info != null) {
            TextView titleTv = (TextView)this.findCachedView(R.id.titleTv);
            Intrinsics.checkExpressionValueIsNotNull(titleTv, "titleTv");
            titleTv.setText((CharSequence)info.getPopUpTitle());
            TextView subTitleTv = (TextView)this.findCachedView(R.id.subTitle);
            Intrinsics.checkExpressionValueIsNotNull(subTitleTv, "subTitle");
            subTitleTv.setText((CharSequence)info.getPopUpSubTitle());

            // A null content gives an empty spannable, which the else branch then appends as
            // nothing.
            SpannableString spannable = new SpannableString((CharSequence)(info.getPopUpContent() != null ? info.getPopUpContent() : ""));

            String highLightStr = info.getHighLightContent();
            if(highLightStr == null){
                highLightStr = "";
            }

            String content = info.getPopUpContent();
            // Only the first occurrence is styled. Content abcXYZ with highlight XYZ gives start
            // 3, so both spans cover 3 to 6. An empty highlight is contained in any content and
            // yields zero-length spans at 0.
            if(content != null && content.contains(highLightStr)){
                int startIndex = content.indexOf(highLightStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#8C73FF"));
                Logger.d("startIndex = "+startIndex+",length = "+highLightStr.length(),new Object[]{});
                spannable.setSpan(colorSpan, startIndex, startIndex+highLightStr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The true flag makes the size dip: 21 when AppConfig.isPad is true, otherwise 16.
                int absoluteSize = AppConfig.isPad() ? 21 : 16;
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(absoluteSize,true);
                spannable.setSpan(sizeSpan, startIndex,  startIndex+highLightStr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                TextView contentTv = (TextView)this.findCachedView(R.id.contentTv);
                // append adds the content after any text the view already holds, rather than
                // replacing it.
                contentTv.append((CharSequence)spannable);
            } else {
                ((TextView)this.findCachedView(R.id.contentTv)).append((CharSequence)spannable);
            }
            TextView contentTv = (TextView)this.findCachedView(R.id.subContent);
            contentTv.setText((CharSequence)info.getPopUpSubContent());


            TextView cancelTv = (TextView)this.findCachedView(R.id.cancel);
            cancelTv.setText((CharSequence)info.getLeftButton());

            TextView startTestTv = (TextView)this.findCachedView(R.id.startTest);
            startTestTv.setText((CharSequence)info.getRightButton());

            String stageUnit = info.getStageUnit();
            // The stage unit is copied into the shared holder before any click can be subscribed,
            // with null turned into an empty string.
            stageUnitRef.element = stageUnit == null ? "" : stageUnit;

            TextView startTestView = (TextView)this.findCachedView(R.id.startTest);
            Intrinsics.checkExpressionValueIsNotNull(startTestView, "startTest");
            Observable clicks = RxView.clicks((View)startTestView).map((Function)AnyToUnit.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(clicks, "RxView.clicks(this).map(VoidToUnit)");
            StartTestClick startTestClick = new StartTestClick(info,this,stageUnitRef);
            // throttleFirst passes the first click and drops any others within the next second, so
            // the listener and the dismissal run once per burst of clicks.
            Disposable disposable3 = clicks.throttleFirst(1L, TimeUnit.SECONDS).subscribe((Consumer)startTestClick);
            Intrinsics.checkExpressionValueIsNotNull(disposable3, "startTest.clicks().throt\u2026StateLoss()\n            }");
            ExtensionsKt.addToDisposeBag(disposable3, this.disposables);
        }

        // Cancel is wired even without a model, and close repeats the same steps: call the cancel
        // listener, then dismiss.
        TextView cancelTv = (TextView)this.findCachedView(R.id.cancel);
        Intrinsics.checkExpressionValueIsNotNull(cancelTv, "cancel");
        Observable cancelObser = RxView.clicks((View)cancelTv).map((Function)AnyToUnit.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(cancelObser, "RxView.clicks(this).map(VoidToUnit)");
        Disposable  removeTvObser = cancelObser.throttleFirst(1L, TimeUnit.SECONDS).subscribe((Consumer)(new Consumer() {
            @Override
            public final void accept(Object unit) {
                Function1 clickListener = UnitTestDialog.getCancelClickListener(UnitTestDialog.this);
                if(clickListener != null) {
                    Unit result = (Unit)clickListener.invoke(stageUnitRef.element);
                }

                UnitTestDialog.this.dismissAllowingStateLoss();
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(removeTvObser, "cancel.clicks().throttle\u2026wingStateLoss()\n        }");
        ExtensionsKt.addToDisposeBag(removeTvObser, this.disposables);
        ImageView closeIv = (ImageView)this.findCachedView(R.id.close);
        Intrinsics.checkExpressionValueIsNotNull(closeIv, "close");
        Observable closeObser = RxView.clicks((View)closeIv).map((Function)AnyToUnit.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(closeObser, "RxView.clicks(this).map(VoidToUnit)");
        Disposable closeDis = closeObser.throttleFirst(1L, TimeUnit.SECONDS).subscribe((Consumer)(new Consumer() {
            @Override
            public final void accept(Object unit) {
                Function1 clickListener = UnitTestDialog.getCancelClickListener(UnitTestDialog.this);
                if(clickListener != null) {
                    Unit result = (Unit)clickListener.invoke(stageUnitRef.element);
                }
                UnitTestDialog.this.dismissAllowingStateLoss();
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(closeDis, "close.clicks().throttleF\u2026wingStateLoss()\n        }");
        ExtensionsKt.addToDisposeBag(closeDis, this.disposables);
    }


    /**
     * The null check throws on a null listener. Setting the listener after initView still works,
     * because the callback reads it at click time.
     */
    public final UnitTestDialog setItemClickListener(Function2<? super String, ? super String, Unit> itemClick) {
        Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
        this.itemClickListener = itemClick;
        return this;
    }

    /**
     * Same contract as setItemClickListener, for the listener used by both the cancel and close
     * views.
     */
    public final UnitTestDialog setCancelClickListener( Function1<? super String, Unit> cancelClick) {
        Intrinsics.checkParameterIsNotNull(cancelClick, "cancelClick");
        this.cancelClickListener = cancelClick;
        return this;
    }

    /**
     * Rejects null with a Kotlin null-check exception, then stores the model through the base
     * class's withModel.
     */
    public BaseDialogFragment<UnitTestInfo> bindData(UnitTestInfo data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        return super.withModel(data);
    }

    @Override
    public void releaseResources() {
        this.disposables.dispose();
        this.disposables.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_unit_test;
    }

    /**
     * Caches each view by id after one findViewById call. It returns null without caching when the
     * fragment has no view, and an id that is not found is looked up again next time.
     */
    public View findCachedView(int id) {
        if(this.viewCache9 == null) {
            this.viewCache9 = new HashMap();
        }

        View cached = (View)this.viewCache9.get(Integer.valueOf(id));
        View view;
        if(cached == null) {
            view = this.getView();
            if(view != null) {
                view = view.findViewById(id);
                this.viewCache9.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        } else {
            view = cached;
        }

        return view;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache9;
        if(cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
