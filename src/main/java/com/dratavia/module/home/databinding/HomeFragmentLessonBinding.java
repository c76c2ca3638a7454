/*
 * Binds the home_fragment_lesson layout, whose root is a ConstraintLayout, and nests the binding
 * of an included no-login view. inflate builds the tree unattached and hands the root to bind.
 * bind casts the root, then looks up eight children in turn, wraps the included one with
 * HomeViewNoLoginBinding.bind, and throws with the first absent id. Every looked-up child is
 * required, so none of them is null in a returned binding.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dratavia.module.home.R;

public final class HomeFragmentLessonBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Same object as rootView: bind stores the cast root under this name as well.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;
    /**
     * Holds a binding for the included layout rather than a raw view; that layout's own views are
     * reached through this object.
     */
    @NonNull
    public final HomeViewNoLoginBinding homeLessonNoLogin;
    @NonNull
    public final ImageView homeLessonRanking;
    @NonNull
    public final ImageView homeLessonRankingArrow;
    @NonNull
    public final Group homeLessonRankingGroup;
    @NonNull
    public final TabLayout homeLessonTab;
    @NonNull
    public final View homeLessonTabBac;
    @NonNull
    public final ViewPager2 homeLessonViewPager;
    @NonNull
    public final View statusView;

    /**
     * Parameter homeLessonContent becomes the constraintLayout field; the constructor only stores
     * what bind has already checked.
     */
    private HomeFragmentLessonBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout homeLessonContent,
            @NonNull HomeViewNoLoginBinding homeLessonNoLogin,
            @NonNull ImageView homeLessonRanking,
            @NonNull ImageView homeLessonRankingArrow,
            @NonNull Group homeLessonRankingGroup,
            @NonNull TabLayout homeLessonTab,
            @NonNull View homeLessonTabBac,
            @NonNull ViewPager2 homeLessonViewPager,
            @NonNull View statusView
    ) {
        this.rootView = rootView;
        this.constraintLayout = homeLessonContent;
        this.homeLessonNoLogin = homeLessonNoLogin;
        this.homeLessonRanking = homeLessonRanking;
        this.homeLessonRankingArrow = homeLessonRankingArrow;
        this.homeLessonRankingGroup = homeLessonRankingGroup;
        this.homeLessonTab = homeLessonTab;
        this.homeLessonTabBac = homeLessonTabBac;
        this.homeLessonViewPager = homeLessonViewPager;
        this.statusView = statusView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeFragmentLessonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the layout root rather than parent; a true
        // attachToParent requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.home_fragment_lesson, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeFragmentLessonBinding bind(@NonNull View rootView) {
        // A missing required view breaks out of the block with its id.
        int id;
        missingId:
        {
            // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
            // a ClassCastException instead of the missing-view error.
            ConstraintLayout homeLessonContent = (ConstraintLayout) rootView;

            id = R.id.homeLessonNoLogin;
            // The included view is fetched as a plain View and checked here, so a missing include
            // is reported by this id before its binding is built.
            View homeLessonNoLogin = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonNoLogin == null) {
                break missingId;
            }
            // Runs only once the include was found, so the nested bind never receives null.
            HomeViewNoLoginBinding binding0__HomeViewNoLogin = HomeViewNoLoginBinding.bind(homeLessonNoLogin);

            id = R.id.homeLessonRanking;
            ImageView homeLessonRanking = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonRanking == null) {
                break missingId;
            }

            id = R.id.homeLessonRankingArrow;
            ImageView homeLessonRankingArrow = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonRankingArrow == null) {
                break missingId;
            }

            id = R.id.homeLessonRankingGroup;
            Group homeLessonRankingGroup = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonRankingGroup == null) {
                break missingId;
            }

            id = R.id.homeLessonTab;
            TabLayout homeLessonTab = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonTab == null) {
                break missingId;
            }

            id = R.id.homeLessonTabBac;
            View homeLessonTabBac = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonTabBac == null) {
                break missingId;
            }

            id = R.id.homeLessonViewPager;
            ViewPager2 homeLessonViewPager = ViewBindings.findChildViewById(rootView, id);
            if (homeLessonViewPager == null) {
                break missingId;
            }

            // Last required lookup; if it fails, id still holds R.id.statusView and the message
            // names it.
            id = R.id.statusView;
            View statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            return new HomeFragmentLessonBinding((ConstraintLayout) rootView, homeLessonContent,
                    binding0__HomeViewNoLogin, homeLessonRanking, homeLessonRankingArrow,
                    homeLessonRankingGroup, homeLessonTab, homeLessonTabBac, homeLessonViewPager,
                    statusView);
        }
        // Reached only through a break; id holds the first required id that was not found, since
        // the block stops at the first failure.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
