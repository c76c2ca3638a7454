/*
 * Lets the user pick a level from a horizontal gallery and hands the choice back to the caller.
 * initViews wires the back button and attaches a GalleryLayoutManager with PageTransformer to the
 * recycler. onRegisterSuccess fetches the path levels off the main thread; on success it installs
 * a GalleryAdapter and scrolls to the level passed in. Tapping an unlocked level sets it as the
 * activity result, opens LessonPathPadActivity when the "toPath" extra is true, and finishes; a
 * locked level only shows its message.
 */
package com.dratavia.abc.selectlevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseActivity;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.Level;
import com.dratavia.abc.bean.NetResult;
import com.dratavia.abc.bean.PathLevel;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;
import com.dratavia.abc.extensions.ViewExtensionsKt;
import com.dratavia.abc.lessonpath.LessonPathPadActivity;
import com.dratavia.abc.view.GalleryLayoutManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class SelectLevelActivity extends BaseActivity<Presenter> {
    public static final Companion Companion = new Companion(null);
    /**
     * Set in initViews; the fetch callbacks skip their work while it is still null.
     */
    private RecyclerView recyclerView;
    /**
     * The "level" extra (default 1) is used unchanged as an adapter position, so level 3 scrolls
     * to the item at index 3.
     */
    private int levelIndex;
    private HashMap viewCache;

    /**
     * Static accessors let the anonymous callbacks below read the private fields.
     */
    public static final RecyclerView getRecyclerView(SelectLevelActivity activity) {
        return activity.recyclerView;
    }

    public static final int getLevelIndex(SelectLevelActivity activity) {
        return activity.levelIndex;
    }

    @Override
    public void onRegisterSuccess() {
        int level = getIntent().getIntExtra("level", 1);
        getIntent().getStringExtra("from");
        this.levelIndex = level;
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callback can touch views directly.
        Observable<NetResult<PathLevel>> observeOn = AppConfig.getApi().fetchPathLevel("v3").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull((Object) observeOn, "api.pathLevel(\"v3\")\n    \u2026dSchedulers.mainThread())");
        // The subscription is passed the activity's disposables together with the result callback.
        ExtensionsKt.subscribeWithBag(observeOn, this, getDisposables(), new Function1<NetResult<PathLevel>, Unit>() {
            @Override
            public Unit invoke(final NetResult<PathLevel> it) {
                // handleApiError receives the response code with two callbacks: the first builds
                // the gallery from the response and the second logs in again through retryLoading.
                // Which one runs depends on that code.
                ExtensionsKt.handleApiError(SelectLevelActivity.this, it.getCode(), null, null, new Function0<Unit>() {

                    public final void showLevels() {
                        RecyclerView recycler = SelectLevelActivity.getRecyclerView(SelectLevelActivity.this);
                        if (recycler != null) {
                            SelectLevelActivity selectLevelActivity = SelectLevelActivity.this;
                            Context context = SelectLevelActivity.this;
                            Object data = it.getData();
                            // A result that reaches this callback without data throws a
                            // NullPointerException here instead of showing an empty gallery.
                            if (data == null) {
                                Intrinsics.throwNpe();
                            }
                            recycler.setAdapter(selectLevelActivity.new GalleryAdapter(context, ((PathLevel) data).getLevels()));
                        }
                        // The scroll comes after setAdapter so that it targets the newly bound
                        // items.
                        recycler = SelectLevelActivity.getRecyclerView(SelectLevelActivity.this);
                        if (recycler != null) {
                            recycler.smoothScrollToPosition(SelectLevelActivity.getLevelIndex(SelectLevelActivity.this));
                        }
                    }

                    @Override
                    public Unit invoke() {
                        showLevels();
                        return Unit.INSTANCE;
                    }
                }, null, null, new Function0<Unit>() {

                    public final void retry() {
                        SelectLevelActivity.this.retryLoading();
                    }

                    @Override
                    public Unit invoke() {
                        retry();
                        return Unit.INSTANCE;
                    }
                }, null);
                return Unit.INSTANCE;
            }
        }, null);
    }

    public final void retryLoading() {
        // Retries by starting a fresh login with true as the first argument, rather than
        // requesting the levels again directly.
        BaseActivity.login$default(this, true, 0, 2, null);
    }

    @Override
    public void initViews() {
        ((LinearLayout) findCachedView(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SelectLevelActivity.this.finish();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The layout manager and the transform listener are attached before any adapter exists;
        // items are scaled as they scroll.
        GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        galleryLayoutManager.attachTo(this.recyclerView);
        galleryLayoutManager.setOnItemTransformListener(PageTransformer.instance);
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public boolean getShouldFullScreen() {
        return true;
    }

    /**
     * Creates the cache on first use and then caches findViewById per id. A lookup that finds
     * nothing stores null, so that id is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Declared as an inner class so it can use the activity's layout inflater and disposables; it
     * binds one Level to each item.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final List<Level> levels;

        public GalleryAdapter(Context context, List<Level> data) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(data, "data");
            this.context = context;
            this.levels = data;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = SelectLevelActivity.this.getLayoutInflater().inflate(R.layout.item_level, parent, false);
            Intrinsics.checkExpressionValueIsNotNull((Object) view, "view");
            return new ViewHolder(view);
        }

        public void bindHolder(@NonNull ViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            // The position indexes the list directly; getItemCount returns the list size, so
            // RecyclerView only passes positions within range.
            final Level level = this.levels.get(position);
            ImageView imageView = holder.getImageView();
            if (imageView != null) {
                String levelPicURL = level.getLevelPicURL();
                // Items without a picture URL skip image loading and have their image cleared.
                if (levelPicURL != null) {
                    Glide.with(imageView.getContext()).applyDefaultRequestOptions(new RequestOptions()).load(levelPicURL).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                } else {
                    // Clearing cancels any earlier Glide request on this recycled view, so a
                    // previous level's picture cannot finish loading into it.
                    Glide.with(imageView.getContext()).clear(imageView);
                    imageView.setImageDrawable(null);
                }
            }
            View itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object) itemView, "holder.itemView");
            // The listener captures this binding's Level, so rebinding a recycled holder replaces
            // it with one for the new level.
            ViewExtensionsKt.setThrottledClickListener(itemView, SelectLevelActivity.this.getDisposables(), new Function0<Unit>() {

                public final void onItemClick() {
                    Intent intent;
                    // A locked level shows its message and leaves the activity open.
                    if (level.getLevelLock()) {
                        ToastKt.showToast(SelectLevelActivity.this, level.getLevelMsg());
                    } else {
                        intent = new Intent();
                        intent.putExtra("level", level.getLevel());
                        // The result is set before any navigation, so the caller receives the
                        // chosen level whether or not the path screen is opened.
                        SelectLevelActivity.this.setResult(Activity.RESULT_OK, intent);
                        if (SelectLevelActivity.this.getIntent().getBooleanExtra("toPath", false)) {
                            // A new intent carries the same level, with "initialLoc" set to false,
                            // to LessonPathPadActivity.
                            intent = new Intent(SelectLevelActivity.this, LessonPathPadActivity.class);
                            intent.putExtra("level", level.getLevel());
                            intent.putExtra("initialLoc", false);
                            SelectLevelActivity.this.startActivity(intent);
                        }
                        SelectLevelActivity.this.finish();
                    }
                }

                @Override
                public Unit invoke() {
                    onItemClick();
                    return Unit.INSTANCE;
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.levels.size();
        }

        public final class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                Intrinsics.checkParameterIsNotNull(itemView, "itemView");
                // This is null when the inflated layout has no R.id.image view, which is why
                // bindHolder checks it before loading.
                this.imageView = (ImageView) itemView.findViewById(R.id.image);
            }

            public final ImageView getImageView() {
                return this.imageView;
            }
        }
    }
}
