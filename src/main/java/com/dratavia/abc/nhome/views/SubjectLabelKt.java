package com.dratavia.abc.nhome.views;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavia.abc.R;

public final class SubjectLabelKt
{
  // 1 = new, 2 = hot, 3 = in progress, 4 = learned; other values only reapply the layout params
  public static final void setLabelStyle(TextView paramTextView, int paramInt)
  {
    // The view must already have layout params. Otherwise the width assignment throws.
    ViewGroup.LayoutParams localLayoutParams = paramTextView.getLayoutParams();
    switch (paramInt)
    {
    // Cases 1 and 2 share the red background and the 51x30 size. Cases 3 and 4 use 83x25.
    case 1:
      paramTextView.setBackgroundResource(R.drawable.new_home_subject_label_red);
      // Dimensions are truncated to whole pixels.
      localLayoutParams.width = ((int)paramTextView.getResources().getDimension(R.dimen.pt_51));
      localLayoutParams.height = ((int)paramTextView.getResources().getDimension(R.dimen.pt_30));
      paramTextView.setText((CharSequence)"NEW");
      break;
    case 2:
      paramTextView.setBackgroundResource(R.drawable.new_home_subject_label_red);
      paramTextView.setText((CharSequence)"HOT");
      localLayoutParams.width = ((int)paramTextView.getResources().getDimension(R.dimen.pt_51));
      localLayoutParams.height = ((int)paramTextView.getResources().getDimension(R.dimen.pt_30));
      break;
    case 3:
      paramTextView.setBackgroundResource(R.drawable.new_home_subject_label_green);
      localLayoutParams.width = ((int)paramTextView.getResources().getDimension(R.dimen.pt_83));
      localLayoutParams.height = ((int)paramTextView.getResources().getDimension(R.dimen.pt_25));
      paramTextView.setText((CharSequence)"学习中");
      break;
    case 4:
      paramTextView.setBackgroundResource(R.drawable.new_home_subject_label_gray);
      localLayoutParams.width = ((int)paramTextView.getResources().getDimension(R.dimen.pt_83));
      localLayoutParams.height = ((int)paramTextView.getResources().getDimension(R.dimen.pt_25));
      paramTextView.setText((CharSequence)"已学");
      break;
    default:
      break;
    }
    // Reassigning the params makes the new width and height take effect. For other values, the
    // text and background stay unchanged.
    paramTextView.setLayoutParams(localLayoutParams);
  }
}
