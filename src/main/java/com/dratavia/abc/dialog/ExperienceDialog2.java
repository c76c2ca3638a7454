/*
 * Shows a trial-lesson countdown dialog. initView writes the level heading from the ExperienceInfo
 * model, starts a countdown from remainingMillis and wires three buttons. Each countdown tick goes
 * through updateCountdown to renderCountdown, which picks a days/hours, hours/minutes or
 * minutes/seconds layout and fills digit and label views found through findCachedView. The
 * countdown's Disposable is kept in the disposables list, which the close button and onDestroyView
 * both dispose and empty. setRemainingMillis has to be called before the view is initialized,
 * because initView reads that field only once.
 */
package com.dratavia.abc.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;

import com.dratavia.abc.R;
import com.dratavia.abc.bean.ExperienceInfo;
import com.dratavia.abc.extensions.ExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 *体验课 - 倒计时弹框2
 */
public final class ExperienceDialog2 extends BaseDialogFragment<ExperienceInfo> {
    /**
     * Countdown start value in milliseconds, read once by initView. It stays 0 unless
     * setRemainingMillis is called first, and it is not decreased as the countdown runs.
     */
    private long remainingMillis;
    /**
     * Views keyed by boxed layout id. findCachedView creates this map lazily and clearViewCache
     * empties it in onDestroyView.
     */
    private HashMap viewCache4;
    /**
     * Subscriptions owned by this dialog. startCountdown adds to this list; the close button and
     * onDestroyView dispose the live entries and then empty it.
     */
    private final ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * Static bridge that lets the countdown tick class reach the private renderCountdown.
     */
    public static final void updateCountdown(ExperienceDialog2 dialog, long millis) {
        dialog.renderCountdown(millis);
    }

    /**
     * Despite its name, this returns the live disposables list itself, so a caller that clears it
     * or adds to it changes this dialog's state.
     */
    public final ArrayList<Disposable> isCancelableByDefault() {
        return this.disposables;
    }

    /**
     * Returns this so the call can be chained where the dialog is built. It only takes effect if
     * called before initView runs.
     */
    public final ExperienceDialog2 setRemainingMillis(long millis) {
        this.remainingMillis = millis;
        return this;
    }


    @Override
    public void initView() {
        // Builds the heading from the model's level, so level 3 gives 【Level 3 体验课】. With no model
        // the Integer is null, and StringBuilder appends the text null in its place.
        TextView levelTv = (TextView)this.findCachedView(R.id.dialog_experience_content_1_2);
        Intrinsics.checkExpressionValueIsNotNull(levelTv, "dialog_experience_content_1_2");
        StringBuilder builder = (new StringBuilder()).append("【Level ");
        ExperienceInfo info = this.getModel();
        Integer level = info != null?Integer.valueOf(info.getLevel()):null;
        levelTv.setText((CharSequence)builder.append(level).append(" 体验课】").toString());

        // The countdown starts as soon as the view is set up, from the value given to
        // setRemainingMillis.
        long millis = this.remainingMillis;
        this.startCountdown(millis);
        ((TextView)findCachedView(R.id.dialog_prepare_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        ((ImageView)this.findCachedView(R.id.dialog_experience_close)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Uses plain dismiss, unlike the other two buttons. It then disposes each
                // subscription that is not yet disposed and empties the list, so onDestroyView
                // finds nothing left to stop.
                ExperienceDialog2.this.dismiss();
                Iterable allDisposables = isCancelableByDefault();
                Collection active = (Collection)(new ArrayList());
                Iterator iterator = allDisposables.iterator();

                Object item;
                while(iterator.hasNext()) {
                    Object next = iterator.next();
                    item = next;
                    if(!((Disposable)next).isDisposed()) {
                        active.add(item);
                    }
                }

                Iterable activeDisposables = (Iterable)active;

                Disposable disposable;
                for(iterator = activeDisposables.iterator(); iterator.hasNext(); disposable.dispose()) {
                    item = iterator.next();
                    disposable = (Disposable)item;
                }

                isCancelableByDefault().clear();
            }
        }));
        ((TextView)this.findCachedView(R.id.dialog_modification_time_btn)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Dismisses first, then opens the model's web page. The context check skips
                // navigation when the fragment has no context, and a missing model passes a null
                // url.
                dismissAllowingStateLoss();
                Context context = getContext();
                if(context != null) {
                    ExperienceInfo model = getModel();
                    ExtensionsKt.openWebActivity(context, model != null?model.getUrl():null, "0_0_0", false, true, false, true, false);
                }

            }
        }));
    }

    @Override
    public void onDestroyView() {
        // Base teardown runs first. Then every subscription not yet disposed is disposed, which
        // stops the countdown from delivering further ticks, and the list is emptied.
        super.onDestroyView();
        Iterable allDisposables = (Iterable)this.disposables;
        Collection active = (Collection)(new ArrayList());
        Iterator iterator = allDisposables.iterator();

        Object item;
        while(iterator.hasNext()) {
            Object next = iterator.next();
            item = next;
            if(!((Disposable)next).isDisposed()) {
                active.add(item);
            }
        }

        Iterable activeDisposables = (Iterable)active;

        Disposable disposable;
        for(iterator = activeDisposables.iterator(); iterator.hasNext(); disposable.dispose()) {
            item = iterator.next();
            disposable = (Disposable)item;
        }

        this.disposables.clear();

        // Cached views belong to the destroyed view hierarchy. Emptying the cache makes a
        // recreated view be looked up afresh instead of returning stale views.
        this.clearViewCache();
    }

    /**
     * Hands the countdown to ExtensionsKt.startCountdown with a per-tick callback and a completion
     * callback. The returned Disposable goes into the disposables list so that the close button or
     * onDestroyView can stop it.
     */
    private final void startCountdown(long millis) {
        final class CountdownTick extends Lambda implements Function1 {
            public void tick(long elapsed) {
                // The tick value is multiplied by 1000, so it counts seconds. For example, with
                // millis 90000 and tick 3, the remainder rendered is 87000.
                long remaining = millis - elapsed * 1000L;
                ExperienceDialog2.updateCountdown(ExperienceDialog2.this, remaining);
            }

            @Override
            public Object invoke(Object elapsed) {
                this.tick(((Number)elapsed).longValue());
                return Unit.INSTANCE;
            }

            CountdownTick() {
                // Arity 1 for the Kotlin Lambda base, matching Function1.
                super(1);
            }
        }

        final class DismissAction extends Lambda implements Function0 {
            public void dismissDialog() {
                // Completion callback of the countdown. It uses the state-loss-tolerant
                // variant, like the buttons.
                ExperienceDialog2.this.dismissAllowingStateLoss();
            }

            @Override
            public Object invoke() {
                this.dismissDialog();
                return Unit.INSTANCE;
            }

            DismissAction() {
                // Arity 0 for the Kotlin Lambda base, matching Function0.
                super(0);
            }
        }

        Disposable disposable = ExtensionsKt.startCountdown(millis, (Function1)(new CountdownTick()), (Function0)(new DismissAction()));
        ExtensionsKt.addToList(disposable, this.disposables);
    }

    /**
     * Chooses the layout by range. Above one day it shows days then hours; from one hour up to one
     * day inclusive, hours then minutes; from zero up to just below one hour, minutes then
     * seconds. A negative value leaves every view unchanged. Views 1_4 and 1_5 hold the first
     * number's tens and units digits and 1_6 its unit label. Views 1_7 and 1_8 hold the second
     * number's digits, and 1_9 the trailing label.
     */
    private final void renderCountdown(long millis) {
        long dayMillis = 86400000L;
        long hourMillis = 3600000L;
        TextView view;
        // The test is strictly greater, so exactly 86400000 is not taken here; a full day falls to
        // the hours and minutes layout.
        if(millis > dayMillis) {
            // Days are shown whole in 1_5 with 1_4 hidden, so the day count is not split into
            // digits.
            view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_4);
            Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_4");
            ExtensionsKt.hide((View)view);
            view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_5);
            Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_5");
            view.setText((CharSequence)String.valueOf(ExtensionsKt.getDays(millis)));
            view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_6);
            Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_6");
            view.setText((CharSequence)"天");
            // Two-digit hours are split into characters: 13 puts 1 in 1_7 and 3 in 1_8. A single
            // digit hides 1_7 and puts the whole value in 1_8.
            if(ExtensionsKt.getHours(millis) >= (long)10) {
                view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_7);
                Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_7");
                ExtensionsKt.showText(view, String.valueOf(String.valueOf(ExtensionsKt.getHours(millis)).charAt(0)));
                view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_8);
                Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_8");
                view.setText((CharSequence)String.valueOf(String.valueOf(ExtensionsKt.getHours(millis)).charAt(1)));
            } else {
                view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_7);
                Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_7");
                ExtensionsKt.hide((View)view);
                view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_8);
                Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_8");
                view.setText((CharSequence)String.valueOf(ExtensionsKt.getHours(millis)));
            }

            view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_9);
            Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_9");
            view.setText((CharSequence)"小时后");
        } else {
            if(hourMillis <= millis && dayMillis >= millis){
                // Here hours fill the first number's views, 1_4 and 1_5, split the same way: 13
                // gives 1 and 3, while a single digit hides 1_4.
                if(ExtensionsKt.getHours(millis) >= (long)10) {
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_4);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_4");
                    ExtensionsKt.showText(view, (new StringBuilder()).append(String.valueOf(ExtensionsKt.getHours(millis)).charAt(0)).toString());
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_5);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_5");
                    view.setText((CharSequence)(new StringBuilder()).append(String.valueOf(ExtensionsKt.getHours(millis)).charAt(1)).toString());
                } else {
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_4);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_4");
                    ExtensionsKt.hide((View)view);
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_5);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_5");
                    view.setText((CharSequence)String.valueOf(ExtensionsKt.getHours(millis)));
                }

                view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_6);
                Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_6");
                view.setText((CharSequence)"小时");
                // Minutes below 10 keep 1_7 visible with a leading 0, so 7 minutes shows 0 and 7.
                // Single-digit hours hide their tens view instead.
                if(ExtensionsKt.getMinutes(millis) >= (long)10) {
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_7);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_7");
                    ExtensionsKt.showText(view, (new StringBuilder()).append(String.valueOf(ExtensionsKt.getMinutes(millis)).charAt(0)).toString());
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_8);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_8");
                    view.setText((CharSequence)(new StringBuilder()).append(String.valueOf(ExtensionsKt.getMinutes(millis)).charAt(1)).toString());
                } else {
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_7);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_7");
                    ExtensionsKt.showText(view, "0");
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_8);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_8");
                    view.setText((CharSequence)String.valueOf(ExtensionsKt.getMinutes(millis)));
                }

                view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_9);
                Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_9");
                view.setText((CharSequence)"分后");
            }else if(0L <= millis && hourMillis >= millis){
                //小于一小时
                if(ExtensionsKt.getMinutes(millis) >= (long)10) {
                    // Minutes get the same digit split as hours do above. This branch is reached
                    // only below one hour, because exactly hourMillis already matched the previous
                    // range.
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_4);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_4");
                    ExtensionsKt.showText(view, (new StringBuilder()).append(String.valueOf(ExtensionsKt.getMinutes(millis)).charAt(0)).toString());
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_5);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_5");
                    view.setText((CharSequence)(new StringBuilder()).append(String.valueOf(ExtensionsKt.getMinutes(millis)).charAt(1)).toString());
                } else {
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_4);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_4");
                    ExtensionsKt.hide((View)view);
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_5);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_5");
                    view.setText((CharSequence)String.valueOf(ExtensionsKt.getMinutes(millis)));
                }

                view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_6);
                Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_6");
                view.setText((CharSequence)"分钟");
                // Seconds below 10 get a leading 0 in 1_7, so 5 seconds shows 0 and 5.
                if(ExtensionsKt.getSeconds(millis) >= (long)10) {
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_7);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_7");
                    view.setText((CharSequence)(new StringBuilder()).append(String.valueOf(ExtensionsKt.getSeconds(millis)).charAt(0)).toString());
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_8);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_8");
                    view.setText((CharSequence)(new StringBuilder()).append(String.valueOf(ExtensionsKt.getSeconds(millis)).charAt(1)).toString());
                } else {
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_7);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_7");
                    view.setText((CharSequence)"0");
                    view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_8);
                    Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_8");
                    view.setText((CharSequence)String.valueOf(ExtensionsKt.getSeconds(millis)));
                }

                view = (TextView)this.findCachedView(R.id.dialog_experience_content_1_9);
                Intrinsics.checkExpressionValueIsNotNull(view, "dialog_experience_content_1_9");
                view.setText((CharSequence)"秒后");
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Layout that must contain every id that initView and renderCountdown look up.
        return R.layout.layout_dialog_experience;
    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache4 == null) {
            this.viewCache4 = new HashMap();
        }

        View cached = (View)this.viewCache4.get(Integer.valueOf(id));
        View view;
        if(cached == null) {
            view = this.getView();
            if(view != null) {
                view = view.findViewById(id);
                this.viewCache4.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        } else {
            view = cached;
        }

        return view;
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache4;
        if(cache != null) {
            cache.clear();
        }
    }
}
