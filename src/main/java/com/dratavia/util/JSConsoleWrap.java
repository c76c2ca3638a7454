/*
 * Forwards messages to the Android log under tag JS, prefixed by their level.
 */
package com.dratavia.util;

import android.util.Log;

public class JSConsoleWrap {
  public void error(String msg) {
    Log.e("JS", "[ERROR] " + msg);
  }

  public void log(String msg) {
    Log.i("JS", "[INFO] " + msg);
  }
}
