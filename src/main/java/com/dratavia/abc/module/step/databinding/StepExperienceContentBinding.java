/*
 * Wraps a layout whose root is a ConstraintLayout by looking up nine descendant views by ID and
 * keeping them in public final fields, five as TextView and four as RoundTextView. Only the static
 * bind method builds an instance, and it works on a view the caller has already inflated, since no
 * inflate method is given here. Lookups run in a fixed order and the first missing ID ends bind
 * with an exception, so a returned binding always has every field set.
 */
package com.dratavia.abc.module.step.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.step.R;
import com.dratavia.module.basic.view.RoundTextView;

public final class StepExperienceContentBinding implements ViewBinding {
    /**
     * The view handed to bind, kept so getRoot can return it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each field's digit suffix matches the last digit of its ID, so textContent1 comes from
     * step_dialog_experience_content_1_1 and textContent9 from step_dialog_experience_content_1_9.
     */
    @NonNull
    public final TextView textContent1;

    @NonNull
    public final TextView textContent2;

    @NonNull
    public final TextView textContent3;

    @NonNull
    public final RoundTextView roundContent4;

    @NonNull
    public final RoundTextView roundContent5;

    @NonNull
    public final TextView textContent6;

    @NonNull
    public final RoundTextView roundContent7;

    @NonNull
    public final RoundTextView roundContent8;

    @NonNull
    public final TextView textContent9;

    /**
     * Private, so bind is the only way to build one, and it passes only views it has already
     * checked for null.
     */
    private StepExperienceContentBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull TextView textContent1, @NonNull TextView textContent2, @NonNull TextView textContent3,
                                         @NonNull RoundTextView roundContent4, @NonNull RoundTextView roundContent5, @NonNull TextView textContent6,
                                         @NonNull RoundTextView roundContent7, @NonNull RoundTextView roundContent8, @NonNull TextView textContent9) {
        this.rootView = rootView;
        this.textContent1 = textContent1;
        this.textContent2 = textContent2;
        this.textContent3 = textContent3;
        this.roundContent4 = roundContent4;
        this.roundContent5 = roundContent5;
        this.textContent6 = textContent6;
        this.roundContent7 = roundContent7;
        this.roundContent8 = roundContent8;
        this.textContent9 = textContent9;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StepExperienceContentBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up, so after a failed lookup the code past the block can still
        // name the missing one.
        int id;
        // Every null lookup breaks out of this labeled block; only the return at its end leaves
        // bind normally.
        missingId: {
            id = R.id.step_dialog_experience_content_1_1;
            // The result type comes from the assigned variable, so a view with this ID of another
            // class fails with a ClassCastException rather than coming back null.
            TextView textContent1 = ViewBindings.findChildViewById(rootView, id);
            if (textContent1 == null) {
                break missingId;
            }

            id = R.id.step_dialog_experience_content_1_2;
            TextView textContent2 = ViewBindings.findChildViewById(rootView, id);
            if (textContent2 == null) {
                break missingId;
            }

            id = R.id.step_dialog_experience_content_1_3;
            TextView textContent3 = ViewBindings.findChildViewById(rootView, id);
            if (textContent3 == null) {
                break missingId;
            }

            id = R.id.step_dialog_experience_content_1_4;
            RoundTextView roundContent4 = ViewBindings.findChildViewById(rootView, id);
            if (roundContent4 == null) {
                break missingId;
            }

            id = R.id.step_dialog_experience_content_1_5;
            RoundTextView roundContent5 = ViewBindings.findChildViewById(rootView, id);
            if (roundContent5 == null) {
                break missingId;
            }

            id = R.id.step_dialog_experience_content_1_6;
            TextView textContent6 = ViewBindings.findChildViewById(rootView, id);
            if (textContent6 == null) {
                break missingId;
            }

            id = R.id.step_dialog_experience_content_1_7;
            RoundTextView roundContent7 = ViewBindings.findChildViewById(rootView, id);
            if (roundContent7 == null) {
                break missingId;
            }

            id = R.id.step_dialog_experience_content_1_8;
            RoundTextView roundContent8 = ViewBindings.findChildViewById(rootView, id);
            if (roundContent8 == null) {
                break missingId;
            }

            id = R.id.step_dialog_experience_content_1_9;
            TextView textContent9 = ViewBindings.findChildViewById(rootView, id);
            if (textContent9 == null) {
                break missingId;
            }

            // The root is cast only after all nine lookups succeed; a root that is not a
            // ConstraintLayout fails here with a ClassCastException.
            return new StepExperienceContentBinding((ConstraintLayout) rootView, textContent1, textContent2, textContent3,
                    roundContent4, roundContent5, textContent6, roundContent7, roundContent8, textContent9);
        }
        // Turns the numeric ID into its full resource name, so a missing
        // step_dialog_experience_content_1_4 view is reported by that name instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
