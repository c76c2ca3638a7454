/*
 * A full-screen dialog that lets the signed-in user edit their photo, English name, gender and
 * birth date, then saves them through the API. onActivityCreated fills the views from
 * AppConfig.getUser() and sets up every click handler. The photo handler asks for storage and then
 * camera permission, takes a file from SelectorDialog, shows it at once and uploads it, keeping
 * the returned URL in photoUrl. The save handler reads the views, sends them with photoUrl through
 * addUser, and on success writes the values back into the shared user object, runs
 * changedCallback, sends a local user-change broadcast and dismisses. Views are found through
 * findCachedView; onDestroyView clears that cache and disposes the upload subscription.
 */
package com.dratavia.abc.nhome.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.orhanobut.logger.Logger;
import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.NotCare;
import com.dratavia.abc.bean.UploadResult;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.dialog.SelectorDialog;
import com.dratavia.abc.extensions.ActivityLauncherKt;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.AppExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;
import com.dratavia.abc.nlogin.info.LoginInfoActivity;
import com.dratavia.abc.utils.DateUtils;
import com.tencent.stat.StatService;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The dialog must be created on the main thread after a user may have signed in, because the
 * constructor reads AppConfig.getUser() once to seed photoUrl.
 */
public final class UserDialog extends DialogFragment {

    /**
     * The photo URL sent by save. It starts as the user's stored photo, or "" when there is no
     * user or photo, and changes only when an upload succeeds. Saving without picking a new
     * picture therefore keeps the old one.
     */
    private String photoUrl ;

    /**
     * Optional listener, null until setChangedCallback is called. It runs once after a successful
     * save, before the broadcast and the dismissal.
     */
    private Function0<Unit> changedCallback;

    /**
     * Returns this so the call can be chained before show(). Intrinsics makes a null argument
     * throw at once instead of failing later at save time.
     */
    public final UserDialog setChangedCallback(Function0<Unit> changed) {
        Intrinsics.checkParameterIsNotNull(changed, "changed");

        this.changedCallback = changed;
        return this;
    }

    /**
     * Reads the user when the dialog is built, not when it is shown. A null user or a null photo
     * gives "", which save then sends as the photo URL.
     */
    public UserDialog(){
        User user = AppConfig.getUser();
        photoUrl = user != null && user.getPhoto() != null ? user.getPhoto() : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the FullDialog theme keeps the normal dialog frame but takes its look
        // from that theme.
        setStyle(STYLE_NORMAL, R.style.FullDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");

        // The dialog cannot be closed by back or by tapping outside. Only the close button or a
        // successful save dismisses it.
        setCancelable(false);
        // Inflated with no parent; DialogFragment places the returned view in its own window.
        return inflater.inflate(R.layout.dialog_useredit, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so getView() is set and findCachedView can resolve ids
        // from here on.
        super.onActivityCreated(savedInstanceState);

        ((ImageView) findCachedView(R.id.useredit_close)).setOnClickListener(v -> dismissAllowingStateLoss());

        // The fields are filled only when a user exists. The click handlers below are set up
        // either way.
        User user = AppConfig.getUser();
        if(user!=null){
            // Only a non-empty photo URL is loaded. Otherwise the head view keeps the image from
            // the layout.
            if (AppConfig.getUser()!=null&&AppConfig.getUser().getPhoto()!=null&&AppConfig.getUser().getPhoto().length()>0) {
                ImageView headView = (ImageView) findCachedView(R.id.useredit_head);
                if (headView != null) {
                    String url = user.getPhoto();
                    // Shows user_head while loading, crops the result to a circle and fades it in.
                    Glide.with(headView.getContext())
                            .load(url)
                            .apply(
                                    new RequestOptions()
                                            .placeholder(R.drawable.user_head)
                                            .circleCrop()
                            )
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(headView);
                }
            }
            TextView textView = (TextView) findCachedView(R.id.useredit_name);
            if (textView != null) {
                textView.setText(user.getEng_name());
            }
            RadioGroup radioGroup = (RadioGroup) findCachedView(R.id.useredit_rg);
            if (radioGroup != null) {
                // areEqual also accepts a null gender. "0" selects the boy button; any other
                // value, null included, selects the girl button.
                radioGroup.check(Intrinsics.areEqual(user.getGender(), "0") ? R.id.user_boy_rb : R.id.user_girl_rb);
            }
            TextView birth = (TextView) findCachedView(R.id.useredit_birth);
            if (birth != null) {
                // The birth value is taken as epoch milliseconds and formatted in the device time
                // zone. For example, 0 shows as 1970-01-01 in a UTC zone.
                birth.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.getBirth())));
            }
        }

        ((ImageView) findCachedView(R.id.useredit_head)).setOnClickListener(v -> {
            // The permission helpers need a BaseActivity. In any other host the click does
            // nothing.
            if (requireActivity() instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) requireActivity();
                // Asks for storage first and for camera only from its granted callback, so the
                // picker opens only after both are granted. The two nulls leave the optional
                // handlers unset.
                AppExtensionsKt.requestStoragePermission(activity, activity.getString(R.string.permission_write_content), activity.getString(R.string.permission_write_des), null, null, () -> {
                    AppExtensionsKt.requestCameraPermission(activity, activity.getString(R.string.permission_camera_content), activity.getString(R.string.permission_camera_des), null, null, () -> {
                        // The first lambda gets the picked file path. The second is the cancel
                        // path and does nothing.
                        new SelectorDialog().show(requireFragmentManager(),
                                f -> {
                                    File file = new File(f);
                                    // Logs the path and the size in whole KiB. Integer division
                                    // turns 2500 bytes into 2.
                                    Logger.d(file.getAbsolutePath() + " " + file.length()/1024);

                                    // The body is always labelled image/jpeg and sent as form
                                    // field "file" under the file's own name.
                                    RequestBody photo = RequestBody.create(MediaType.parse("image/jpeg"), file);
                                    final MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), photo);

                                    ImageView headView = (ImageView) findCachedView(R.id.useredit_head);
                                    if (headView != null) {
                                        // Previews the local file at once. Memory and disk caching
                                        // are skipped so a file written again at the same path is
                                        // not shown stale.
                                        Glide.with(headView.getContext())
                                                .load(file)
                                                .apply(
                                                        new RequestOptions()
                                                                .placeholder(R.drawable.user_head)
                                                                .skipMemoryCache(true)
                                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                                .circleCrop()
                                                )
                                                .transition(DrawableTransitionOptions.withCrossFade())
                                                .into(headView);
                                    }

                                    // fromCallable emits one Unit on the io scheduler, and flatMap
                                    // turns it into the upload, so the request is built and sent
                                    // off the main thread. Results come back on the main thread.
                                    // Only the latest upload is kept in disposable, and
                                    // onDestroyView disposes that one.
                                    disposable = Observable.fromCallable((Callable) () -> Unit.INSTANCE)
                                            .subscribeOn(Schedulers.io())
                                            .flatMap((Function) (new Function() {
                                                @Override
                                                public Object apply(Object it) {
                                                    Intrinsics.checkParameterIsNotNull(it, "it");
                                                    // The upload observable is returned to flatMap, so
                                                    // its single result flows to the subscriber below.
                                                    return AppConfig.getApi().uploadImage(part);
                                                }
                                            }))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer() {
                                                public final void accept(Object it)
                                                {
                                                    UploadResult result = (UploadResult)it;
                                                    Logger.d(AppConfig.getGson().toJson(result));
                                                    // Passes the result code and a message with the code
                                                    // added to handleFragmentApiError. The Function0
                                                    // keeps the uploaded URL and deletes the local file;
                                                    // the last lambda reloads the stored photo into the
                                                    // head view. Which of them runs is decided from the
                                                    // code inside that helper.
                                                    ExtensionsKt.handleFragmentApiError(UserDialog.this, result.getCode(), null,
                                                            "上传失败，请重试 " + result.getCode(), new Function0() {
                                                                public Object invoke() {
                                                                    this.onUploaded();
                                                                    return Unit.INSTANCE;
                                                                }

                                                                public final void onUploaded() {
                                                                    // The URL is held only in the dialog. The shared
                                                                    // user object is not updated until save succeeds.
                                                                    photoUrl = result.getImageUrl();
                                                                    // The picked file is deleted only after an accepted
                                                                    // upload.
                                                                    file.delete();
                                                                }
                                                            }, null, null, () -> {
                                                                ImageView headView = (ImageView) UserDialog.this.findCachedView(R.id.useredit_head);
                                                                if (headView != null) {
                                                                    User user = AppConfig.getUser();
                                                                    // Puts back the user's stored photo so the preview
                                                                    // does not show a picture the server did not accept.
                                                                    String url = user != null && user.getPhoto() != null ? user.getPhoto() : "";
                                                                    Glide.with(headView.getContext())
                                                                            .load(url)
                                                                            .apply(
                                                                                    new RequestOptions()
                                                                                            .placeholder(R.drawable.user_head)
                                                                                            .circleCrop()
                                                                            )
                                                                            .transition(DrawableTransitionOptions.withCrossFade())
                                                                            .into(headView);
                                                                }
                                                                return Unit.INSTANCE;
                                                            });

                                                }
                                            }, new Consumer() {
                                                public void accept(Object it) {
                                                    // Bridge from the raw Consumer signature to the
                                                    // typed handler below.
                                                    this.accept((Throwable)it);

                                                }

                                                public final void accept(Throwable it) {
                                                    it.printStackTrace();
                                                    // On a network or other stream error, shows an
                                                    // upload-failed toast and then restores the stored
                                                    // photo, just as for a rejected code.
                                                    ToastKt.showToast(requireContext(), "上传失败，请重试");

                                                    ImageView headView = (ImageView) UserDialog.this.findCachedView(R.id.useredit_head);
                                                    if (headView != null) {
                                                        User user = AppConfig.getUser();
                                                        // The ternary never yields null, so the check below
                                                        // always passes and the stored photo, or "", is
                                                        // loaded.
                                                        String url = user != null && user.getPhoto() != null ? user.getPhoto() : "";

                                                        if (url != null) {
                                                            Glide.with(headView.getContext())
                                                                    .load(url)
                                                                    .apply(
                                                                            new RequestOptions()
                                                                                    .placeholder(R.drawable.user_head)
                                                                                    .circleCrop()
                                                                    )
                                                                    .transition(DrawableTransitionOptions.withCrossFade())
                                                                    .into(headView);
                                                        }
                                                    }

                                                }
                                            });
                                    return Unit.INSTANCE;
                                },
                                () -> Unit.INSTANCE
                        );
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
            }
        });

        // The birth field opens a date picker. The picked date is written only into this text
        // view, and save reads it back from there.
        TextView birth = (TextView) findCachedView(R.id.useredit_birth);
        if (birth != null) {
            birth.setOnClickListener(v -> {
                // The picker opens on today unless a user exists, in which case it opens on the
                // stored birth date.
                Calendar c = Calendar.getInstance();
                User user2 = AppConfig.getUser();
                if(user2!=null)
                {
                    long birth1 = user2.getBirth();
                    c.setTime(new Date(birth1));
                }

                // The Holo light picker is seeded from c, whose month is zero-based, the same as
                // the picker's.
                DatePickerDialog dialog = new DatePickerDialog(
                        getContext(),
                        DatePickerDialog.THEME_HOLO_LIGHT,
                        (view, year, month, dayOfMonth) -> {
                            // The listener gets a zero-based month, which matches Calendar.set, so
                            // no offset is needed.
                            c.set(year, month, dayOfMonth);
                            TextView birth2 = (TextView) findCachedView(R.id.useredit_birth);
                            if(birth2!=null)
                            {
                                birth2.setText(DateFormat.format("yyy-MM-dd", c));
                            }

                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DATE)
                );
                DatePicker datePicker = dialog.getDatePicker();
                Intrinsics.checkExpressionValueIsNotNull(datePicker, "dialog.datePicker");
                // Capping the picker at the current time rules out birth dates in the future.
                datePicker.setMaxDate(System.currentTimeMillis());
                dialog.show();
            });
        }

        TextView name = (TextView) findCachedView(R.id.useredit_name);
        if (name != null) {
            // Tapping the name opens LoginInfoActivity to pick a name and shows the result here
            // without saving.
            name.setOnClickListener(v -> {
                try {
                    // Extras for the name screen: the gender now selected in the radio group, step
                    // 1, and the onlyOne and resultOk flags.
                    Pair[] pairs = new Pair[]{new Pair<>("isBoy", ((RadioGroup) findCachedView(R.id.useredit_rg)).getCheckedRadioButtonId() == R.id.user_boy_rb),
                            new Pair<>("step", 1),
                            new Pair<>("onlyOne", true),
                            new Pair<>("resultOk", true)};
                    // Called with the result Intent from LoginInfoActivity.
                    Function1 onResult = new Function1() {
                        public Object invoke(Object value) {
                            this.onNameResult((Intent) value);
                            return Unit.INSTANCE;
                        }

                        public final void onNameResult(Intent it) {
                            Intrinsics.checkParameterIsNotNull(it, "it");
                            // A blank returned name is ignored, so the current text stays.
                            String n = it.getStringExtra("name");
                            it.getBooleanExtra("isBoy", true);
                            // A missing "name" extra makes this check throw instead of showing
                            // null.
                            Intrinsics.checkExpressionValueIsNotNull(n, "name");
                            CharSequence text = (CharSequence) n;
                            if (!StringsKt.isBlank(text)) {
                                TextView textView = (TextView)findCachedView(R.id.useredit_name);
                                if(textView!=null){
                                    textView.setText(text);
                                }
                            }
                        }
                    };
                    FragmentActivity activity = requireActivity();
                    Intent intent = new Intent(requireActivity(), LoginInfoActivity.class);
                    // Each pair becomes an extra, put by the runtime type of its value.
                    for (Pair pair : pairs) {
                        String key = (String) pair.getFirst();
                        Object value = pair.getSecond();
                        // A null value is stored as a null Serializable extra.
                        if (value == null) {
                            intent.putExtra(key, (Serializable) null);
                        } else if (value instanceof Integer) {
                            // Each branch picks the matching putExtra overload. Here step reaches
                            // the Integer branch, while isBoy, onlyOne and resultOk reach the
                            // Boolean branch.
                            intent.putExtra(key, ((Number) value).intValue());
                        } else if (value instanceof Long) {
                            intent.putExtra(key, ((Number) value).longValue());
                        } else if (value instanceof CharSequence) {
                            intent.putExtra(key, (CharSequence) value);
                        } else if (value instanceof String) {
                            intent.putExtra(key, (String) value);
                        } else if (value instanceof Float) {
                            intent.putExtra(key, ((Number) value).floatValue());
                        } else if (value instanceof Double) {
                            intent.putExtra(key, ((Number) value).doubleValue());
                        } else if (value instanceof Character) {
                            intent.putExtra(key, ((Character) value).charValue());
                        } else if (value instanceof Short) {
                            intent.putExtra(key, ((Number) value).shortValue());
                        } else if (value instanceof Boolean) {
                            intent.putExtra(key, ((Boolean) value).booleanValue());
                        } else if (value instanceof Serializable) {
                            intent.putExtra(key, (Serializable) value);
                        } else if (value instanceof Bundle) {
                            intent.putExtra(key, (Bundle) value);
                        } else if (value instanceof Parcelable) {
                            intent.putExtra(key, (Parcelable) value);
                        } else if (value instanceof Object[]) {
                            Object[] array = (Object[]) value;
                            if (array instanceof CharSequence[]) {
                                intent.putExtra(key, (Serializable) value);
                            } else if (array instanceof String[]) {
                                intent.putExtra(key, (Serializable) value);
                            } else {
                                if (!(array instanceof Parcelable[])) {
                                    // An array of any other element type throws. The catch below
                                    // rethrows it unchanged.
                                    throw new Exception("Intent extra " + key + " has wrong type "
                                            + array.getClass().getName());
                                }
                                intent.putExtra(key, (Serializable) value);
                            }
                        } else if (value instanceof int[]) {
                            intent.putExtra(key, (int[]) value);
                        } else if (value instanceof long[]) {
                            intent.putExtra(key, (long[]) value);
                        } else if (value instanceof float[]) {
                            intent.putExtra(key, (float[]) value);
                        } else if (value instanceof double[]) {
                            intent.putExtra(key, (double[]) value);
                        } else if (value instanceof char[]) {
                            intent.putExtra(key, (char[]) value);
                        } else if (value instanceof short[]) {
                            intent.putExtra(key, (short[]) value);
                        } else {
                            // Any value not matched by a branch above throws with its class name.
                            if (!(value instanceof boolean[])) {
                                throw new Exception("Intent extra " + key + " has wrong type "
                                        + value.getClass().getName());
                            }
                            intent.putExtra(key, (boolean[]) value);
                        }
                    }
                    // Starts the activity for a result, and onResult runs with the returned
                    // Intent.
                    ActivityLauncherKt.launchIntentForResult(activity, intent, null, null, onResult);
                } catch (Throwable e) {
                    // The lambda cannot declare the checked Exception thrown above, so sneakyThrow
                    // rethrows it as-is.
                    throw sneakyThrow(e);
                }
            });
        }

        TextView save = (TextView) findCachedView(R.id.useredit_save);
        save.setOnClickListener(v -> {
            // App.getInstance() must not be null; the check throws otherwise.
            App app = App.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(app, "App.getInstance()");
            // Records a custom "baby_info_save" event under "mine" with StatService. This happens
            // before the name check, so refused saves are counted too.
            Pair[] events = new Pair[]{new Pair<>("baby_info_save", "baby_info_save")};
            Properties properties = new Properties();
            for (Pair event : events) {
                properties.setProperty((String) event.getFirst(), (String) event.getSecond());
            }
            StatService.trackCustomKVEvent((Context) app, "mine", properties);

            RadioGroup group = (RadioGroup) findCachedView(R.id.useredit_rg);
            String gender;
            // A missing group or the girl button both give "1". Only the boy button gives "0".
            if (group!=null&&group.getCheckedRadioButtonId() == R.id.user_boy_rb) {
                gender = "0";
            } else {
                gender = "1";
            }

            TextView nameView = (TextView) findCachedView(R.id.useredit_name);
            String nameStr = String.valueOf(nameView!=null?nameView.getText():null) ;

            TextView birthView = (TextView) findCachedView(R.id.useredit_birth);
            String birthStr = String.valueOf(birthView!=null?birthView.getText():null) ;

            // Only an empty name stops the save, with a toast asking for an English name. The
            // birth text is not checked here.
            if (nameStr.length() == 0) {
                Context context = getContext();
                if (context != null) {
                    ToastKt.showToast(context, "请设置英文名");
                }
                return;
            }

            // Sends gender, photoUrl, name and the birth text as shown. The call runs on the io
            // scheduler, and the result is handled on the main thread.
            AppConfig.getApi().addUser(gender, photoUrl, nameStr, birthStr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (NotCare result) -> {
                                Logger.d(AppConfig.getGson().toJson(result));
                                // handleFragmentApiError is given the result code, a Function0 for
                                // success and a Function1 that receives the failing code.
                                ExtensionsKt.handleFragmentApiError(UserDialog.this, result.getCode(), null, null,
                                        new Function0() {
                                            public Object invoke() {
                                                this.onSaved();
                                                return Unit.INSTANCE;
                                            }

                                            public final void onSaved() {
                                                // Updates the shared user object in place so other
                                                // screens reading AppConfig.getUser() see the new
                                                // values.
                                                try {
                                                    User user = AppConfig.getUser();
                                                    if (user != null) {
                                                        user.setGender(gender);
                                                    }

                                                    user = AppConfig.getUser();
                                                    if (user != null) {
                                                        user.setPhoto(photoUrl);
                                                    }

                                                    user = AppConfig.getUser();
                                                    if (user != null) {
                                                        user.setEng_name(nameStr);
                                                    }

                                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                    // Parses the shown text back into a date. For
                                                    // example, "2015-06-01" becomes local midnight of
                                                    // that day. A ParseException is rethrown after
                                                    // gender, photo and name are already updated.
                                                    Date date = sdf.parse(birthStr);
                                                    user = AppConfig.getUser();
                                                    if (user != null) {
                                                        Intrinsics.checkExpressionValueIsNotNull(date, "date");
                                                        user.setBirth(date.getTime());
                                                    }

                                                    user = AppConfig.getUser();
                                                    if (user != null) {
                                                        Intrinsics.checkExpressionValueIsNotNull(date, "date");
                                                        // The age is recomputed from the parsed birth date
                                                        // and stored as a string.
                                                        user.setAge(String.valueOf(DateUtils.INSTANCE.yearsSince(date)));
                                                    }

                                                    // The callback runs before the broadcast and the
                                                    // dismissal, while the dialog is still attached.
                                                    Function0 callback = changedCallback;
                                                    if (callback != null) {
                                                        callback.invoke();
                                                    }

                                                    Context context = getContext();
                                                    if (context != null) {
                                                        // With an empty array the loop below adds nothing,
                                                        // so the broadcast carries no extras.
                                                        Pair[] pairs = new Pair[0];

                                                        Intent intent = new Intent("com.dratavia.abc.change.user");
                                                        Pair[] extras = pairs;
                                                        int count = pairs.length;

                                                        for (int i = 0; i < count; ++i) {
                                                            Pair p = extras[i];
                                                            String key = (String) p.getFirst();
                                                            String value = (String) p.getSecond();

                                                            intent.putExtra(key, value);
                                                        }

                                                        // A local broadcast reaches only receivers
                                                        // registered in this process for the user-change
                                                        // action.
                                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                    }

                                                    // The save result can arrive after the host has
                                                    // saved its state, and this call avoids the
                                                    // exception a normal dismiss would throw then.
                                                    dismissAllowingStateLoss();
                                                } catch (Throwable e) {
                                                    throw sneakyThrow(e);
                                                }

                                            }
                                        }, new Function1() {
                                            public Object invoke(Object value) {
                                                // Every failing code leads to the same generic
                                                // failure toast.
                                                this.showFailure(((Number) value).intValue());
                                                return Unit.INSTANCE;
                                            }

                                            public final void showFailure(int code) {
                                                Context context = getContext();
                                                if (context != null) {
                                                    ToastKt.showToast(context, "修改失败");
                                                }
                                            }

                                        }, null, null);
                            },
                            (Throwable throwable) -> {
                                // Network or parse errors in the save call show the same failure
                                // toast, and the dialog stays open.
                                Context context = getContext();
                                if (context != null) {
                                    ToastKt.showToast(context, "修改失败");
                                }
                            }
                    );

        });
    }

    /**
     * Holds the latest upload subscription only. An earlier one is dropped from this field when a
     * new upload starts.
     */
    private Disposable disposable;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no photo was uploaded while the view existed.
        if(disposable!=null)
        {
            disposable.dispose();
        }
        // Clearing the cache keeps a recreated view from being served views from the destroyed
        // hierarchy.
        clearViewCache();
    }

    /**
     * Maps a view id to the View found for it under the current root.
     */
    private HashMap viewCache;

    /**
     * Creates the map on first use. A cache miss searches getView(). With no root view it returns
     * null without caching anything.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // A null result is cached too, but get then returns null again, so the next call
            // searches once more.
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Empties the map but keeps it, so later lookups refill it from the new root.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Rethrows checked exceptions unchanged from callbacks that cannot declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable propagates.
        // The RuntimeException return type is never produced; it only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
