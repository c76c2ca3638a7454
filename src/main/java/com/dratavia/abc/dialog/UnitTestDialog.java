package com.dratavia.abc.dialog;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.Observable;
import c.a.b.CompositeDisposable;
import c.a.b.Disposable;
import c.a.d.Consumer;
import c.a.d.Function;

import com.b.a.a.VoidToUnit;
import com.b.a.b.RxView;
import com.d.a.f_2;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.UnitTestInfo;
import com.dratavia.abc.extensions.ExtensionsKt;

import d.Unit;
import d.f.a.Function1;
import d.f.a.Function2;
import d.f.b.Intrinsics;
import d.f.b.Ref;
import d.l.StringsKt;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 *单条测试课弹框
 */
public final class UnitTestDialog extends BaseDialogFragment {
    /**
     * Optional. Called by the start button with the popup URL (or "" when null) and the stage
     * unit. The dialog dismisses whether or not it is set.
     */
    private Function2<? super String, ? super String, Unit> itemClickListener;
    /**
     * Optional. Called by both cancel and close with the stage unit before dismissing.
     */
    private Function1<? super String, Unit> cancelClickListener;
    private HashMap viewCache9;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Static accessors let StartTestClick and the anonymous consumers read the private listeners
     * at click time, so listeners set after initView are still used.
     */
    public static final Function2 getItemClickListener(UnitTestDialog dialog) {
        return dialog.itemClickListener;
    }

    public static final Function1 getCancelClickListener(UnitTestDialog dialog) {
        return dialog.cancelClickListener;
    }

    /**
     * Any data that is not a UnitTestInfo fails here with ClassCastException.
     */
    @Override
    public BaseDialogFragment setData(Object data){
        return bindData((UnitTestInfo)data);
    }

    @Override
    public void initView() {
        // Shared holder so the click consumers read the stage unit. It stays "" when there is no
        // model, which cancel and close then pass on.
        final Ref.ObjectRef stageUnitRef = new Ref.ObjectRef<>();
        stageUnitRef.a = "";
        UnitTestInfo info = (UnitTestInfo)this.getModel();
        if(info != null) {
            TextView titleTv = (TextView)this.findCachedView(R.id.titleTv);
            Intrinsics.a(titleTv, "titleTv");
            titleTv.setText((CharSequence)info.getPopUpTitle());
            TextView subTitleTv = (TextView)this.findCachedView(R.id.subTitle);
            Intrinsics.a(subTitleTv, "subTitle");
            subTitleTv.setText((CharSequence)info.getPopUpSubTitle());

            SpannableString spannable = new SpannableString((CharSequence)(info.getPopUpContent() != null ? info.getPopUpContent() : ""));

            String highLightStr = info.getHighLightContent();
            if(highLightStr == null){
                highLightStr = "";
            }

            String content = info.getPopUpContent();
            // Only the first occurrence of the highlight gets the colour and size spans.
            if(content != null && StringsKt.a((CharSequence)content, (CharSequence)highLightStr, false, 2, (Object)null)){
                int startIndex = StringsKt.a((CharSequence)content, highLightStr, 0, false,6, null);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#8C73FF"));
                f_2.a("startIndex = "+startIndex+",length = "+highLightStr.length(),new Object[]{});
                spannable.setSpan(colorSpan, startIndex, startIndex+highLightStr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The true flag makes the size device-independent pixels: 21 on large screens, 16
                // otherwise.
                int absoluteSize = AppConfig.isLargeScreen() ? 21 : 16;
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(absoluteSize,true);
                spannable.setSpan(sizeSpan, startIndex,  startIndex+highLightStr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                TextView contentTv = (TextView)this.findCachedView(R.id.contentTv);
                // append keeps any text the layout already has in front of the styled content.
                contentTv.append((CharSequence)spannable);
            }
            TextView contentTv = (TextView)this.findCachedView(R.id.subContent);
            contentTv.setText((CharSequence)info.getPopUpSubContent());


            TextView cancelTv = (TextView)this.findCachedView(R.id.cancel);
            cancelTv.setText((CharSequence)info.getLeftButton());

            TextView startTestTv = (TextView)this.findCachedView(R.id.startTest);
            startTestTv.setText((CharSequence)info.getRightButton());

            String stageUnit = info.getStageUnit();
            stageUnitRef.a = stageUnit == null ? "" : stageUnit;

            // The start button is wired only when a model exists. Cancel and close below are
            // always wired.
            TextView startTestView = (TextView)this.findCachedView(R.id.startTest);
            Intrinsics.a(startTestView, "startTest");
            Observable clicks = RxView.a((View)startTestView).c((Function)VoidToUnit.a);
            Intrinsics.a(clicks, "RxView.clicks(this).map(VoidToUnit)");
            StartTestClick startTestClick = new StartTestClick(info,this,stageUnitRef);
            Disposable disposable3 = clicks.f(1L, TimeUnit.SECONDS).b((Consumer)startTestClick);
            Intrinsics.a(disposable3, "startTest.clicks().throt\u2026StateLoss()\n            }");
            // Collected so releaseResources can end every click subscription together.
            ExtensionsKt.addToDisposeBag(disposable3, this.disposables);
        }

        TextView cancelTv = (TextView)this.findCachedView(R.id.cancel);
        Intrinsics.a(cancelTv, "cancel");
        Observable cancelObser = RxView.a((View)cancelTv).c((Function)VoidToUnit.a);
        Intrinsics.a(cancelObser, "RxView.clicks(this).map(VoidToUnit)");
        Disposable  removeTvObser = cancelObser.f(1L, TimeUnit.SECONDS).b((Consumer)(new Consumer() {
            @Override
            public final void accept(Object unit) {
                Function1 clickListener = UnitTestDialog.getCancelClickListener(UnitTestDialog.this);
                if(clickListener != null) {
                    Unit result = (Unit)clickListener.invoke(stageUnitRef.a);
                }

                // dismissAllowingStateLoss does not throw if the host state was already saved.
                UnitTestDialog.this.dismissAllowingStateLoss();
            }
        }));
        Intrinsics.a(removeTvObser, "cancel.clicks().throttle\u2026wingStateLoss()\n        }");
        ExtensionsKt.addToDisposeBag(removeTvObser, this.disposables);
        ImageView closeIv = (ImageView)this.findCachedView(R.id.close);
        Intrinsics.a(closeIv, "close");
        Observable closeObser = RxView.a((View)closeIv).c((Function)VoidToUnit.a);
        Intrinsics.a(closeObser, "RxView.clicks(this).map(VoidToUnit)");
        Disposable closeDis = closeObser.f(1L, TimeUnit.SECONDS).b((Consumer)(new Consumer() {
            @Override
            public final void accept(Object unit) {
                Function1 clickListener = UnitTestDialog.getCancelClickListener(UnitTestDialog.this);
                if(clickListener != null) {
                    Unit result = (Unit)clickListener.invoke(stageUnitRef.a);
                }
                UnitTestDialog.this.dismissAllowingStateLoss();
            }
        }));
        Intrinsics.a(closeDis, "close.clicks().throttleF\u2026wingStateLoss()\n        }");
        ExtensionsKt.addToDisposeBag(closeDis, this.disposables);
    }


    public final UnitTestDialog setItemClickListener(Function2<? super String, ? super String, Unit> itemClick) {
        Intrinsics.b(itemClick, "itemClick");
        this.itemClickListener = itemClick;
        return this;
    }

    public final UnitTestDialog setCancelClickListener( Function1<? super String, Unit> cancelClick) {
        Intrinsics.b(cancelClick, "cancelClick");
        this.cancelClickListener = cancelClick;
        return this;
    }

    public BaseDialogFragment<UnitTestInfo> bindData(UnitTestInfo data) {
        Intrinsics.b(data, "data");
        return super.setData(data);
    }

    @Override
    public void releaseResources() {
        this.disposables.a();
        this.disposables.c();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_unit_test;
    }

    @Override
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

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache9;
        if(cache != null) {
            cache.clear();
        }
    }

    /**
     * Only the view cache is cleared here. Click subscriptions are left to releaseResources.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
