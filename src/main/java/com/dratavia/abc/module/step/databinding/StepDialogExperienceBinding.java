/*
 * Binds the step_dialog_experience layout. Its content1 container is an included layout, and the
 * class stores a StepExperienceContentBinding for it instead of a raw view. inflate inflates the
 * layout detached, optionally adds it to parent, and passes the root to bind. bind resolves ten
 * ids in order; for the container it first finds the view, then hands it to
 * StepExperienceContentBinding.bind and keeps the resulting nested binding. Any absent id stops
 * the lookups and leads to a NullPointerException naming it, so each directly looked-up view field
 * of a returned instance is non-null.
 */
package com.dratavia.abc.module.step.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratavia.abc.module.step.R;
import com.dratavia.module.basic.view.RoundTextView;

public final class StepDialogExperienceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView stepDialogExperienceBac;

  @NonNull
  public final ImageView stepDialogExperienceClose;

  /**
   * Holds the binding object built from the container view, not the View itself; code that needs
   * the container's inner views goes through this object.
   */
  @NonNull
  public final StepExperienceContentBinding stepDialogExperienceContent1Container;

  @NonNull
  public final TextView stepDialogExperienceContent2;

  @NonNull
  public final TextView stepDialogExperiencePrepare1;

  @NonNull
  public final TextView stepDialogExperiencePrepare2;

  @NonNull
  public final TextView stepDialogExperiencePrepare3;

  @NonNull
  public final TextView stepDialogExperienceTitle;

  @NonNull
  public final RoundTextView stepDialogModificationTimeBtn;

  @NonNull
  public final RoundTextView stepDialogPrepareBtn;

  private StepDialogExperienceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView stepDialogExperienceBac, @NonNull ImageView stepDialogExperienceClose,
      @NonNull StepExperienceContentBinding stepDialogExperienceContent1Container,
      @NonNull TextView stepDialogExperienceContent2, @NonNull TextView stepDialogExperiencePrepare1,
      @NonNull TextView stepDialogExperiencePrepare2, @NonNull TextView stepDialogExperiencePrepare3,
      @NonNull TextView stepDialogExperienceTitle,
      @NonNull RoundTextView stepDialogModificationTimeBtn,
      @NonNull RoundTextView stepDialogPrepareBtn) {
    this.rootView = rootView;
    this.stepDialogExperienceBac = stepDialogExperienceBac;
    this.stepDialogExperienceClose = stepDialogExperienceClose;
    this.stepDialogExperienceContent1Container = stepDialogExperienceContent1Container;
    this.stepDialogExperienceContent2 = stepDialogExperienceContent2;
    this.stepDialogExperiencePrepare1 = stepDialogExperiencePrepare1;
    this.stepDialogExperiencePrepare2 = stepDialogExperiencePrepare2;
    this.stepDialogExperiencePrepare3 = stepDialogExperiencePrepare3;
    this.stepDialogExperienceTitle = stepDialogExperienceTitle;
    this.stepDialogModificationTimeBtn = stepDialogModificationTimeBtn;
    this.stepDialogPrepareBtn = stepDialogPrepareBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true. Inflating detached keeps the layout root,
   * not parent, as the view handed to bind.
   */
  @NonNull
  public static StepDialogExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.step_dialog_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The layout ids here are snake_case, such as step_dialog_experience_bac, while the fields are
   * camelCase, so search the layout by the snake_case id when tracing a field.
   */
  @NonNull
  public static StepDialogExperienceBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so on a null result it names the failing view. The order
    // decides which view is reported: with both the title and the prepare button missing, the
    // title is reported.
    missingId: {
      id = R.id.step_dialog_experience_bac;
      ImageView stepDialogExperienceBac = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogExperienceBac == null) {
        break missingId;
      }

      id = R.id.step_dialog_experience_close;
      ImageView stepDialogExperienceClose = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogExperienceClose == null) {
        break missingId;
      }

      id = R.id.step_dialog_experience_content1_container;
      // Looked up as a plain View because only its presence is checked here; typed access comes
      // from the nested binding built on the next line.
      View stepDialogExperienceContent1Container = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogExperienceContent1Container == null) {
        break missingId;
      }
      // Runs as soon as the container is found, before the remaining seven lookups, so whatever
      // StepExperienceContentBinding.bind does with the container happens even if a later lookup
      // then fails.
      StepExperienceContentBinding binding_stepDialogExperienceContent1Container = StepExperienceContentBinding.bind(stepDialogExperienceContent1Container);

      id = R.id.step_dialog_experience_content_2;
      TextView stepDialogExperienceContent2 = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogExperienceContent2 == null) {
        break missingId;
      }

      id = R.id.step_dialog_experience_prepare_1;
      TextView stepDialogExperiencePrepare1 = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogExperiencePrepare1 == null) {
        break missingId;
      }

      id = R.id.step_dialog_experience_prepare_2;
      TextView stepDialogExperiencePrepare2 = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogExperiencePrepare2 == null) {
        break missingId;
      }

      id = R.id.step_dialog_experience_prepare_3;
      TextView stepDialogExperiencePrepare3 = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogExperiencePrepare3 == null) {
        break missingId;
      }

      id = R.id.step_dialog_experience_title;
      TextView stepDialogExperienceTitle = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogExperienceTitle == null) {
        break missingId;
      }

      id = R.id.step_dialog_modification_time_btn;
      RoundTextView stepDialogModificationTimeBtn = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogModificationTimeBtn == null) {
        break missingId;
      }

      id = R.id.step_dialog_prepare_btn;
      RoundTextView stepDialogPrepareBtn = ViewBindings.findChildViewById(rootView, id);
      if (stepDialogPrepareBtn == null) {
        break missingId;
      }

      // Passes the nested binding, not the container view, into the constructor slot for
      // stepDialogExperienceContent1Container; a root that is not a ConstraintLayout fails the
      // cast here.
      return new StepDialogExperienceBinding((ConstraintLayout) rootView, stepDialogExperienceBac,
          stepDialogExperienceClose, binding_stepDialogExperienceContent1Container,
          stepDialogExperienceContent2, stepDialogExperiencePrepare1, stepDialogExperiencePrepare2,
          stepDialogExperiencePrepare3, stepDialogExperienceTitle, stepDialogModificationTimeBtn,
          stepDialogPrepareBtn);
    }
    // Converts the failing id to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
