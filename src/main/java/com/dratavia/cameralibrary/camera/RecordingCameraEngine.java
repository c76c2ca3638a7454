/*
 * Adapts the CameraSession and RecordManager singletons to CameraEngine. createPreview gives the
 * session this engine's full-size SurfaceView and the engine itself as frame callback, then opens
 * the camera. Session readiness and errors are forwarded to the CameraListener, and each frame
 * only asks the session for the next one. Recording starts after a delay on the main looper, and
 * stopRecording cancels a start that is still pending.
 */
package com.dratavia.cameralibrary.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dratavia.cameralibrary.CameraEngine;
import com.dratavia.cameralibrary.CameraListener;
import com.dratavia.cameralibrary.camera.engine.callback.FrameCallback;
import com.dratavia.cameralibrary.camera.engine.recorder.RecordManager;
import com.dratavia.cameralibrary.camera.engine.session.CameraSession;

public final class RecordingCameraEngine
  implements FrameCallback, CameraEngine
{
  private final boolean cameraAvailable;
  private Activity activity;
  private CameraListener listener;
  private final Handler handler;
  private final SurfaceView surfaceView;
  
  public RecordingCameraEngine(Activity activity)
  {
    this.activity = activity;
    surfaceView = new SurfaceView(activity);
    this.handler = new Handler(Looper.getMainLooper());
    // Checked once at construction. With no cameras, createPreview returns the view without
    // opening anything, the recording calls do nothing, and stopPreview reports an error.
    cameraAvailable = Camera.getNumberOfCameras() > 0;
    this.surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
  
  @Override
  public View createPreview(CameraListener cameraListener)
  {
    listener = cameraListener;
    if (cameraAvailable)
    {
      CameraSession.getInstance().setSurfaceView(this.surfaceView);
      CameraSession.getInstance().setFrameCallback(this).openCamera(activity);
    }
    return surfaceView;
  }
  
  @Override
  public void onEngineError()
  {
    CameraListener localCameraListener = listener;
    if (localCameraListener != null) {
      localCameraListener.onCameraError();
    }
  }
  
  @Override
  public void onEngineReady()
  {
    CameraListener localCameraListener = listener;
    if (localCameraListener != null) {
      localCameraListener.onCameraReady();
    }
  }
  
  @Override
  public void onFrame(byte[] frame)
  {
    // Frames are not passed to the listener. Requesting the next frame keeps the session
    // delivering them.
    CameraSession.getInstance().requestNextFrame();
  }
  
  @Override
  public void onRecordStatus(String status, String path) {}
  
  @Override
  public void release()
  {
    // The activity reference is dropped, then the recorder is released before the camera session.
    activity = null;
    RecordManager.getInstance().release();
    CameraSession.getInstance().release();
  }
  
  @Override
  public void startPreview() {}
  
  @Override
  public void startRecording(String outputPath)
  {
    if (cameraAvailable) {
      // Recording starts 500 ms later on the main looper. A stopRecording within that window
      // cancels the pending start.
      this.handler.postDelayed(new RecordStarter(outputPath), 500L);
    }
  }
  
  @Override
  public void stopPreview()
  {
    // With no camera, stopPreview reports onCameraError. With a camera it does nothing.
    if (!cameraAvailable)
    {
      CameraListener localCameraListener = listener;
      if (localCameraListener != null) {
        localCameraListener.onCameraError();
      }
    }
  }
  
  @Override
  public void stopRecording()
  {
    if (cameraAvailable) {
      // Passing null removes every pending post on this handler, including a RecordStarter still
      // waiting out its delay.
      this.handler.removeCallbacksAndMessages(null);
      RecordManager.getInstance().stopRecording();
    }
  }
}
