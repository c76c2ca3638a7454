/*
 * Shows a bottom card with an open button and an optional close icon, and routes taps on them to
 * callbacks supplied by the caller. The view is created through its constructors and then
 * configured with bindState, or with bindState$default when callbacks are omitted. With showClose
 * true, the close icon calls onCloseClick with this view. With false, the icon is hidden and the
 * head image, title, content and button text switch to the open-course variant. Child views are
 * looked up by id through findCachedView, which caches each lookup.
 */
package com.dratavia.abc.home;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavia.R;
import com.dratavia.abc.ext.ViewUtils;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HomeWxOpenView extends ConstraintLayout {

    private HashMap cache;

    public HomeWxOpenView(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0.
        this(context, null, 0, 6, null);
    }

    public HomeWxOpenView(Context context, AttributeSet attrs) {
        // Mask 4 defaults only defStyleAttr to 0 and keeps the given attrs.
        this(context, attrs, 0, 4, null);
    }

    public HomeWxOpenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    // Kotlin default-argument constructor: bit 2 defaults attrs, bit 4 defaults defStyleAttr
    public HomeWxOpenView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Fills in omitted callbacks for Kotlin callers: bit 2 nulls onOpenClick and bit 4 nulls
     * onCloseClick, so mask 6 passes both as null, while showClose is always taken as given.
     */
    public static void bindState$default(HomeWxOpenView view, boolean showClose, Function0 onOpenClick, Function1 onCloseClick, int mask, Object marker) {
        if ((mask & 2) != 0) {
            onOpenClick = null;
        }

        if ((mask & 4) != 0) {
            onCloseClick = null;
        }

        view.bindState(showClose, onOpenClick, onCloseClick);
    }

    /**
     * Lazily created id-to-view cache; a missing id is cached as null and searched for again on
     * the next call.
     */
    public View findCachedView(int id) {
        if (cache == null) {
            cache = new HashMap();
        }
        View view = (View) cache.get(id);
        if (view == null) {
            view = findViewById(id);
            cache.put(id, view);
        }
        return view;
    }

    /**
     * The open button's listener is set in both branches, and a null callback makes the matching
     * tap do nothing.
     */
    public final void bindState(boolean showClose, Function0<Unit> onOpenClick, Function1<? super View, Unit> onCloseClick) {
        if (showClose) {
            ((ImageView) findCachedView(R.id.home_bottom_wx_close))
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public final void onClick(View it) {
                            // Guards against a callback left null by bindState$default.
                            Function1 callback = onCloseClick;
                            if (callback != null) {
                                callback.invoke(HomeWxOpenView.this);
                            }

                        }
                    });
        } else {
            ImageView home_bottom_wx_close = (ImageView) findCachedView(R.id.home_bottom_wx_close);
            // Only this branch changes the head image, the texts and the content gravity; the
            // showClose branch leaves whatever the layout or an earlier call set.
            ViewUtils.hide(home_bottom_wx_close);
            ((ImageView) findCachedView(R.id.home_btm_wo_head)).setImageResource(com.dratavia.abc.R.drawable.home_bottom_open_head);
            TextView home_btm_wo_title = (TextView) findCachedView(R.id.home_btm_wo_title);
            home_btm_wo_title.setText("开通课程");
            TextView home_btm_wo_content = (TextView) findCachedView(R.id.home_btm_wo_content);
            home_btm_wo_content.setText(getResources().getString(com.dratavia.abc.R.string.home_bottom_open));
            home_btm_wo_content = (TextView) findCachedView(R.id.home_btm_wo_content);
            home_btm_wo_content.setGravity(Gravity.LEFT);
            TextView home_btm_wo_bnt = (TextView) findCachedView(R.id.home_btm_wo_bnt);
            home_btm_wo_bnt.setText("去开通");
        }

        ((TextView) findCachedView(R.id.home_btm_wo_bnt)).setOnClickListener(new OpenClickListener(onOpenClick));
    }

    /**
     * Holds a possibly null callback so bindState can wire the open button the same way whether or
     * not one was given.
     */
    static final class OpenClickListener implements View.OnClickListener {
        final Function0 onOpenClick;

        OpenClickListener(Function0 onOpenClick) {
            this.onOpenClick = onOpenClick;
        }

        @Override
        public final void onClick(View it) {
           Function0 callback = onOpenClick;
            if (callback != null) {
                callback.invoke();
            }
        }


    }
}
