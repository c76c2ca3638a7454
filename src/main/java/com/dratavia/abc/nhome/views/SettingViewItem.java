/*
 * A LinearLayout set up in code to stack its children vertically and center them vertically. Every
 * constructor ends in the three-argument one.
 */
package com.dratavia.abc.nhome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public final class SettingViewItem
  extends LinearLayout
{
  public SettingViewItem(Context context)
  {
    this(context, null, 0);
  }
  
  public SettingViewItem(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public SettingViewItem(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs);
    // vertical, children centered vertically
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_VERTICAL);
  }
}
