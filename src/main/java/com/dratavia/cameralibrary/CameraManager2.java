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
  
  public CameraManager2(Activity paramActivity, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    useLegacy = paramBoolean2;
    camera2Supported = Build.VERSION.SDK_INT >= 21;
    // The legacy flag takes precedence over everything else. Camera2 is used only on API 21 and
    // above when paramBoolean1 is false; every other case falls back to RecordingCameraEngine.
    if (useLegacy) {
      // paramBoolean3 decides whether the preview SurfaceView is drawn on top of the window.
      this.engine = ((CameraEngine)new Camera1Engine(paramActivity, paramBoolean3));
    } else if (camera2Supported && !paramBoolean1) {
      this.engine = ((CameraEngine)new Camera2Manager(paramActivity, null));
    } else {
      this.engine = ((CameraEngine)new RecordingCameraEngine(paramActivity));
    }
  }
  
  public final View createPreview(CameraListener paramCameraListener)
  {
    return engine.createPreview(paramCameraListener);
  }
  
  public final void release()
  {
    engine.release();
  }
  
  public final void startPreview()
  {
    engine.startPreview();
  }
  
  public final void startRecording(String paramString)
  {
    engine.startRecording(paramString);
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
