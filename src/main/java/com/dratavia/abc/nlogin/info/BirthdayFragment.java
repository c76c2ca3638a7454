/*
 * Collects the user's gender and birthday as one step of the info flow hosted by
 * LoginInfoActivity. initViews builds an inline date picker whose change listener writes each new
 * date to the host, attaches the gender listener and preselects the saved user's gender. It then
 * subscribes to throttled clicks on the continue button. A click either submits the info at once,
 * when the host's shouldSkipName is true, or switches the host to NameFragment. Views come from a
 * per-fragment cache that onDestroyView clears, so later lookups search the new view hierarchy.
 */
package com.dratavia.abc.nlogin.info;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseFragment;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.nlogin.AuthCallback;
import com.tencent.stat.StatService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public final class BirthdayFragment extends BaseFragment<Presenter, LoginInfoActivity>
        implements RadioGroup.OnCheckedChangeListener, AuthCallback {
    /**
     * Built and shown by initTimePicker; it draws inside the timePicker frame rather than as a
     * dialog.
     */
    private com.bigkoo.pickerview.view.TimePickerView pickerView;
    private HashMap<Integer, View> _$_findViewCache;

    @Override
    public void onSuccess() {
        // Both AuthCallback methods defer to the interface's default implementations.
        AuthCallback.DefaultImpls.onSuccess(this);
    }

    @Override
    public void onFailure() {
        AuthCallback.DefaultImpls.onFailure(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LoginInfoActivity activity = getBaseActivity();
        if (activity != null) {
            // Any checked id other than boy, including -1 when the group is cleared, maps to
            // gender 1.
            activity.setGender(checkedId == R.id.boy ? 0 : 1);
        }
    }

    @android.annotation.SuppressLint(value = {"CheckResult"})
    @Override
    public void initViews() {
        initTimePicker();
        RadioGroup genderGroup = (RadioGroup) _$_findCachedViewById(R.id.gender_group);
        if (genderGroup != null) {
            // The listener is set before the initial check, so the gender shown is the one saved.
            genderGroup.setOnCheckedChangeListener(this);
        }
        User user = AppConfig.getUser();
        if (user != null) {
            RadioGroup group = (RadioGroup) _$_findCachedViewById(R.id.gender_group);
            if (group != null) {
                // A saved gender of "0" checks boy; any other value, null included, checks girl.
                // With no saved user nothing is checked and the host's gender is left as it was.
                group.check("0".equals(user.getGender()) ? R.id.boy : R.id.girl);
            }
        }
        TextView button = (TextView) _$_findCachedViewById(R.id.button);
        io.reactivex.Observable<Object> clicks = com.jakewharton.rxbinding2.view.RxView.clicks(button);
        // throttleFirst passes the first click and drops the rest for one second, so a double tap
        // cannot submit or switch fragments twice.
        io.reactivex.disposables.Disposable disposable = clicks.throttleFirst(1L, TimeUnit.SECONDS).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object value) {
                Context context = App.getInstance();
                kotlin.Pair[] pairs = new kotlin.Pair[0];
                Properties properties = new Properties();
                for (kotlin.Pair pair : pairs) {
                    properties.setProperty((String) pair.getFirst(), (String) pair.getSecond());
                }
                StatService.trackCustomKVEvent(context, "sign_up_birthday_continue", properties);
                LoginInfoActivity activity = BirthdayFragment.this.getBaseActivity();
                // Both branches fetch the host again, so nothing happens if the fragment is no
                // longer attached.
                if (activity != null && activity.shouldSkipName()) {
                    LoginInfoActivity host = BirthdayFragment.this.getBaseActivity();
                    if (host != null) {
                        host.submitInfo();
                    }
                } else {
                    LoginInfoActivity host = BirthdayFragment.this.getBaseActivity();
                    if (host != null) {
                        host.showFragment(NameFragment.class.getSimpleName());
                    }
                }
            }
        });
        // The subscription joins the fragment's disposables, so the click handler is released when
        // that bag is disposed.
        ExtensionsKt.addToDisposeBag(disposable, getDisposables());
    }

    @android.annotation.SuppressLint(value = {"PrivateResource"})
    private final void initTimePicker() {
        Calendar selected = Calendar.getInstance();
        // Calendar months are zero-based, so the month values 2 and 0 here mean the third and the
        // first month.
        selected.set(2015, 2, 1);
        Calendar start = Calendar.getInstance();
        start.set(2000, 0, 1);
        Calendar end = Calendar.getInstance();
        // Only year, month and day are set, so end keeps the current time of day from getInstance.
        end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        // The selection callback does nothing; the date is taken from the change listener
        this.pickerView = new com.bigkoo.pickerview.builder.TimePickerBuilder(requireContext(),
                (com.bigkoo.pickerview.listener.OnTimeSelectListener) (date, view) -> { })
                .isDialog(false).setDate(selected).setDecorView((FrameLayout) _$_findCachedViewById(R.id.timePicker)).setRangDate(start, end)
                .setTimeSelectChangeListener(new com.bigkoo.pickerview.listener.OnTimeSelectChangeListener() {
            @Override
            public final void onTimeSelectChanged(Date date) {
                LoginInfoActivity activity = BirthdayFragment.this.getBaseActivity();
                if (activity != null) {
                    // The date is formatted with the default locale as year-month-day and replaces
                    // any birthday the host held before.
                    String birthday = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    activity.setBirthday(birthday);
                }
                StringBuilder builder = new StringBuilder().append("date = ").append(date).append(",info = ");
                LoginInfoActivity host = BirthdayFragment.this.getBaseActivity();
                // Logs the new date together with the host's getInfo(); "null" is logged when the
                // host is gone.
                com.orhanobut.logger.Logger.d(builder.append(host != null ? host.getInfo() : null).toString(), new Object[0]);
            }
        }).build();
        com.bigkoo.pickerview.view.TimePickerView picker = this.pickerView;
        if (picker != null) {
            // The picker is not a dialog, so it stays hidden in its decor view until show() is
            // called.
            picker.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops the destroyed views, so a recreated view is looked up afresh.
        onClearView();
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    public void onClearView() {
        HashMap<Integer, View> cache = _$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void initData() {
    }

    /**
     * When the fragment has no view, this returns null without caching, so early or late calls
     * leave no stale entry behind.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = _$_findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
}
