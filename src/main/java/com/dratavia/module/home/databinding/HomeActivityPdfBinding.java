/*
 * Binds the home_activity_pdf layout: a ConstraintLayout root holding a divider, back button,
 * progress bar, page indicator text, title text, a PDFView from the barteksc pdfviewer library and
 * a status view, all required. Both inflate overloads build the tree and feed its root to bind,
 * which resolves the seven children by id in a fixed order. The private constructor runs only when
 * all are found, so each public field of a returned binding is non-null. Otherwise bind throws a
 * NullPointerException naming the first missing id.
 */
package com.dratavia.module.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.dratavia.module.home.R;

public final class HomeActivityPdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View lineView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView pageIndicator;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final View statusView;

  private HomeActivityPdfBinding(@NonNull ConstraintLayout rootView, @NonNull View lineView,
      @NonNull ImageView backButton, @NonNull ProgressBar loadingBar,
      @NonNull TextView pageIndicator, @NonNull TextView titleView, @NonNull PDFView pdfView,
      @NonNull View statusView) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.backButton = backButton;
    this.loadingBar = loadingBar;
    this.pageIndicator = pageIndicator;
    this.titleView = titleView;
    this.pdfView = pdfView;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attachment is a separate addView, which requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.home_activity_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityPdfBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // R.id.line is checked first, so a layout missing both it and pdfBack reports line.
      id = R.id.line;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.pdfBack;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.pdfLoading;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.pdfPageIndicator;
      TextView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.pdfTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.statusView;
      View statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new HomeActivityPdfBinding((ConstraintLayout) rootView, lineView, backButton,
          loadingBar, pageIndicator, titleView, pdfView, statusView);
    }
    // id still holds the value set before the failed lookup; getResourceName turns it into the
    // package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
