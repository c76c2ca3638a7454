// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not on Maven Central: the date wheel
// the app embeds, here an android.widget.DatePicker put into the given container. Written from the
// app's calls only.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
