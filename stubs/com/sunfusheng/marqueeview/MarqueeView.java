// Stand-in for the MarqueeView library (com.sunfusheng:marqueeview is not served by Maven Central):
// a ViewFlipper that shows one line per message and flips to the next one every few seconds,
// sliding it in from below. Each line carries its position as an Integer tag.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView<T> extends ViewFlipper {
    private final List<T> messages = new ArrayList<>();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        anim.setDuration(500);
        return anim;
    }

    public List<T> getMessages() {
        return messages;
    }

    public void setMessages(List<T> list) {
        messages.clear();
        if (list != null) messages.addAll(list);
    }

    /** Shows the messages, one line each, and starts flipping when there is more than one. */
    public void startWithList(List<T> list) {
        setMessages(list);
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < messages.size(); i++) {
            T item = messages.get(i);
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setText(item instanceof IMarqueeItem ? ((IMarqueeItem) item).marqueeMessage()
                    : item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
            line.setTag(i);
            addView(line);
        }
        startFlipping();
    }

    /** Flips only when there is more than one line. */
    @Override
    public void startFlipping() {
        if (messages.size() > 1) super.startFlipping();
    }

    /** The position of the message shown, or -1 when there is none. */
    public int getPosition() {
        return getCurrentView() == null ? -1 : (Integer) getCurrentView().getTag();
    }
}
