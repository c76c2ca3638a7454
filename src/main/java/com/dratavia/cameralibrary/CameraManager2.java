package com.dratavia.cameralibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.dratavia.cameralibrary.camera.RecordingCameraEngine;
import com.dratavia.cameralibrary.camera1.Camera1Engine;
import com.dratavia.cameralibrary.camera2.Camera2Manager;

/**
 * Chooses one backend at construction and forwards every call to it. The engine is never swapped
 * afterwards.
 */
public final class CameraManager2
{
  private final boolean camera2Supported;
  private CameraEngine engine;
  private final boolean useLegacy;
  
  public CameraManager2(Activity activity, boolean disableCamera2, boolean useLegacy, boolean zOrderOnTop)
  {
    this.useLegacy = useLegacy;
    camera2Supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    // The legacy flag takes precedence over everything else. Camera2 is used only on API 21 and
    // above when disableCamera2 is false; every other case falls back to RecordingCameraEngine.
    if (useLegacy) {
      // zOrderOnTop decides whether the preview SurfaceView is drawn on top of the window.
      this.engine = new Camera1Engine(activity, zOrderOnTop);
    } else if (camera2Supported && !disableCamera2) {
      this.engine = new Camera2Manager(activity, null);
    } else {
      this.engine = new RecordingCameraEngine(activity);
    }
  }
  
  public final View createPreview(CameraListener listener)
  {
    return engine.createPreview(listener);
  }
  
  public final void release()
  {
    engine.release();
  }
  
  public final void startPreview()
  {
    engine.startPreview();
  }
  
  public final void startRecording(String outputPath)
  {
    engine.startRecording(outputPath);
  }
  
  public final void stopPreview()
  {
    engine.stopPreview();
  }
  
  public final void stopRecording()
  {
    engine.stopRecording();
  }
}
