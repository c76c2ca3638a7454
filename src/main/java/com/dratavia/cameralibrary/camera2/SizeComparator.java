/*
 * Orders android.util.Size values by pixel area and multiplies in long so that large sizes cannot
 * overflow. It is a raw Comparator, so elements that are not Size objects throw
 * ClassCastException.
 */
package com.dratavia.cameralibrary.camera2;

import android.util.Size;

import androidx.annotation.RequiresApi;

import java.util.Comparator;

public final class SizeComparator
  implements Comparator
{
  @Override
  public int compare(Object first, Object second)
  {
    return compareArea((Size)first, (Size)second);
  }
  
  @RequiresApi(21)
  public int compareArea(Size first, Size second)
  {
    return Long.signum((long)first.getWidth() * first.getHeight() - (long)second.getWidth() * second.getHeight());
  }
}
