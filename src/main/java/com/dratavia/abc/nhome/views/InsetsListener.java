/*
 * Callback for a change of left and top values, passing both the new and the previous ones.
 */
package com.dratavia.abc.nhome.views;

public abstract interface InsetsListener
{
  public abstract void onInsetsChanged(int left, int top, int oldLeft, int oldTop);
}
