/*
 * Wraps the view tree of R.layout.home_fragment_subject, where the subject RecyclerView is the
 * only required child. inflate builds the tree and passes its root to bind, which looks up eleven
 * ids. The ten others are stored as given, null when the layout lacks them, while a missing
 * homeLessonSubjectRV raises a NullPointerException naming it. Unlike the ConstraintLayout-rooted
 * bindings beside it, this class keeps its root as a plain View, so layouts with any root type can
 * be bound.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.dratavia.module.basic.view.RoundTextView;
import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.path.ImageRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Home Fragment Subject 页面 viewbinding 类
 *
 */
public final class HomeFragmentSubjectBinding implements ViewBinding {
    /**
     * Plain View rather than ConstraintLayout: bind passes its argument through uncast, so the
     * root's class is never checked.
     */
    @NonNull
    private final View rootView;

    /** subject 背景 image */
    @Nullable
    public final ImageView lessonBackground;
    /** subject 背景1 的 ImageRecyclerView 控件 */
    @Nullable
    public final ImageRecyclerView lessonBackground1;
    /** subject 背景2 的 ImageRecyclerView 控件 */
    @Nullable
    public final ImageRecyclerView lessonBackground2;
    /** subject 未购买提示的 group */
    @Nullable
    public final Group subjectNobuyGroup;
    /** subject 未购买提示的背景 */
    @Nullable
    public final View subjectNobuyBackground;
    /** subject 未购买提示的 image */
    @Nullable
    public final ImageView subjectNobuyImage;
    /** subject 未购买提示的文字 */
    @Nullable
    public final RoundTextView subjectNobuyText;
    /** subject 列表控件 */
    @NonNull
    public final RecyclerView subjectRecycler;
    /** subject 刷新布局 */
    @Nullable
    public final SmartRefreshLayout subjectRefresh;
    /** subject 标签栏 */
    @Nullable
    public final TabLayout subjectTabs;
    /** subject 文字显示 */
    @Nullable
    public final TextView headerText;

    /**
     * Private; bind is the only caller and guarantees only that subjectRecycler is non-null, so
     * every other field needs a null test before use.
     */
    private HomeFragmentSubjectBinding(@NonNull View rootView, @Nullable ImageView lessonBackground,
                                          @Nullable ImageRecyclerView lessonBackground1,
                                          @Nullable ImageRecyclerView lessonBackground2,
                                          @Nullable Group subjectNobuyGroup,
                                          @Nullable View subjectNobuyBackground,
                                          @Nullable ImageView subjectNobuyImage,
                                          @Nullable RoundTextView subjectNobuyText,
                                          @NonNull RecyclerView subjectRecycler,
                                          @Nullable SmartRefreshLayout subjectRefresh,
                                          @Nullable TabLayout subjectTabs, @Nullable TextView headerText) {
        this.rootView = rootView;
        this.lessonBackground = lessonBackground;
        this.lessonBackground1 = lessonBackground1;
        this.lessonBackground2 = lessonBackground2;
        this.subjectNobuyGroup = subjectNobuyGroup;
        this.subjectNobuyBackground = subjectNobuyBackground;
        this.subjectNobuyImage = subjectNobuyImage;
        this.subjectNobuyText = subjectNobuyText;
        this.subjectRecycler = subjectRecycler;
        this.subjectRefresh = subjectRefresh;
        this.subjectTabs = subjectTabs;
        this.headerText = headerText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns exactly the view that was given to bind, with no cast.
        return rootView;
    }

    /**
     * 通过 LayoutInflater 将 view 生成 HomeFragmentSubjectBinding 对象
     */
    @NonNull
    public static HomeFragmentSubjectBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself. When attachToParent is
        // true the root is added to parent afterwards, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.home_fragment_subject, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 将 view 绑定到 HomeFragmentSubjectBinding 对象
     */
    @NonNull
    public static HomeFragmentSubjectBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so the code after it can still read the id
        // that failed.
        int id;
        missingId: {
            // These seven lookups are optional, and their id values are overwritten one after
            // another, so none of them can appear in the error message.
            id = R.id.homeLessonBac;
            ImageView lessonBackground = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeLessonBac1;
            ImageRecyclerView lessonBackground1 = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeLessonBac2;
            ImageRecyclerView lessonBackground2 = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeLessonSubjectNobuy;
            Group subjectNobuyGroup = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeLessonSubjectNobuyBac;
            View subjectNobuyBackground = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeLessonSubjectNobuyIV;
            ImageView subjectNobuyImage = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeLessonSubjectNobuyTV;
            RoundTextView subjectNobuyText = ViewBindings.findChildViewById(rootView, id);

            id = R.id.homeLessonSubjectRV;
            RecyclerView subjectRecycler = ViewBindings.findChildViewById(rootView, id);
            // The only check in bind: when the RecyclerView exists, the lookups below cannot fail
            // and a binding is always returned.
            if (subjectRecycler != null) {

                id = R.id.homeLessonSubjectSR;
                SmartRefreshLayout subjectRefresh = ViewBindings.findChildViewById(rootView, id);

                id = R.id.homeLessonSubjectTL;
                TabLayout subjectTabs = ViewBindings.findChildViewById(rootView, id);

                // The header text sits under the id textView3; like the other views after the
                // RecyclerView, it is stored even when null.
                id = R.id.textView3;
                TextView headerText = ViewBindings.findChildViewById(rootView, id);

                return new HomeFragmentSubjectBinding(rootView, lessonBackground, lessonBackground1,
                            lessonBackground2,subjectNobuyGroup, subjectNobuyBackground, subjectNobuyImage,
                                subjectNobuyText, subjectRecycler, subjectRefresh, subjectTabs, headerText);
            }
            // Reached only when homeLessonSubjectRV was not found, so id always holds that id when
            // the message is built.
            break missingId;
        }
        // getResourceName gives the package:type/entry form for the message and throws
        // Resources.NotFoundException for an id the resources do not contain.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
