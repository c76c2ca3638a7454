/*
 * The screen shown before the environment check. The start button asks for microphone and then
 * camera permission, handing over a callback that closes this screen and opens EnvCheckActivity.
 * The back button just closes the screen. The activity uses a presenter whose methods all do
 * nothing, and it looks up views through a lazily built id cache.
 */
package com.dratavia.abc.set.env;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.R;
import com.dratavia.abc.extensions.AppExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class PreEnvCheckActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    public void initViews() {
        // A missing start button only means no listener is attached.
        Button button = (Button) findCachedView(R.id.check_start);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                // A Kotlin zero-argument function wrapper; invoke runs navigate and returns Unit
                // as Function0 requires.
                final class NavigateAction extends Lambda implements Function0 {
                    NavigateAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        navigate();
                        return Unit.INSTANCE;
                    }

                    public final void navigate() {
                        // The screen is finished before the check screen starts, so it leaves the
                        // back stack and back from the check screen does not return here.
                        PreEnvCheckActivity.this.finish();
                        PreEnvCheckActivity.this.startActivity(new Intent(PreEnvCheckActivity.this, EnvCheckActivity.class));
                    }
                }

                @Override
                public final void onClick(View view) {
                    // The second argument is passed as null; NavigateAction is the function handed
                    // to the permission helper.
                    AppExtensionsKt.requestMicThenCameraPermission(PreEnvCheckActivity.this, null, new NavigateAction());
                }
            });
        }
        ((ImageView) findCachedView(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreEnvCheckActivity.this.finish();
            }
        });
    }

    @Override
    public void onRegisterSuccess() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * A fresh NoOpView on each call; start, stop and detach are all empty.
     */
    public NoOpView newPresenter() {
        return new NoOpView();
    }

    public static final class NoOpView implements Presenter {
        @Override
        public void detach() {
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }

    /**
     * Results, including null, are stored by id. A null entry is looked up again on the next call
     * because get returns null. The cache is never cleared during the activity's life.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View found = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), found);
            return found;
        }
        return view;
    }
}
