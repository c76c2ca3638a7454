/*
 * Drives the settings screen: it shows AppConfig's cached user, edits the profile and head photo
 * through a UserEditDialog, links or unlinks a WeChat account, and logs out. Each network call
 * runs on an io thread, comes back to the main thread, passes its server code to
 * Extensions.handleResult, and adds its Disposable to the base activity's disposables. Profile and
 * bind changes update AppConfig's user in place and send the local change.user broadcast. A tap on
 * the WeChat switch is undone at once, and the switch is set again only when the bind or unbind
 * request settles.
 */
package com.dratavia.abc.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.api.WxApi;
import com.dratavia.abc.bean.LoginResult;
import com.dratavia.abc.bean.NotCare;
import com.dratavia.abc.bean.UploadResult;
import com.dratavia.abc.bean.User;
import com.dratavia.abc.common.Dialogs;
import com.dratavia.abc.common.Extensions;
import com.dratavia.abc.common.Toasts;
import com.dratavia.abc.gift.GiftActivity;
import com.dratavia.abc.home.UserEditDialog;
import com.dratavia.abc.login.LoginActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dratavia.abc.utils.CropUtils;
import com.dratavia.abc.utils.DateUtils;
import com.dratavia.abc.utils.FileUtils;
import com.dratavia.abc.utils.SharedPrefs;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class SetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Maps each view id to the view found for it; the map is created on first lookup.
     */
    private HashMap _$_findViewCache;
    /**
     * Holds the open edit dialog, whatever the field name says. dispatchIntent and
     * onActivityResult push name, photo and upload results into it, and every use is null-checked
     * because it stays null until showUserEditDialog runs.
     */
    private UserEditDialog presenter;
    /**
     * Target Uri for the camera shot: a FileProvider Uri is set before IMAGE_CAPTURE starts, a
     * file Uri replaces it below Android N, and the result goes to the crop step.
     */
    private Uri photoUri;
    /**
     * Request codes told apart in onActivityResult; the crop result is matched against CropUtils'
     * own code instead.
     */
    private static final int REQUEST_CAMERA = 3011, REQUEST_ALBUM = 3012, REQUEST_BIND_WX = 3014;

    /**
     * No base presenter is created for this screen; the field named presenter is unrelated and
     * holds the edit dialog.
     */
    @Override
    public com.dratavia.abc.Presenter createPresenter() {
        return null;
    }

    /**
     * Finds a view once and reuses it. A null result is stored too, but a stored null reads like a
     * miss, so an id with no view is looked up again on every call.
     */
    public View _$_findCachedViewById(int viewId) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    @Override
    public void dispatchIntent(Intent intent) {
        // A null intent leaves action null, so neither branch below matches and nothing happens.
        String action;
        if(intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }

        if(Intrinsics.areEqual((Object)action, (Object)"com.dratavia.abc.wechat.return")) {
            // Only auth results whose "type" extra is "dratavia_set" are handled, and only while
            // logged in. That is the same value onCheckedChanged puts in the SendAuth state.
            if(Extensions.isLoggedIn(this) && Intrinsics.areEqual((Object)intent.getStringExtra("type"), (Object)"dratavia_set")) {
                String wxCode = intent.getStringExtra("wx_code");
                Intrinsics.areEqual((Object)wxCode, "intent.getStringExtra(\"wx_code\")");
                this.bindWeChat(wxCode);
            }
        } else if(Intrinsics.areEqual((Object)action, (Object)"com.dratavia.abc.name.return")) {
            UserEditDialog dialog = this.presenter;
            if(dialog != null) {
                dialog.setEnName(intent.getStringExtra("name"), intent.getBooleanExtra("isBoy", true));
            }
        }

    }

    /**
     * Binds WeChat with the auth code. The token request and, through WxLoginMapper, the bind
     * request both run on io threads, and only the outcome comes back to the main thread. On
     * success the cached user gets hasWX 1, other screens are told through change.user and the
     * switch is set on. A failing code or a thrown error leaves the switch off.
     */
    private final void bindWeChat(String code) {
        Disposable disposable = AppConfig.getWxApiHelper().wxAccessToken(code, AppConfig.getWxAppId(), "authorization_code").subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap((Function)WxLoginMapper.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object value) {
                LoginResult result = (LoginResult) value;
                Logger.json(AppConfig.getGson().toJson(result));
                final class SuccessAction extends Lambda implements Function0 {
                    SuccessAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        // hasWX 1 marks a bound account; updateUserInfo reads the same field to
                        // set the switch.
                        User user = AppConfig.getUser();
                        if(user != null) {
                            user.setHasWX(1);
                        }

                        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance((Context)SetActivity.this);
                        Intent intent = new Intent("com.dratavia.abc.change.user");
                        broadcastManager.sendBroadcast(intent);
                        SetActivity.this.setWeChatSwitch(true);
                        return Unit.INSTANCE;
                    }
                }
                final class FailAction extends Lambda implements Function0 {
                    FailAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        SetActivity.this.setWeChatSwitch(false);
                        return Unit.INSTANCE;
                    }
                }
                Function0 successAction = new SuccessAction();
                Function0 failAction = new FailAction();
                // The server's own message is passed as the failure text here, while unbindWX uses
                // a fixed one.
                Extensions.handleResult(SetActivity.this, result.getCode(), "绑定成功", result.getMsg(), successAction, null, failAction);
            }
        }), (Consumer)(new Consumer() {
            @Override
            public void accept(Object error) {
                SetActivity.this.setWeChatSwitch(false);
                Toasts.show(SetActivity.this, "绑定失败，请重试");
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(disposable, "wxApi.wxAccessToken(wx_c…败，请重试\")\n                }");
        Extensions.addTo(disposable, this.getDisposables());
    }

    /**
     * Unbinds WeChat. On success hasWX becomes 0 and the switch goes off. On a failing code or an
     * error the switch is put back on, matching the state onCheckedChanged restored before it
     * asked for confirmation.
     */
    private final void unbindWX() {
        Disposable disposable = AppConfig.getApi().unbindWx().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object value) {
                LoginResult result = (LoginResult) value;
                final class SuccessAction extends Lambda implements Function0 {
                    SuccessAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        User user = AppConfig.getUser();
                        if(user != null) {
                            user.setHasWX(0);
                        }

                        SetActivity.this.setWeChatSwitch(false);
                        return Unit.INSTANCE;
                    }
                }
                final class FailAction extends Lambda implements Function0 {
                    FailAction() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        SetActivity.this.setWeChatSwitch(true);
                        return Unit.INSTANCE;
                    }
                }
                Function0 successAction = new SuccessAction();
                Function0 failAction = new FailAction();
                Extensions.handleResult(SetActivity.this, result.getCode(), "解绑成功", "解绑失败，请重试", successAction, null, failAction);
            }
        }), (Consumer)(new Consumer() {
            @Override
            public void accept(Object error) {
                SetActivity.this.setWeChatSwitch(true);
                Toasts.show(SetActivity.this, "解绑失败，请重试");
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(disposable, "api.unBindWX().subscribe…败，请重试\")\n                }");
        Extensions.addTo(disposable, this.getDisposables());
    }

    /**
     * Wires the screen's click handlers; the WeChat switch reports to this activity's
     * onCheckedChanged.
     */
    @Override
    public void initViews() {
        TextView nameView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_name_tv);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "set_name_tv");
        nameView.setTypeface(AppConfig.getDemiBoldFont());
        ((ImageView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_back_iv)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View view) {
                SetActivity.this.finish();
            }
        }));
        ((ImageView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_head_iv)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View view) {
                SetActivity.this.showUserEditDialog();
            }
        }));
        ((TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_user_edit)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View view) {
                SetActivity.this.showUserEditDialog();
            }
        }));
        ((Switch)this._$_findCachedViewById(com.dratavia.abc.R.id.set_wechat_switch)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)this);
        ((TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_logout)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // When logged in, clears the stored token, id and user JSON and the in-memory
                // user, token and id. It then opens login, unregisters the receiver returned by
                // getReceiver, announces the change through change.user and closes. When logged
                // out, the same button only opens login.
                if(Extensions.isLoggedIn(SetActivity.this)) {
                    SharedPrefs.INSTANCE.put("token", "");
                    SharedPrefs.INSTANCE.put("putaoid", "");
                    AppConfig.setUser((User)null);
                    AppConfig.setToken("");
                    AppConfig.setDrataviaId("");
                    SharedPrefs.INSTANCE.put("userInfo", "");
                    SetActivity.this.navigateToLogin();
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance((Context)SetActivity.this);
                    // The receiver is removed before the broadcast below is sent.
                    broadcastManager.unregisterReceiver(SetActivity.this.getReceiver());
                    broadcastManager = LocalBroadcastManager.getInstance((Context)SetActivity.this);
                    Intent intent = new Intent("com.dratavia.abc.change.user");
                    broadcastManager.sendBroadcast(intent);
                    SetActivity.this.finish();
                } else {
                    SetActivity.this.navigateToLogin();
                }
            }
        }));
        ((TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_register_tv)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent((Context)SetActivity.this, LoginActivity.class);
                // Registration opens LoginActivity with action 2, while navigateToLogin passes no
                // action extra at all.
                intent.putExtra("action", 2);
                SetActivity.this.startActivity(intent);
            }
        }));
        ((TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_my_gift)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View view) {
                // Gifts need a session, so a guest is sent to login instead.
                if(Extensions.isLoggedIn(SetActivity.this)) {
                    SetActivity.this.startActivity(new Intent((Context)SetActivity.this, GiftActivity.class));
                } else {
                    SetActivity.this.navigateToLogin();
                }

            }
        }));
    }

    public final void navigateToLogin() {
        this.startActivity(new Intent((Context)this, LoginActivity.class));
    }

    /**
     * Opens the edit dialog with two callbacks and keeps it in presenter. The save callback sends
     * gender, photo URL, name and birth date to addUser and, on success, copies them into the
     * cached user. The photo callback asks for camera and storage permission, then either takes a
     * picture into a FileProvider Uri or picks an image. Both results come back through
     * onActivityResult.
     */
    private final void showUserEditDialog() {
        final class UserEditAction extends Lambda implements Function5 {
            UserEditAction() {
                super(5);
            }

            @Override
            public Object invoke(Object gender, Object photoUrl, Object enName, Object birth, Object dialog) {
                invoke((String) gender, (String) photoUrl, (String) enName, (String) birth, (AlertDialog) dialog);
                return Unit.INSTANCE;
            }

            public final void invoke(final String gender, final String photoUrl, final String enName, final String birth, final AlertDialog dialog) {
                // Each of the five values must be non-null; Intrinsics throws before any request
                // starts if one is null.
                Intrinsics.checkParameterIsNotNull(gender, "gender");
                Intrinsics.checkParameterIsNotNull(photoUrl, "photoUrl");
                Intrinsics.checkParameterIsNotNull(enName, "enName");
                Intrinsics.checkParameterIsNotNull(birth, "birth");
                Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                Observable observable = AppConfig.getApi().addUser(gender, photoUrl, enName, birth).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                Intrinsics.checkExpressionValueIsNotNull(observable, "api.updateUser(gender, p…dSchedulers.mainThread())");

                final class SuccessAction extends Lambda implements Function1 {
                    SuccessAction() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object result) {
                        invoke((NotCare) result);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(NotCare result) {
                        final class UpdateAction extends Lambda implements Function0 {
                            UpdateAction() {
                                super(0);
                            }

                            @Override
                            public Object invoke() {
                                // The cached user is fetched again before each field, so each
                                // setter is skipped on its own if the user has been cleared in the
                                // meantime.
                                try {
                                    User user = AppConfig.getUser();
                                    if(user != null) {
                                        user.setGender(gender);
                                    }

                                    user = AppConfig.getUser();
                                    if(user != null) {
                                        user.setPhoto(photoUrl);
                                    }

                                    user = AppConfig.getUser();
                                    if(user != null) {
                                        user.setEng_name(enName);
                                    }

                                    // The birth string must match yyyy-MM-dd. For example,
                                    // 2015-03-08 parses to midnight of that day in the device's
                                    // time zone; its epoch millis become the stored birth, and
                                    // DateUtils.yearsSince on it gives the age string. A string
                                    // that does not parse throws ParseException, so the broadcast
                                    // and dismiss below are skipped.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = dateFormat.parse(birth);
                                    user = AppConfig.getUser();
                                    if(user != null) {
                                        Intrinsics.checkExpressionValueIsNotNull((Object)date, "date");
                                        user.setBirth(date.getTime());
                                    }

                                    user = AppConfig.getUser();
                                    if(user != null) {
                                        DateUtils dateUtils = DateUtils.INSTANCE;
                                        Intrinsics.checkExpressionValueIsNotNull(date, "date");
                                        user.setAge(String.valueOf(dateUtils.yearsSince(date)));
                                    }

                                    // Other screens learn of the new profile through change.user
                                    // before the dialog closes.
                                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance((Context)SetActivity.this);
                                    Intent intent = new Intent("com.dratavia.abc.change.user");
                                    broadcastManager.sendBroadcast(intent);
                                    dialog.dismiss();
                                } catch (Throwable e) {
                                    // The exception escapes as itself, because invoke cannot
                                    // declare checked exceptions.
                                    throw sneakyThrow(e);
                                }
                                return Unit.INSTANCE;
                            }

                            // Rethrows checked exceptions such as ParseException without wrapping them
                            @SuppressWarnings("unchecked")
                            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                                // The cast to T is erased at runtime, so no check happens and the
                                // original throwable is thrown. The declared return type only lets
                                // the caller write throw.
                                throw (T) thrown;
                            }
                        }
                        Function0 updateAction = new UpdateAction();
                        // No success or failure text is passed; only the update action is handed
                        // over with the returned code.
                        Extensions.handleResult(SetActivity.this, result.getCode(), null, null, updateAction, null, null);
                    }
                }
                Function1 successAction = new SuccessAction();
                Extensions.subscribeResult(observable, (Context)SetActivity.this, SetActivity.this.getDisposables(), successAction, null);
            }
        }
        Function5 mAction = new UserEditAction();

        final class PermissionAction extends Lambda implements Function1 {
            PermissionAction() {
                super(1);
            }

            @Override
            public Object invoke(Object camera) {
                invoke(((Boolean) camera).booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(final boolean camera) {
                // RxPermissions asks for both permissions together and emits a single Boolean that
                // is true only if both are granted. So picking from the album is also refused when
                // only the camera is denied.
                Disposable disposable = new RxPermissions((FragmentActivity)SetActivity.this).request(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe((Consumer)(new Consumer() {
                    @Override
                    public void accept(Object value) {
                        Boolean it = (Boolean) value;
                        if(camera) {
                            if(it) {
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The capture is written to the head image path through the app's
                                // FileProvider authority, and the Uri is kept for the crop step.
                                SetActivity.this.photoUri = FileProvider.getUriForFile((Context) SetActivity.this, "com.dratavia.abc.fileprovider",
                                        new File(FileUtils.INSTANCE.getHeadImagePath()));
                                intent.putExtra("output", (Parcelable)SetActivity.this.photoUri);
                                SetActivity.this.startActivityForResult(intent, REQUEST_CAMERA);
                            } else {
                                Toasts.show(SetActivity.this, "请先允许打开相机权限");
                            }
                        } else if(it) {
                            Intent intent = new Intent("android.intent.action.PICK");
                            intent.setType("image/*");
                            SetActivity.this.startActivityForResult(intent, REQUEST_ALBUM);
                        } else {
                            Toasts.show(SetActivity.this, "请先允许读取照片权限");
                        }

                    }
                }));
                Intrinsics.checkExpressionValueIsNotNull(disposable, "RxPermissions(this).requ…         }\n\n            }");
                Extensions.addTo(disposable, SetActivity.this.getDisposables());
            }
        }
        // show returns the dialog, which is kept so that later results can reach it.
        this.presenter = UserEditDialog.show(new UserEditDialog((Context)this), mAction, (Function1)(new PermissionAction()));
    }

    // The listener is detached so that setting the state here does not trigger onCheckedChanged
    public final void setWeChatSwitch(boolean open) {
        ((Switch)this._$_findCachedViewById(com.dratavia.abc.R.id.set_wechat_switch)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
        Switch wechatSwitch = (Switch)this._$_findCachedViewById(com.dratavia.abc.R.id.set_wechat_switch);
        Intrinsics.checkExpressionValueIsNotNull(wechatSwitch, "set_wechat_switch");
        wechatSwitch.setChecked(open);
        ((Switch)this._$_findCachedViewById(com.dratavia.abc.R.id.set_wechat_switch)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)this);
    }

    @Override
    public void onRegisterSuccess() {
        // After registration the screen is redrawn from the user that now exists.
        this.updateUserInfo();
    }

    /**
     * Redraws the header from AppConfig's user. With no user it shows the default head image,
     * hides name, age and separator, and turns the switch off. With a user it shows the photo, the
     * name (Name if null), the age followed by 岁, and the switch from hasWX; a null or empty
     * English name shows the edit prompt in place of name and age. The register link and the login
     * or logout label depend on whether a user exists.
     */
    public final void updateUserInfo() {
        boolean loggedOut = false;
        User user = AppConfig.getUser();
        if(user == null) {
            ImageView headView = (ImageView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_head_iv);
            Intrinsics.checkExpressionValueIsNotNull(headView, "set_head_iv");
            Extensions.loadImage(headView, "", com.dratavia.abc.R.drawable.user_head, true);
            TextView textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_name_tv);
            Intrinsics.checkExpressionValueIsNotNull(textView, "set_name_tv");
            Extensions.gone((View)textView);
            textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_age_tv);
            Intrinsics.checkExpressionValueIsNotNull(textView, "set_age_tv");
            Extensions.gone((View)textView);
            View middleView = this._$_findCachedViewById(com.dratavia.abc.R.id.set_name_middle);
            Intrinsics.checkExpressionValueIsNotNull(middleView, "set_name_middle");
            Extensions.gone(middleView);
            this.setWeChatSwitch(false);
        } else {
            ImageView headView = (ImageView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_head_iv);
            Intrinsics.checkExpressionValueIsNotNull(headView, "set_head_iv");
            User current = AppConfig.getUser();
            String value;
            if(current != null) {
                value = current.getPhoto();
            } else {
                value = null;
            }

            Extensions.loadImage(headView, value, com.dratavia.abc.R.drawable.user_head, true);
            TextView textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_name_tv);
            Intrinsics.checkExpressionValueIsNotNull(textView, "set_name_tv");
            current = AppConfig.getUser();
            String engName;
            if(current == null || (engName = current.getEng_name()) == null) {
                engName = "Name";
            }

            textView.setText((CharSequence)engName);
            textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_age_tv);
            Intrinsics.checkExpressionValueIsNotNull(textView, "set_age_tv");
            StringBuilder builder = new StringBuilder();
            current = AppConfig.getUser();
            if(current != null) {
                value = current.getAge();
            } else {
                value = null;
            }

            textView.setText((CharSequence)builder.append(value).append('岁').toString());
            textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_age_tv);
            Intrinsics.checkExpressionValueIsNotNull(textView, "set_age_tv");
            current = AppConfig.getUser();
            if(current != null) {
                value = current.getGender();
            } else {
                value = null;
            }

            // The age view is enabled only when gender is exactly the string 1; for example, 0 or
            // null leaves it disabled.
            textView.setEnabled(Intrinsics.areEqual((Object)value, (Object)"1"));
            boolean flag;
            current = AppConfig.getUser();
            if(current != null && current.getHasWX() == 1) {
                flag = true;
            } else {
                flag = false;
            }

            this.setWeChatSwitch(flag);
            current = AppConfig.getUser();
            if(current != null) {
                value = current.getEng_name();
            } else {
                value = null;
            }

            CharSequence sequence = (CharSequence)value;
            // flag is reused here: true means the English name is null or empty.
            if(sequence != null && sequence.length() != 0) {
                flag = false;
            } else {
                flag = true;
            }

            View middleView;
            if(flag) {
                textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_user_edit);
                Intrinsics.checkExpressionValueIsNotNull(textView, "set_user_edit");
                Extensions.visible((View)textView);
                textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_name_tv);
                Intrinsics.checkExpressionValueIsNotNull(textView, "set_name_tv");
                Extensions.gone((View)textView);
                textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_age_tv);
                Intrinsics.checkExpressionValueIsNotNull(textView, "set_age_tv");
                Extensions.gone((View)textView);
                middleView = this._$_findCachedViewById(com.dratavia.abc.R.id.set_name_middle);
                Intrinsics.checkExpressionValueIsNotNull(middleView, "set_name_middle");
                Extensions.gone(middleView);
            } else {
                textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_user_edit);
                Intrinsics.checkExpressionValueIsNotNull(textView, "set_user_edit");
                // Invisible rather than gone, so the edit prompt keeps its place in the layout
                // while the name shows.
                Extensions.invisible((View)textView);
                textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_name_tv);
                Intrinsics.checkExpressionValueIsNotNull(textView, "set_name_tv");
                Extensions.visible((View)textView);
                textView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_age_tv);
                Intrinsics.checkExpressionValueIsNotNull(textView, "set_age_tv");
                Extensions.visible((View)textView);
                middleView = this._$_findCachedViewById(com.dratavia.abc.R.id.set_name_middle);
                Intrinsics.checkExpressionValueIsNotNull(middleView, "set_name_middle");
                Extensions.visible(middleView);
            }
        }

        TextView registerView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_register_tv);
        Intrinsics.checkExpressionValueIsNotNull(registerView, "set_register_tv");
        View view = (View)registerView;
        if(AppConfig.getUser() == null) {
            loggedOut = true;
        }

        // The register link shows only for guests.
        Extensions.setVisible(view, loggedOut);
        TextView logoutView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.set_logout);
        Intrinsics.checkExpressionValueIsNotNull(logoutView, "set_logout");
        String logoutText;
        if(AppConfig.getUser() == null) {
            logoutText = "登录";
        } else {
            logoutText = "退出登录";
        }

        logoutView.setText((CharSequence)logoutText);
    }

    /**
     * Results are checked in this order: camera, album, crop, WeChat bind.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip straight to the super call.
        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CAMERA) {
                Logger.d(String.valueOf(data != null ? data.getData() : null));
                // Below Android N the FileProvider Uri is replaced with a plain file Uri for the
                // same head image path before cropping.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    this.photoUri = Uri.fromFile(new File(FileUtils.INSTANCE.getHeadImagePath()));
                }

                CropUtils.INSTANCE.startCrop(this.photoUri, (Activity)this, 0, 200);
            } else if(requestCode == REQUEST_ALBUM) {
                // A missing data intent passes a null Uri to the crop step.
                CropUtils.INSTANCE.startCrop(data != null ? data.getData() : null, (Activity)this, 0, 200);
            } else if(requestCode == CropUtils.INSTANCE.getCropRequestCode()) {
                // The cropped image is read back from the head image path that the camera also
                // writes to.
                final File file = new File(FileUtils.INSTANCE.getHeadImagePath());
                // Logs the path and the size in whole KiB; for example, 150000 bytes logs 146.
                Logger.d(file.getAbsolutePath() + " " + file.length() / (long)1024);
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // Sent as multipart field file with the local file name, typed image/jpeg.
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                UserEditDialog dialog = this.presenter;
                if(dialog != null) {
                    // The local image shows in the dialog at once, before the upload finishes.
                    dialog.showLocalPhoto(file);
                }

                // NoOpCallable emits one Unit on an io thread. After a one second delay,
                // UploadMapper turns it into the uploadImage request, and the result is handled on
                // the main thread.
                Disposable disposable = Observable.fromCallable((Callable)NoOpCallable.INSTANCE).subscribeOn(Schedulers.io()).delay(1L, TimeUnit.SECONDS).flatMap((Function)(new UploadMapper(part))).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
                    @Override
                    public void accept(Object value) {
                        final UploadResult result = (UploadResult) value;
                        Logger.json(AppConfig.getGson().toJson(result));
                        final class UploadSuccessAction extends Lambda implements Function0 {
                            @Override
                            public Object invoke() {
                                UserEditDialog editDialog = SetActivity.this.presenter;
                                if(editDialog != null) {
                                    // On success the dialog takes the server's image URL and the
                                    // local file is deleted; the file stays on disk when the
                                    // upload fails.
                                    editDialog.setPhotoUrl(result.getImageUrl());
                                }

                                file.delete();
                                return Unit.INSTANCE;
                            }

                            UploadSuccessAction() {
                                super(0);
                            }
                        }

                        final class UploadRetryAction extends Lambda implements Function0 {
                            @Override
                            public Object invoke() {
                                UserEditDialog editDialog = SetActivity.this.presenter;
                                if(editDialog != null) {
                                    User user = AppConfig.getUser();
                                    String photo;
                                    if(user == null || (photo = user.getPhoto()) == null) {
                                        photo = "";
                                    }

                                    // A failing code puts the dialog back to the user's stored
                                    // photo, or to an empty string when there is none.
                                    editDialog.resetPhoto(photo);
                                }

                                return Unit.INSTANCE;
                            }

                            UploadRetryAction() {
                                super(0);
                            }
                        }

                        // The failure text carries the code; for example, code 500 gives 上传失败，请重试
                        // 500.
                        Extensions.handleResult(SetActivity.this, result.getCode(), null, "上传失败，请重试 " + result.getCode(),
                                (Function0)(new UploadSuccessAction()), null, (Function0)(new UploadRetryAction()));
                    }
                }), (Consumer)(new Consumer() {
                    @Override
                    public void accept(Object value) {
                        // A thrown error shows a toast and resets the dialog photo the same way a
                        // failing code does.
                        Throwable it = (Throwable) value;
                        it.printStackTrace();
                        Toasts.show(SetActivity.this, "上传失败，请重试");
                        UserEditDialog editDialog = SetActivity.this.presenter;
                        if(editDialog != null) {
                            User user = AppConfig.getUser();
                            String photo;
                            if(user != null) {
                                String userPhoto = user.getPhoto();
                                if(userPhoto != null) {
                                    photo = userPhoto;
                                    editDialog.resetPhoto(photo);
                                    return;
                                }
                            }

                            photo = "";
                            editDialog.resetPhoto(photo);
                        }

                    }
                }));
                Intrinsics.checkExpressionValueIsNotNull(disposable, "Observable.fromCallable …                        }");
                Extensions.addTo(disposable, this.getDisposables());
            } else if(requestCode == REQUEST_BIND_WX) {
                // An OK result from LoginActivity's bind flow turns the switch on; any other
                // result leaves it off.
                this.setWeChatSwitch(true);
            }
        }

        // super runs for every result, including cancelled ones and unmatched request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tap is undone at once. Turning on resets the switch to off until a bind succeeds;
        // turning off resets it to on until the unbind is confirmed and succeeds.
        if(isChecked) {
            this.setWeChatSwitch(false);
            // A guest is sent to login and the switch stays off.
            if(Extensions.isLoggedIn(this)) {
                if(false) {
                    Intent intent = new Intent((Context)this, LoginActivity.class);
                    intent.putExtra("action", 1);
                    this.startActivityForResult(intent, REQUEST_BIND_WX);
                } else {
                    IWXAPI wxApi = AppConfig.getWxApi();
                    // With the WeChat API present and the app installed, an auth request with
                    // state dratavia_set goes out, and its code arrives later through
                    // dispatchIntent. Otherwise LoginActivity is opened with action 1, and its
                    // result is handled under REQUEST_BIND_WX.
                    if(wxApi != null && wxApi.isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "dratavia_set";
                        IWXAPI sendApi = AppConfig.getWxApi();
                        if(sendApi != null) {
                            sendApi.sendReq((BaseReq)req);
                        }
                    } else {
                        Intent intent = new Intent((Context)this, LoginActivity.class);
                        intent.putExtra("action", 1);
                        this.startActivityForResult(intent, REQUEST_BIND_WX);
                    }
                }
            } else {
                this.navigateToLogin();
            }
        } else {
            this.setWeChatSwitch(true);
            // Unbinding asks for confirmation first. The callback dismisses the dialog and calls
            // unbindWX, and until then the switch stays on.
            String message = this.getString(com.dratavia.abc.R.string.set_unbindwx_message);
            Intrinsics.checkExpressionValueIsNotNull((Object)message, "getString(R.string.set_unbindwx_message)");
            final class ConfirmUnbindAction extends Lambda implements Function2 {
                @Override
                public Object invoke(Object dialogInterface, Object which) {
                    invoke((DialogInterface) dialogInterface, ((Number) which).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(DialogInterface dialogInterface, int i) {
                    Intrinsics.checkParameterIsNotNull(dialogInterface, "dialogInterface");
                    dialogInterface.dismiss();
                    SetActivity.this.unbindWX();
                }

                ConfirmUnbindAction() {
                    super(2);
                }
            }
            Dialogs.showDialog(this, "解绑微信号", message, (Function2)(new ConfirmUnbindAction()));
        }

    }

}
