/*
 * Full-screen retry prompt that reports itself to BaseDialog as not cancelable. Each of its two
 * buttons dismisses the dialog and then passes the user's choice to the listener: 0 for cancel and
 * 1 for confirm.
 */
package com.dratavia.abc.nroom.other;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dratavia.abc.BaseDialog;
import com.dratavia.abc.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RetryDialog extends BaseDialog {
    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutRes() {
        // The layout must contain the button_cancle and button_confirm image views that
        // bindListener looks up.
        return R.layout.dialog_game_retry;
    }

    @Override
    public void bindListener(final Function1<? super Integer, Unit> listener) {
        ((ImageView) findViewById(R.id.button_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RetryDialog.this.dismiss();
                Function1 callback = listener;
                if (callback != null) {
                    callback.invoke(0);
                }
            }
        });
        ((ImageView) findViewById(R.id.button_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RetryDialog.this.dismiss();
                Function1 callback = listener;
                if (callback != null) {
                    callback.invoke(1);
                }
            }
        });
    }

    public RetryDialog(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
