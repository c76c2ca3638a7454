package com.dratavia.abc.nhome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout. Every constructor ends in the three-argument one.
 */
public final class SettingViewItem
  extends LinearLayout
{
  public SettingViewItem(Context paramContext)
  {
    this(paramContext, null, 0);
  }
  
  public SettingViewItem(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public SettingViewItem(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    // The style argument is accepted but not passed on.
    super(paramContext, paramAttributeSet);
    // vertical, children centered vertically
    setOrientation(1);
    setGravity(16);
  }
}
