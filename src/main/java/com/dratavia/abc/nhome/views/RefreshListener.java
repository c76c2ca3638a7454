/*
 * Callback with no arguments, fired through onRefresh.
 */
package com.dratavia.abc.nhome.views;

public abstract interface RefreshListener
{
  public abstract void onRefresh();
}
