/*
 * Binds the home_fragment_home layout to typed fields, all of them optional. Either inflate
 * overload builds the tree unattached and passes it to bind. bind looks up twenty child ids and
 * passes each result, found or null, to the constructor in declaration order. Because nothing is
 * required, bind never throws for a missing view, and callers must null-check every field before
 * using it.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.dratavia.module.home.R;
import com.dratavia.module.home.ext.ExRelativeLayout;
import com.dratavia.module.home.ext.ExTextView;
import com.dratavia.module.home.view.CountDownView;
import com.dratavia.module.home.view.PTVerticalRollingLayout;

/**
 * A binding built from a root that lacks any or all of these ids is still returned; the affected
 * fields are simply null.
 */
public final class HomeFragmentHomeBinding implements ViewBinding {
    /**
     * Kept as a plain View, so getRoot imposes no layout type on the root.
     */
    @NonNull
    private final View rootView;
    /**
     * The fields from addTeacher through verticalRollingLayout use lower-camel names bound from
     * capitalized ids, e.g. addTeacher from R.id.AddTeacher and title from R.id.Title.
     */
    @Nullable
    public final ExTextView addTeacher;
    @Nullable
    public final ExRelativeLayout addTeacherRelativeLayout;
    @Nullable
    public final AppBarLayout appBarLayout;
    @Nullable
    public final RelativeLayout clickContainer;
    @Nullable
    public final CountDownView countDownView;
    @Nullable
    public final ImageView goToShare;
    @Nullable
    public final RelativeLayout headerContainer;
    @Nullable
    public final ImageView headerFooter;
    @Nullable
    public final ImageView headerImage;
    @Nullable
    public final NestedScrollView nestedScrollView;
    @Nullable
    public final ExTextView returnMoney;
    @Nullable
    public final ExTextView takeLesson;
    @Nullable
    public final ExRelativeLayout takeLessonRelativeLayout;
    @Nullable
    public final TextView title;
    @Nullable
    public final PTVerticalRollingLayout verticalRollingLayout;
    /**
     * These three differ from their ids: homeContent comes from R.id.homeHomeContent, and
     * homePadBack1 and homePadBack2 from homeHomePadBac1 and homeHomePadBac2.
     */
    @Nullable
    public final LinearLayout homeContent;
    @Nullable
    public final ImageView homePadBack1;
    @Nullable
    public final ImageView homePadBack2;
    @Nullable
    public final LinearLayout itemContainer;
    @Nullable
    public final LottieAnimationView lottieAnimationView;

    /**
     * Parameters come in the same order as the fields; swapping two arguments of one type, such as
     * the two RelativeLayouts or the ExTextViews, would still compile but bind the wrong view.
     */
    private HomeFragmentHomeBinding(
            @NonNull View rootView,
            @Nullable ExTextView AddTeacher,
            @Nullable ExRelativeLayout AddTeacherRelativeLayout,
            @Nullable AppBarLayout AppBarLayout,
            @Nullable RelativeLayout ClickContainer,
            @Nullable CountDownView CountDownView,
            @Nullable ImageView GoToShare,
            @Nullable RelativeLayout HeaderContainer,
            @Nullable ImageView HeaderFooter,
            @Nullable ImageView HeaderImage,
            @Nullable NestedScrollView NestedScrollView,
            @Nullable ExTextView ReturnMoney,
            @Nullable ExTextView TakeLesson,
            @Nullable ExRelativeLayout TakeLessonRelativeLayout,
            @Nullable TextView Title,
            @Nullable PTVerticalRollingLayout VerticalRollingLayout,
            @Nullable LinearLayout homeHomeContent,
            @Nullable ImageView homeHomePadBac1,
            @Nullable ImageView homeHomePadBac2,
            @Nullable LinearLayout itemContainer,
            @Nullable LottieAnimationView lottieAnimationView
    ) {
        this.rootView = rootView;
        this.addTeacher = AddTeacher;
        this.addTeacherRelativeLayout = AddTeacherRelativeLayout;
        this.appBarLayout = AppBarLayout;
        this.clickContainer = ClickContainer;
        this.countDownView = CountDownView;
        this.goToShare = GoToShare;
        this.headerContainer = HeaderContainer;
        this.headerFooter = HeaderFooter;
        this.headerImage = HeaderImage;
        this.nestedScrollView = NestedScrollView;
        this.returnMoney = ReturnMoney;
        this.takeLesson = TakeLesson;
        this.takeLessonRelativeLayout = TakeLessonRelativeLayout;
        this.title = Title;
        this.verticalRollingLayout = VerticalRollingLayout;
        this.homeContent = homeHomeContent;
        this.homePadBack1 = homeHomePadBac1;
        this.homePadBack2 = homeHomePadBac2;
        this.itemContainer = itemContainer;
        this.lottieAnimationView = lottieAnimationView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Convenience for callers with no container: with a null parent the inflater has no parent to
     * derive layout params from, and nothing is attached.
     */
    @NonNull
    public static HomeFragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeFragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so bind gets the layout root; attaching is done separately by
        // addView, which throws if attachToParent is true but parent is null.
        View root = inflater.inflate(R.layout.home_fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Takes an already inflated root; ViewBindings.findChildViewById searches the views beneath it
     * for each id and yields null when the id is absent.
     */
    @NonNull
    public static HomeFragmentHomeBinding bind(@NonNull View rootView) {
        // All views of this layout are optional, so missing ones stay null.
        ExTextView addTeacherExTextView = ViewBindings.findChildViewById(rootView, R.id.AddTeacher);
        // Each lookup is independent, so their order does not change the result; only the argument
        // order in the constructor call matters.
        ExRelativeLayout addTeacherRelativeLayout = ViewBindings.findChildViewById(rootView, R.id.AddTeacherRelativeLayout);
        AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.AppBarLayout);
        RelativeLayout clickContainer = ViewBindings.findChildViewById(rootView, R.id.ClickContainer);
        CountDownView countDownView = ViewBindings.findChildViewById(rootView, R.id.CountDownView);
        ImageView goToShare = ViewBindings.findChildViewById(rootView, R.id.GoToShare);
        RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, R.id.HeaderContainer);
        ImageView headerFooter = ViewBindings.findChildViewById(rootView, R.id.HeaderFooter);
        ImageView headerImage = ViewBindings.findChildViewById(rootView, R.id.HeaderImage);
        NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, R.id.NestedScrollView);
        ExTextView returnMoney = ViewBindings.findChildViewById(rootView, R.id.ReturnMoney);
        ExTextView takeLesson = ViewBindings.findChildViewById(rootView, R.id.TakeLesson);
        ExRelativeLayout takeLessonRelativeLayout = ViewBindings.findChildViewById(rootView, R.id.TakeLessonRelativeLayout);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.Title);
        // The lookup is generic, so its result is cast to the declared variable type; a view of
        // another class under this id would fail with a ClassCastException.
        PTVerticalRollingLayout verticalRollingLayout = ViewBindings.findChildViewById(rootView, R.id.VerticalRollingLayout);
        LinearLayout homeHomeContent = ViewBindings.findChildViewById(rootView, R.id.homeHomeContent);
        ImageView homeHomePadBac1 = ViewBindings.findChildViewById(rootView, R.id.homeHomePadBac1);
        ImageView homeHomePadBac2 = ViewBindings.findChildViewById(rootView, R.id.homeHomePadBac2);
        LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, R.id.itemContainer);
        LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, R.id.lottieAnimationView);

        // Returns a binding even when every lookup found nothing, in which case only getRoot is
        // usable.
        return new HomeFragmentHomeBinding(rootView, addTeacherExTextView,
                addTeacherRelativeLayout, appBarLayout, clickContainer, countDownView,
                goToShare, headerContainer, headerFooter, headerImage, nestedScrollView,
                returnMoney, takeLesson, takeLessonRelativeLayout, title, verticalRollingLayout,
                homeHomeContent, homeHomePadBac1, homeHomePadBac2, itemContainer,
                lottieAnimationView);
    }
}
