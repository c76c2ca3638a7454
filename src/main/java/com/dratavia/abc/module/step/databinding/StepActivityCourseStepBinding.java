/*
 * Wraps the inflated course-step screen layout, keeping a typed reference to each named view:
 * nineteen public fields, one of which, stepRoot, is the root itself. Callers either inflate the
 * layout through one of the two inflate overloads, both of which end in bind, or pass an already
 * inflated view straight to bind. bind resolves eighteen child ids in a fixed order and builds the
 * instance only when every one is found. The first missing id aborts with a NullPointerException
 * that names it. All references are final, so a binding stays tied to the one view tree it was
 * built from.
 */
package com.dratavia.abc.module.step.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.step.R;
import com.dratavia.abc.module.step.cards.GiftNodeView;
import com.dratavia.module.basic.view.RoundTextView;

public final class StepActivityCourseStepBinding implements ViewBinding {
    /**
     * Filled from R.id.stepBack, while stepBac below comes from R.id.stepBac. The constructor's
     * parameter names do not follow the field names, so trace which view lands where by bind's
     * argument order.
     */
    @NonNull
    public final ImageView stepBack;
    @NonNull
    public final ImageView stepBac;
    /**
     * Holds the RoundTextView found under R.id.stepCoin.
     */
    @NonNull
    public final RoundTextView stepIntegral;
    /**
     * Same object as rootView, because bind passes the cast root for both constructor slots.
     * Anything done through stepRoot affects the view that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout stepRoot;
    /**
     * Holds the ConstraintLayout found under R.id.stepContent.
     */
    @NonNull
    public final ConstraintLayout stepPathLayout;
    /**
     * A plain View from R.id.stepDownloadClickView. No cast is applied, so any view class under
     * that id is accepted.
     */
    @NonNull
    public final View stepDownload;
    @NonNull
    public final Group downloadGroup;
    /**
     * Found under R.id.stepDownloadIv.
     */
    @NonNull
    public final ImageView downloadIcon;
    /**
     * Found under R.id.stepDownloadTv.
     */
    @NonNull
    public final TextView stepDownloadText;
    @NonNull
    public final RoundTextView stepExam;
    @NonNull
    public final Group stepExamGroup;
    @NonNull
    public final ImageView stepExamIv;
    @NonNull
    public final GiftNodeView stepGift;
    /**
     * Private and reached through getRoot. It is always the view given to bind, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Found under R.id.stepScrollView.
     */
    @NonNull
    public final HorizontalScrollView stepScroll;
    /**
     * A plain View from R.id.stepTitleBac, taken without a cast.
     */
    @NonNull
    public final View stepTitleBac;
    /**
     * Found under R.id.stepTitleName.
     */
    @NonNull
    public final TextView stepTitle;
    @NonNull
    public final TextView stepTitleTip;
    @NonNull
    public final HorizontalScrollView stepTitleWords;
    /**
     * Found under R.id.stepTitleWordsLL.
     */
    @NonNull
    public final LinearLayout stepTitleWordsLayout;

    /**
     * Private, so instances come only from bind, which has null-checked every looked-up argument
     * first. Arguments are stored as given, and container2 arrives as the same object as rootView.
     */
    private StepActivityCourseStepBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIcon2, @NonNull ImageView backArrow2, @NonNull RoundTextView coin2, @NonNull ConstraintLayout content2, @NonNull View downloadClickView2, @NonNull Group downloadGroup2, @NonNull ImageView downloadIcon2, @NonNull TextView downloadText2, @NonNull RoundTextView exam2, @NonNull Group examGroup2, @NonNull ImageView examIcon2, @NonNull GiftNodeView gift2, @NonNull ConstraintLayout container2, @NonNull HorizontalScrollView scrollView2, @NonNull View titleBack2, @NonNull TextView titleName2, @NonNull TextView titleTip2, @NonNull HorizontalScrollView titleWords2, @NonNull LinearLayout titleWordsLayout2) {
        this.rootView = rootView;
        this.stepBac = backIcon2;
        this.stepBack = backArrow2;
        this.stepIntegral = coin2;
        this.stepPathLayout = content2;
        this.stepDownload = downloadClickView2;
        this.downloadGroup = downloadGroup2;
        this.downloadIcon = downloadIcon2;
        this.stepDownloadText = downloadText2;
        this.stepExam = exam2;
        this.stepExamGroup = examGroup2;
        this.stepExamIv = examIcon2;
        this.stepGift = gift2;
        this.stepRoot = container2;
        this.stepScroll = scrollView2;
        this.stepTitleBac = titleBack2;
        this.stepTitle = titleName2;
        this.stepTitleTip = titleTip2;
        this.stepTitleWords = titleWords2;
        this.stepTitleWordsLayout = titleWordsLayout2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment, so no parent layout params are built for the
     * root, and the caller must add the view to a hierarchy itself.
     */
    @NonNull
    public static StepActivityCourseStepBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When parent is given, LayoutInflater uses it only to build layout params, because inflation
     * never attaches here; addView attaches the view afterwards, and only when attachToParent is
     * true. Passing attachToParent true with a null parent throws NullPointerException from
     * addView before bind runs.
     */
    @NonNull
    public static StepActivityCourseStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.step_activity_course_step, parent, false);
        // The view is added before bind runs, so if bind then throws, the view is still left
        // inside parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required id in a fixed order with nested null checks. i always holds the id of
     * the lookup in progress, so a null result falls out of the nest to the throw carrying that
     * id. Example: if stepTitleTip is absent, the first fifteen lookups succeed, i is
     * R.id.stepTitleTip, and the message ends with that id's resource name.
     */
    @NonNull
    public static StepActivityCourseStepBinding bind(@NonNull View rootView2) {
        int i = R.id.stepBac;
        // Each result is cast to the field's declared type. A view of another class under the id
        // throws ClassCastException instead of the missing-view NullPointerException.
        ImageView backIcon2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
        if (backIcon2 != null) {
            i = R.id.stepBack;
            ImageView backArrow2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
            if (backArrow2 != null) {
                i = R.id.stepCoin;
                RoundTextView coin2 = (RoundTextView) ViewBindings.findChildViewById(rootView2, i);
                if (coin2 != null) {
                    i = R.id.stepContent;
                    ConstraintLayout content2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView2, i);
                    if (content2 != null) {
                        i = R.id.stepDownloadClickView;
                        // No cast, because stepDownload is typed as View.
                        View downloadClickView2 = ViewBindings.findChildViewById(rootView2, i);
                        if (downloadClickView2 != null) {
                            i = R.id.stepDownloadGroup;
                            Group downloadGroup2 = (Group) ViewBindings.findChildViewById(rootView2, i);
                            if (downloadGroup2 != null) {
                                i = R.id.stepDownloadIv;
                                ImageView downloadIcon2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
                                if (downloadIcon2 != null) {
                                    i = R.id.stepDownloadTv;
                                    TextView downloadText2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                                    if (downloadText2 != null) {
                                        i = R.id.stepExam;
                                        RoundTextView exam2 = (RoundTextView) ViewBindings.findChildViewById(rootView2, i);
                                        if (exam2 != null) {
                                            i = R.id.stepExamGroup;
                                            Group examGroup2 = (Group) ViewBindings.findChildViewById(rootView2, i);
                                            if (examGroup2 != null) {
                                                i = R.id.stepExamIv;
                                                ImageView examIcon2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
                                                if (examIcon2 != null) {
                                                    i = R.id.stepGift;
                                                    GiftNodeView gift2 = (GiftNodeView) ViewBindings.findChildViewById(rootView2, i);
                                                    if (gift2 != null) {
                                                        // The root itself is cast rather than looked up, and
                                                        // only after the first twelve lookups succeed. A
                                                        // root that is not a ConstraintLayout therefore
                                                        // throws ClassCastException here, before
                                                        // stepScrollView is checked.
                                                        ConstraintLayout container2 = (ConstraintLayout) rootView2;
                                                        i = R.id.stepScrollView;
                                                        HorizontalScrollView scrollView2 = (HorizontalScrollView) ViewBindings.findChildViewById(rootView2, i);
                                                        if (scrollView2 != null) {
                                                            i = R.id.stepTitleBac;
                                                            View titleBack2 = ViewBindings.findChildViewById(rootView2, i);
                                                            if (titleBack2 != null) {
                                                                i = R.id.stepTitleName;
                                                                TextView titleName2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                                                                if (titleName2 != null) {
                                                                    i = R.id.stepTitleTip;
                                                                    TextView titleTip2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                                                                    if (titleTip2 != null) {
                                                                        i = R.id.stepTitleWords;
                                                                        HorizontalScrollView titleWords2 = (HorizontalScrollView) ViewBindings.findChildViewById(rootView2, i);
                                                                        if (titleWords2 != null) {
                                                                            i = R.id.stepTitleWordsLL;
                                                                            LinearLayout titleWordsLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, i);
                                                                            if (titleWordsLayout2 != null) {
                                                                                // Reached only when all eighteen lookups returned
                                                                                // views. container2 fills both the rootView and
                                                                                // stepRoot slots.
                                                                                return new StepActivityCourseStepBinding(container2, backIcon2, backArrow2, coin2, content2, downloadClickView2, downloadGroup2, downloadIcon2, downloadText2, exam2, examGroup2, examIcon2, gift2, container2, scrollView2, titleBack2, titleName2, titleTip2, titleWords2, titleWordsLayout2);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id in i into its package:type/entry name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
