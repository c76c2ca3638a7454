/*
 * Sets the look of a status label TextView. For status codes 1 to 4 it sets a background drawable,
 * a width and height from dimension resources, and the text. Codes 1 and 2 share the red
 * background and the pt_51 by pt_30 size. Codes 3 and 4 use pt_83 by pt_25, with green and gray
 * backgrounds.
 */
package com.dratavia.abc.nhome.views;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dratavia.abc.R;

public final class SubjectLabelKt
{
  // 1 = new, 2 = hot, 3 = in progress, 4 = learned; other values only reapply the layout params
  public static final void setLabelStyle(TextView textView, int status)
  {
    // The existing params object is changed in place and set back at the end so the new size is
    // applied.
    ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
    switch (status)
    {
    case 1:
      textView.setBackgroundResource(R.drawable.new_home_subject_label_red);
      // getDimension returns a float, and the cast truncates it to whole pixels.
      layoutParams.width = ((int)textView.getResources().getDimension(R.dimen.pt_51));
      layoutParams.height = ((int)textView.getResources().getDimension(R.dimen.pt_30));
      textView.setText("NEW");
      break;
    case 2:
      textView.setBackgroundResource(R.drawable.new_home_subject_label_red);
      textView.setText("HOT");
      layoutParams.width = ((int)textView.getResources().getDimension(R.dimen.pt_51));
      layoutParams.height = ((int)textView.getResources().getDimension(R.dimen.pt_30));
      break;
    case 3:
      textView.setBackgroundResource(R.drawable.new_home_subject_label_green);
      layoutParams.width = ((int)textView.getResources().getDimension(R.dimen.pt_83));
      layoutParams.height = ((int)textView.getResources().getDimension(R.dimen.pt_25));
      textView.setText("学习中");
      break;
    case 4:
      textView.setBackgroundResource(R.drawable.new_home_subject_label_gray);
      layoutParams.width = ((int)textView.getResources().getDimension(R.dimen.pt_83));
      layoutParams.height = ((int)textView.getResources().getDimension(R.dimen.pt_25));
      textView.setText("已学");
      break;
    default:
      break;
    }
    textView.setLayoutParams(layoutParams);
  }
}
