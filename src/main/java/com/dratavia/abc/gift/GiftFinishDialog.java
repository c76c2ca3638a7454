/*
 * Shows a transparent dialog with an optional bitmap and a claim button, then runs a caller's
 * callback once the button is pressed. The constructor inflates the layout, reads the screen
 * density and sets the image, but displays nothing. showWithCallback attaches the view, shows the
 * dialog, sizes the window to the content's natural width, starts a looping vertical bob on the
 * image and wires the button. Clicking the button closes the dialog first and then invokes the
 * callback.
 */
package com.dratavia.abc.gift;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.dratavia.abc.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 类描述：礼物完成弹框
 */

public final class GiftFinishDialog extends AlertDialog {
    private final Bitmap bitmap;
    private final View view;
    private final float density;

    public GiftFinishDialog(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;

        View inflate = LayoutInflater.from(context).inflate(R.layout.gift_finish_popwindow, null);
        this.view = inflate;

        Resources resources = context.getResources();
        // Kept so the 7 dp bob offset in showWithCallback can be converted to pixels for this
        // screen.
        density = resources.getDisplayMetrics().density;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With a null bitmap the image view keeps whatever the layout gives it.
        if (this.bitmap != null) {
            View view = this.view;
            ((ImageView)view.findViewById(R.id.gift_finish_image)).setImageBitmap(this.bitmap);
        }
    }

    public final void showWithCallback(final Function0<Unit> finish) {
        // The view is attached before show() so the dialog builds its content from it, with zero
        // padding around it.
        this.setView(this.view, 0, 0, 0, 0);
        super.show();
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured width is the
        // content's natural width, which then becomes the window width.
        this.view.measure(0, 0);
        Window window = this.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = this.view.getMeasuredWidth();
        attr.gravity = Gravity.CENTER;
        window = this.getWindow();
        window.setAttributes(attr);
        // Moves from 7 dp above its position down to rest; at density 3.0 that is -21 px to 0.
        // REVERSE with INFINITE repeats makes it bob up and down every 400 ms.
        TranslateAnimation ab = new TranslateAnimation(0.0F, 0.0F, -this.density * (float)7, 0.0F);
        ab.setDuration(400L);
        ab.setRepeatMode(Animation.REVERSE);
        ab.setRepeatCount(Animation.INFINITE);
        ((ImageView)this.view.findViewById(R.id.gift_finish_image)).startAnimation(ab);
        ((Button)this.view.findViewById(R.id.gift_finish_gain)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is dismissed before the callback runs, so the callback never sees it
                // still showing.
                dismiss();
                finish.invoke();
            }
        });
    }
}
