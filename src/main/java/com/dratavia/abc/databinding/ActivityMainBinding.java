/*
 * Binds the children of an inflated layout with a ConstraintLayout root to fields and exposes a
 * tab group, six radio buttons and a ViewPager2. Most fields are optional. bind throws only when
 * one of five views is absent: the CustomRadioGroup, three of the radio buttons or the pager.
 * inflate and inflateAndAttach inflate the layout resource and delegate to bind. getRoot returns
 * the root view.
 */
package com.dratavia.abc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dratavia.abc.nhome.views.CustomRadioGroup;

public final class ActivityMainBinding implements ViewBinding {

    @Nullable
    public final View bottomDivider;

    @Nullable
    public final LinearLayout bottomBar;

    @Nullable
    public final TextView badgeText;

    /**
     * Required: bind throws if tabGroup, tabRadio1, tabRadio3, tabRadio5 or pager is missing.
     */
    @NonNull
    public final CustomRadioGroup tabGroup;

    @Nullable
    public final ImageView indicatorLeft;

    @Nullable
    public final ImageView indicatorRight;

    @NonNull
    public final RadioButton tabRadio1;

    @Nullable
    public final RadioButton tabRadio0;

    @Nullable
    public final RadioButton tabRadio2;

    @NonNull
    public final RadioButton tabRadio3;

    @Nullable
    public final RadioButton tabRadio4;

    @NonNull
    public final RadioButton tabRadio5;

    @Nullable
    public final View dividerBottom;

    @Nullable
    public final View dividerTop;

    @Nullable
    public final ImageView redDot;

    @Nullable
    public final View overlayView;

    @NonNull
    public final ViewPager2 pager;

    @Nullable
    public final Group topGroup;

    @Nullable
    public final Group overlayGroup;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Arguments map by position: imageView becomes redDot, radioButton becomes tabRadio0,
     * radioButton2 to radioButton6 become tabRadio1 to tabRadio5, and group2 and view4 become
     * overlayGroup and overlayView. Keep this order in step with the call in bind.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout constraintLayout, @Nullable ImageView imageView, @Nullable RadioButton radioButton, @NonNull CustomRadioGroup customRadioGroup, @NonNull RadioButton radioButton2, @Nullable RadioButton radioButton3, @NonNull RadioButton radioButton4, @Nullable RadioButton radioButton5, @NonNull RadioButton radioButton6, @Nullable Group group, @Nullable View view, @Nullable View view2, @Nullable ImageView imageView2, @Nullable ImageView imageView3, @Nullable TextView textView, @Nullable LinearLayout linearLayout, @Nullable View view3, @NonNull ViewPager2 viewPager2, @Nullable Group group2, @Nullable View view4) {
        this.rootLayout = constraintLayout;
        this.redDot = imageView;
        this.tabRadio0 = radioButton;
        this.tabGroup = customRadioGroup;
        this.tabRadio1 = radioButton2;
        this.tabRadio2 = radioButton3;
        this.tabRadio3 = radioButton4;
        this.tabRadio4 = radioButton5;
        this.tabRadio5 = radioButton6;
        this.topGroup = group;
        this.dividerTop = view;
        this.dividerBottom = view2;
        this.indicatorLeft = imageView2;
        this.indicatorRight = imageView3;
        this.badgeText = textView;
        this.bottomBar = linearLayout;
        this.bottomDivider = view3;
        this.pager = viewPager2;
        this.overlayGroup = group2;
        this.overlayView = view4;
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // The two optional lookups come first, and i is not set for them, so the exception can
        // only ever name a required view.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131231765);
        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, 2131231775);
        // i tracks the current required ID. For example, if tabRadio3's lookup returns null, i
        // holds that button's ID and the message below names it.
        int i = 2131231776;
        CustomRadioGroup customRadioGroup = (CustomRadioGroup) ViewBindings.findChildViewById(view, 2131231776);
        if (customRadioGroup != null) {
            i = 2131231777;
            RadioButton radioButton2 = (RadioButton) ViewBindings.findChildViewById(view, 2131231777);
            if (radioButton2 != null) {
                // This optional button is found after tabRadio1's check and before i changes, so
                // its absence leaves i untouched. The same applies to the lookup after tabRadio3.
                RadioButton radioButton3 = (RadioButton) ViewBindings.findChildViewById(view, 2131231778);
                i = 2131231779;
                RadioButton radioButton4 = (RadioButton) ViewBindings.findChildViewById(view, 2131231779);
                if (radioButton4 != null) {
                    RadioButton radioButton5 = (RadioButton) ViewBindings.findChildViewById(view, 2131231780);
                    i = 2131231781;
                    RadioButton radioButton6 = (RadioButton) ViewBindings.findChildViewById(view, 2131231781);
                    if (radioButton6 != null) {
                        // Eight optional lookups with no checks. Any of them may return null, and
                        // each reaches the constructor as it is.
                        Group group = (Group) ViewBindings.findChildViewById(view, 2131231766);
                        View viewFindChildViewById = ViewBindings.findChildViewById(view, 2131231767);
                        View viewFindChildViewById2 = ViewBindings.findChildViewById(view, 2131231768);
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, 2131231769);
                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, 2131231770);
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131231771);
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131231772);
                        View viewFindChildViewById3 = ViewBindings.findChildViewById(view, 2131231773);
                        // The pager is the last required view. It is checked only after the eight
                        // optional lookups above.
                        i = 2131231774;
                        ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, 2131231774);
                        if (viewPager2 != null) {
                            // overlayGroup and overlayView are looked up inline as constructor
                            // arguments. Casting the root throws ClassCastException if it is not a
                            // ConstraintLayout.
                            return new ActivityMainBinding((ConstraintLayout) view, imageView, radioButton, customRadioGroup, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6, group, viewFindChildViewById, viewFindChildViewById2, imageView2, imageView3, textView, linearLayout, viewFindChildViewById3, viewPager2, (Group) ViewBindings.findChildViewById(view, 2131232333), ViewBindings.findChildViewById(view, 2131232531));
                        }
                    }
                }
            }
        }
        // Reached after any failed required check. getResourceName resolves i to a readable name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflateAndAttach(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflateAndAttach(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent, when given, only supplies LayoutParams, because attachToRoot is false. The
        // view is added below only if z is true.
        View viewInflate = layoutInflater.inflate(2131427366, viewGroup, false);
        // A true z with a null viewGroup makes addView throw NullPointerException.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        // Inflation always goes through bind, so a layout lacking a required view fails here.
        return bind(viewInflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
