/*
 * Common contract for the camera back ends: createPreview supplies the preview view and the
 * listener, then preview and recording start and stop, and release ends it.
 */
package com.dratavia.cameralibrary;

import android.view.View;

public abstract interface CameraEngine
{
  public abstract View createPreview(CameraListener listener);
  
  public abstract void release();
  
  public abstract void startPreview();
  
  public abstract void startRecording(String outputPath);
  
  public abstract void stopPreview();
  
  public abstract void stopRecording();
}
