/*
 * Callbacks through which an engine reports readiness, errors and preview frames back to its
 * caller.
 */
package com.dratavia.cameralibrary;

import android.hardware.Camera;

public abstract interface CameraListener
{
  public abstract void onCameraError();
  
  public abstract void onCameraReady();
  
  public abstract void onFrame(byte[] data, Camera camera);
  
  public abstract void onFrameBatch(byte[][] planes, int sensorOrientation);
}
