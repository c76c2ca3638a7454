/*
 * Shows a discounted order in a full-screen dialog and counts down until the offer ends, then
 * closes itself. bindListener fills in the goods name, both prices and the pay URL from the order,
 * then starts a countdown. On each tick the remaining milliseconds are recomputed and
 * showRemaining writes them into two text views. The pay button opens the URL in a web page, or
 * shows a failure toast when there is none, and closes the dialog either way. Detaching from the
 * window disposes the countdown, so ticks no longer touch the views.
 */
package com.dratavia.abc.dialog;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseDialog;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.DiscountGoodsData;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 描述:前往支付dialog
 */
public final class PaymentDialog extends BaseDialog {

    /**
     * Source of the goods name, both prices, the end and current times in seconds, and the pay
     * URL; bindListener dereferences it, so it must be non-null by then.
     */
    private final DiscountGoodsData order;

    /**
     * Stays null until bindListener copies it from the order; a null or empty value sends a pay
     * click to the failure toast.
     */
    private String payUrl;

    /**
     * Computed from two times carried by the order, not from the device clock: an end of 1000 and
     * a current time of 940 give 60 seconds.
     */
    private Long remainingSeconds;

    /**
     * Handle from the countdown helper; kept so onDetachedFromWindow can stop further ticks.
     */
    private Disposable countdown;

    private final CompositeDisposable disposables;

    //region 接口实现
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_topay;
    }

    //endregion
    @Override
    public void initViews() {
        ((ImageView) findViewById(R.id.dialog_topay_back)).setOnClickListener((v) -> {
            dismiss();
        });
        ((TextView) findViewById(R.id.dialog_topay_btn)).setOnClickListener((v) -> {
            // Null and empty URLs are treated alike; either way the dialog is dismissed once the
            // click is handled.
            if (!(payUrl == null) && payUrl.length() != 0) {
                Context context = getContext();
                ExtensionsKt.openWebActivity(context, payUrl, "0_0_0", false, true, false, true, !AppConfig.isLandscape());
            } else {
                Context context = getContext();
                ToastKt.showToast(context, "支付失败");
            }

            this.dismiss();
        });
    }

    @Override
    public void bindListener(Function1<? super Integer, Unit> clickListener) {
        ((TextView) this.findViewById(R.id.dialog_topay_btn)).setEnabled(false);
        ((ImageView) this.findViewById(R.id.dialog_topay_back)).setEnabled(false);
        this.remainingSeconds = this.order.getActivityEndSecond() - this.order.getSysTimeSecond();
        this.payUrl = this.order.getPayUrl();
        ((TextView) this.findViewById(R.id.dialog_topay_goodsdetail)).setText((CharSequence) this.order.getGoodsName());
        ((TextView) this.findViewById(R.id.dialog_topay_originalprice)).setText((CharSequence) (String.format("%.2f", this.order.getOriginalPrice() / 100.0) + "元"));
        ((TextView) this.findViewById(R.id.dialog_topay_sellprice)).setText((CharSequence) (String.format("%.2f", this.order.getSellPrice() / 100.0) + "元"));
        // The countdown helper takes milliseconds, so 60 seconds is passed as 60000.
        this.startCountdown(this.remainingSeconds * 1000);
        ((TextView) this.findViewById(R.id.dialog_topay_btn)).setEnabled(true);
        ((ImageView) this.findViewById(R.id.dialog_topay_back)).setEnabled(true);
    }

    private final void startCountdown(long millis) {
        this.countdown = ExtensionsKt.startCountdown(millis, (Function1) (new Function1() {
            public Object invoke(Object elapsed) {
                this.onTick(((Number) elapsed).longValue());
                return Unit.INSTANCE;
            }

            public final void onTick(long it) {
                // The tick value is treated as elapsed seconds: with millis 60000 and a tick of
                // 15, the remaining time is 45000.
                long remainingMillis = millis - it * (long) 1000;
                PaymentDialog.this.showRemaining(remainingMillis);
            }
        }), (Function0) (new Function0() {
            public Object invoke() {
                this.onFinish();
                return Unit.INSTANCE;
            }

            public final void onFinish() {
                // When the countdown completes, the dialog closes without any action from the
                // user.
                PaymentDialog.this.dismiss();
            }
        }));
    }

    private final void showRemaining(long remainingMillis) {
        // Above one day, the "hour" view shows days and the "min" view shows hours; when a count
        // is below 1, that view falls back to the next smaller unit.
        if (remainingMillis > 86400000L) {
            if (ExtensionsKt.getDays(remainingMillis) >= 1) {
                ((TextView) this.findViewById(R.id.dialog_topay_hour)).setText((CharSequence) (ExtensionsKt.getDays(remainingMillis) + "天"));
            } else {
                ((TextView) this.findViewById(R.id.dialog_topay_hour)).setText((CharSequence) "0天");
            }

            if (ExtensionsKt.getHours(remainingMillis) >= 1) {
                ((TextView) this.findViewById(R.id.dialog_topay_min)).setText((CharSequence) (ExtensionsKt.getHours(remainingMillis) + "小时后失效"));
            } else if (ExtensionsKt.getMinutes(remainingMillis) >= 1) {
                ((TextView) this.findViewById(R.id.dialog_topay_min)).setText((CharSequence) (ExtensionsKt.getMinutes(remainingMillis) + "分钟后失效"));
            } else {
                ((TextView) this.findViewById(R.id.dialog_topay_min)).setText((CharSequence) (ExtensionsKt.getSeconds(remainingMillis) + "秒后失效"));
            }
        } else if (3600000L > remainingMillis || 86400000L < remainingMillis) {
            if (0L <= remainingMillis && 3600000L >= remainingMillis) {
                if (ExtensionsKt.getMinutes(remainingMillis) >= 1) {
                    Log.e("stu_min", String.valueOf(ExtensionsKt.getMinutes(remainingMillis)));
                    ((TextView) this.findViewById(R.id.dialog_topay_hour)).setText((CharSequence) (ExtensionsKt.getMinutes(remainingMillis) + "分钟"));
                } else {
                    ((TextView) this.findViewById(R.id.dialog_topay_hour)).setText((CharSequence) "0分钟");
                }

                if (ExtensionsKt.getSeconds(remainingMillis) >= 1) {
                    ((TextView) this.findViewById(R.id.dialog_topay_min)).setText((CharSequence) (ExtensionsKt.getSeconds(remainingMillis) + "秒后失效"));
                } else {
                    ((TextView) this.findViewById(R.id.dialog_topay_min)).setText((CharSequence) "0秒后失效");
                }
            }
        } else {
            // Covers one hour up to one day inclusive, with exactly 3,600,000 landing here;
            // 5,400,000 shows a count of hours, then minutes.
            if (ExtensionsKt.getHours(remainingMillis) >= 1) {
                ((TextView) this.findViewById(R.id.dialog_topay_hour)).setText((CharSequence) (ExtensionsKt.getHours(remainingMillis) + "小时"));
            } else {
                ((TextView) this.findViewById(R.id.dialog_topay_hour)).setText((CharSequence) "0小时");
            }

            if (ExtensionsKt.getMinutes(remainingMillis) >= 1) {
                ((TextView) this.findViewById(R.id.dialog_topay_min)).setText((CharSequence) (ExtensionsKt.getMinutes(remainingMillis) + "分钟后失效"));
            } else {
                ((TextView) this.findViewById(R.id.dialog_topay_min)).setText((CharSequence) (ExtensionsKt.getSeconds(remainingMillis) + "秒后失效"));
            }
        }

    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The countdown is not part of the composite, so it is disposed on its own below.
        this.disposables.dispose();
        this.disposables.clear();
        if (this.countdown != null) {
            this.countdown.dispose();
        }

    }

    public PaymentDialog(Context context, DiscountGoodsData order) {
        // The composite is created here, so onDetachedFromWindow can dispose it even if
        // bindListener never ran.
        super(context);
        this.order = order;
        this.disposables = new CompositeDisposable();
    }
}
