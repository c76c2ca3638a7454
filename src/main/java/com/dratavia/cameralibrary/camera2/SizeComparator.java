package com.dratavia.cameralibrary.camera2;

import android.util.Size;

import androidx.annotation.RequiresApi;

import java.util.Comparator;

/**
 * Orders Size objects by area. Passing anything other than a Size throws ClassCastException.
 */
public final class SizeComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareArea((Size)paramObject1, (Size)paramObject2);
  }
  
  @RequiresApi(21)
  public int compareArea(Size paramSize1, Size paramSize2)
  {
    // The products are computed in long so that very large sizes cannot overflow int. signum
    // reduces the result to -1, 0 or 1.
    return Long.signum((long)paramSize1.getWidth() * paramSize1.getHeight() - (long)paramSize2.getWidth() * paramSize2.getHeight());
  }
}
