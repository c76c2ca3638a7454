package com.dratavia.cameralibrary;

import android.hardware.Camera;

/**
 * Receives readiness, errors and preview frames from a CameraEngine.
 */
public abstract interface CameraListener
{
  public abstract void onCameraError();
  
  public abstract void onCameraReady();
  
  public abstract void onFrame(byte[] paramArrayOfByte, Camera paramCamera);
  
  public abstract void onFrameBatch(byte[][] paramArrayOfByte, int paramInt);
}
