/*
 * A dialog fragment that shows a title and HTML-formatted tip text from a TipsData, then reports
 * the user's choice through a TipsCallback. The caller sets the callback and the tips data before
 * calling show. show records the task name from the data and, 500 ms later, fills the title and
 * tips views from whatever tipsData holds at that moment. The recheck and next buttons dismiss the
 * dialog and then pass the recorded task name to onRecheck or onNext. Every dismissal, including
 * the one from the close button, also reaches onDismissed through onDismiss. Views are found
 * through a per-fragment id cache, which is emptied when the view is destroyed.
 */
package com.dratavia.abc.set.env;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.dialog.BaseDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class CheckTipsDialog extends BaseDialogFragment<CheckTipsDialog.TipsData> {
    /**
     * May stay null; every use checks for null first, so a dialog without a callback simply
     * closes.
     */
    private TipsCallback callback;
    /**
     * Set only in show from tipsData. If show runs with no tips data, it stays null and the
     * callbacks receive null.
     */
    private String taskName;
    private TipsData tipsData;
    /**
     * Maps an Integer view id to the found View. It is created on first lookup.
     */
    private HashMap viewCache;
    /**
     * Bound to the looper of the thread that constructs the fragment; it is used only for the
     * delayed text fill.
     */
    private final Handler handler = new Handler();

    public interface TipsCallback {
        void onDismissed();

        void onNext(String task);

        void onRecheck(String task);
    }

    /**
     * An immutable value holder; the constructor rejects a null title, content or task.
     */
    public static final class TipsData {
        private String content;
        private String task;
        private String title;

        public TipsData(String title, String content, String task) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(content, "content");
            Intrinsics.checkParameterIsNotNull(task, "task");
            this.title = title;
            this.content = content;
            this.task = task;
        }

        public final String getContent() {
            return this.content;
        }

        public final String getTask() {
            return this.task;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof TipsData) {
                    TipsData other = (TipsData) obj;
                    // Two instances are equal only when title, content and task are all equal; a
                    // null field matches only another null field.
                    if (!Intrinsics.areEqual((Object) this.title, (Object) other.title) || !Intrinsics.areEqual((Object) this.content, (Object) other.content) || !Intrinsics.areEqual((Object) this.task, (Object) other.task)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String title = this.title;
            // The hash is built as (title*31 + content)*31 + task, with a null field counting as
            // 0.
            int hashCode = (title != null ? title.hashCode() : 0) * 31;
            String content = this.content;
            int hashCode2 = (hashCode + (content != null ? content.hashCode() : 0)) * 31;
            String task = this.task;
            return hashCode2 + (task != null ? task.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "CheckTips(title=" + this.title + ", content=" + this.content + ", task=" + this.task + ")";
        }
    }

    /**
     * These static accessors let the anonymous listeners and the Runnable below read the dialog's
     * private fields.
     */
    public static final TipsCallback access$getCallback$p(CheckTipsDialog checkTipsDialog) {
        return checkTipsDialog.callback;
    }

    public static final String access$getTaskName$p(CheckTipsDialog checkTipsDialog) {
        return checkTipsDialog.taskName;
    }

    public static final TipsData access$getTipsData$p(CheckTipsDialog checkTipsDialog) {
        return checkTipsDialog.tipsData;
    }

    public final void setCallback(TipsCallback tipsCallback) {
        Intrinsics.checkParameterIsNotNull(tipsCallback, "callback");
        this.callback = tipsCallback;
    }

    public final void setTipsData(TipsData tipsData) {
        this.tipsData = tipsData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_check_tips;
    }

    @Override
    public void initView() {
        // Close only dismisses; onDismiss still notifies onDismissed.
        ImageView imageView = (ImageView) findCachedView(R.id.close);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CheckTipsDialog.this.dismiss();
                }
            });
        }
        Button button = (Button) findCachedView(R.id.recheck);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The dialog is dismissed first, so onDismiss also fires for this click in
                    // addition to onRecheck.
                    CheckTipsDialog.this.dismiss();
                    TipsCallback tipsCallback = CheckTipsDialog.access$getCallback$p(CheckTipsDialog.this);
                    if (tipsCallback != null) {
                        tipsCallback.onRecheck(CheckTipsDialog.access$getTaskName$p(CheckTipsDialog.this));
                    }
                }
            });
        }
        ((Button) findCachedView(R.id.next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CheckTipsDialog.this.dismiss();
                TipsCallback tipsCallback = CheckTipsDialog.access$getCallback$p(CheckTipsDialog.this);
                if (tipsCallback != null) {
                    tipsCallback.onNext(CheckTipsDialog.access$getTaskName$p(CheckTipsDialog.this));
                }
            }
        });
    }

    @Override
    public void setupStyle() {
        // Tablets keep the base style; other devices get style 0 with the
        // FullDialog_CustomAnimation theme.
        if (AppConfig.isPad()) {
            super.setupStyle();
        } else {
            setStyle(0, R.style.FullDialog_CustomAnimation);
        }
    }

    @Override
    public void show(FragmentManager manager) {
        // The fragment is shown before the task name is read, so the name reflects tipsData as set
        // before this call.
        super.show(manager);
        if (this.tipsData != null) {
            TipsData tipsData = this.tipsData;
            if (tipsData == null) {
                Intrinsics.throwNpe();
            }
            // The name is captured now. A later setTipsData changes the texts filled after the
            // delay but not the task passed to the callbacks.
            this.taskName = tipsData.getTask();
        }
        // Fill in the texts once the dialog's views exist
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                String title;
                // If the view still does not exist after 500 ms, findCachedView returns null and
                // that text is skipped.
                TextView titleView = (TextView) CheckTipsDialog.this.findCachedView(R.id.title);
                String content = null;
                if (titleView != null) {
                    TipsData data = CheckTipsDialog.access$getTipsData$p(CheckTipsDialog.this);
                    if (data != null) {
                        title = data.getTitle();
                    } else {
                        title = null;
                    }
                    titleView.setText(title);
                }
                TextView tipsView = (TextView) CheckTipsDialog.this.findCachedView(R.id.tips);
                if (tipsView != null) {
                    TipsData data = CheckTipsDialog.access$getTipsData$p(CheckTipsDialog.this);
                    if (data != null) {
                        content = data.getContent();
                    }
                    // The content is rendered as HTML markup rather than plain text.
                    tipsView.setText(Html.fromHtml(content));
                }
            }
        }, 500L);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal, whether from close, recheck, next or the system.
        Intrinsics.checkParameterIsNotNull(dialogInterface, "dialog");
        super.onDismiss(dialogInterface);
        TipsCallback tipsCallback = this.callback;
        if (tipsCallback != null) {
            tipsCallback.onDismissed();
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            View found = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here keeps views of a destroyed layout from being returned after the
        // view is recreated.
        clearViewCache();
    }
}
