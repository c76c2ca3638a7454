/*
 * Binds the home_fragment_lesson_course layout, whose root is a ConstraintLayout, to eight typed
 * fields. bind looks up seven children in order and stops at the first absent one, throwing with
 * its resource name. The root itself is cast and stored twice, as the root and as homeLessonRoot.
 * inflate builds the tree unattached and delegates to bind.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.module.home.R;
import com.dratavia.module.home.lesson.view.TaotaoAiAskView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class HomeFragmentLessonCourseBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LinearLayout homeLessonCourse;
    /**
     * lessonCourseRecycler, lessonCourseRefresh and lessonNoticeTitle are bound from
     * homeLessonCourseRV, homeLessonCourseSR and homeLessonNoticeTitle; search the layout for
     * those ids, not for the field names.
     */
    @NonNull
    public final RecyclerView lessonCourseRecycler;
    @NonNull
    public final SmartRefreshLayout lessonCourseRefresh;
    @NonNull
    public final ConstraintLayout homeLessonCourseView;
    @NonNull
    public final ImageView homeLessonNoticeIv;
    @NonNull
    public final TextView lessonNoticeTitle;
    /**
     * Not a child: it is the same ConstraintLayout as rootView, passed in as the parameter
     * homeLessonTaotaoAskContainerView.
     */
    @NonNull
    public final ConstraintLayout homeLessonRoot;
    @NonNull
    public final TaotaoAiAskView lessonTaotaoAsk;

    /**
     * Of the three ConstraintLayout parameters, rootView and homeLessonTaotaoAskContainerView are
     * the same object and homeLessonCourseView is a looked-up child, so reordering them would
     * compile but bind the wrong view.
     */
    private HomeFragmentLessonCourseBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LinearLayout homeLessonCourse,
            @NonNull RecyclerView homeLessonCourseRV,
            @NonNull SmartRefreshLayout homeLessonCourseSR,
            @NonNull ConstraintLayout homeLessonCourseView,
            @NonNull ImageView homeLessonNoticeIv,
            @NonNull TextView homeLessonNoticeTitle,
            @NonNull ConstraintLayout homeLessonTaotaoAskContainerView,
            @NonNull TaotaoAiAskView homeLessonTaotaoAsk
    ) {
        this.rootView = rootView;
        this.homeLessonCourse = homeLessonCourse;
        this.lessonCourseRecycler = homeLessonCourseRV;
        this.lessonCourseRefresh = homeLessonCourseSR;
        this.homeLessonCourseView = homeLessonCourseView;
        this.homeLessonNoticeIv = homeLessonNoticeIv;
        this.lessonNoticeTitle = homeLessonNoticeTitle;
        this.homeLessonRoot = homeLessonTaotaoAskContainerView;
        this.lessonTaotaoAsk = homeLessonTaotaoAsk;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeFragmentLessonCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind gets the layout root; a true attachToParent needs a
        // non-null parent for addView.
        View root = inflater.inflate(R.layout.home_fragment_lesson_course, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeFragmentLessonCourseBinding bind(@NonNull View rootView) {
        // A missing required view breaks out of the block with its id.
        int id;
        missingId:
        {
            id = R.id.homeLessonCourse;
            LinearLayout homeLessonCourse = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonCourse == null) {
                break missingId;
            }

            id = R.id.homeLessonCourseRV;
            RecyclerView homeLessonCourseRV = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonCourseRV == null) {
                break missingId;
            }

            id = R.id.homeLessonCourseSR;
            // The generic lookup result is cast to SmartRefreshLayout, so a view of another class
            // under this id throws a ClassCastException.
            SmartRefreshLayout homeLessonCourseSR = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonCourseSR == null) {
                break missingId;
            }

            id = R.id.homeLessonCourseView;
            ConstraintLayout homeLessonCourseView = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonCourseView == null) {
                break missingId;
            }

            id = R.id.homeLessonNoticeIv;
            ImageView homeLessonNoticeIv = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonNoticeIv == null) {
                break missingId;
            }

            id = R.id.homeLessonNoticeTitle;
            TextView homeLessonNoticeTitle = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonNoticeTitle == null) {
                break missingId;
            }

            // Placed after six lookups, so a root of another type is only detected once those
            // children were found; no lookup is needed because the root is the container itself.
            ConstraintLayout homeLessonTaotaoAskContainerView = (ConstraintLayout) rootView;

            id = R.id.homeLessonTaotaoAsk;
            TaotaoAiAskView homeLessonTaotaoAsk = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonTaotaoAsk == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the root is cast again here, giving
            // the same object as homeLessonTaotaoAskContainerView.
            return new HomeFragmentLessonCourseBinding((ConstraintLayout) rootView,
                    homeLessonCourse, homeLessonCourseRV, homeLessonCourseSR, homeLessonCourseView,
                    homeLessonNoticeIv, homeLessonNoticeTitle, homeLessonTaotaoAskContainerView,
                    homeLessonTaotaoAsk);
        }
        // Runs only after a break, with id set to the failed lookup, e.g. R.id.homeLessonCourseSR
        // when the refresh layout is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
