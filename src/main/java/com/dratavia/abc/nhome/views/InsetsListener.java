package com.dratavia.abc.nhome.views;

/**
 * Called with four int inset values when they change.
 */
public abstract interface InsetsListener
{
  public abstract void onInsetsChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
}
