/*
 * Drives the legacy android.hardware.Camera API behind CameraEngine, previewing into a full-size
 * SurfaceView. startPreview either restarts an already open camera or registers as the holder's
 * callback, so the camera opens once the surface exists. openCamera picks a camera, sets a 640x480
 * preview with the recording hint, orients the display for the current screen rotation, attaches
 * the holder and this object as preview callback, and then reports ready or error. Preview frames
 * are forwarded to the listener. stopPreview and surfaceDestroyed release the camera and clear the
 * field. createPreview must set the listener before the camera opens, or the ready and frame
 * events have nowhere to go.
 */
package com.dratavia.cameralibrary.camera1;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dratavia.cameralibrary.CameraEngine;
import com.dratavia.cameralibrary.CameraListener;

public final class Camera1Engine
  implements Camera.PreviewCallback, SurfaceHolder.Callback, CameraEngine
{
  private final Activity activity;
  /**
   * Null whenever no camera is open. Each use reads it into a local and checks for null first.
   */
  private Camera camera;
  private CameraListener listener;
  private SurfaceView surfaceView;
  private final TextureView.SurfaceTextureListener surfaceTextureListener;
  
  public Camera1Engine(Activity activity, boolean zOrderOnTop)
  {
    this.activity = activity;
    // The null check comes after the assignment but before any view is built, so a null activity
    // fails the constructor with NullPointerException.
    if (activity == null) {
      throw new NullPointerException();
    }
    surfaceView = new SurfaceView(activity);
    surfaceView.setTag("student_camera");
    surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    if (zOrderOnTop) {
      surfaceView.setZOrderOnTop(true);
    }
    this.surfaceTextureListener = new TextureView.SurfaceTextureListener()
    {
      @Override
      public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
      {
        openCamera(width, height);
      }
      
      @Override
      public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
      {
        return true;
      }
      
      @Override
      public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
      {
      }
      
      @Override
      public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
      {
      }
    };
  }
  
  /**
   * With no cameras it returns silently, so the listener hears neither ready nor error. The width
   * and height arguments do not affect the settings chosen here.
   */
  private final void openCamera(int width, int height)
  {
    int numberOfCameras = Camera.getNumberOfCameras();
    if (numberOfCameras == 0) {
      return;
    }
    int degrees = 0;
    // Use the second camera when the device has more than one
    int cameraId;
    if (numberOfCameras == 1) {
      cameraId = 0;
    } else {
      cameraId = 1;
    }
    try
    {
      // Camera.open throws a RuntimeException when the camera cannot be connected, for example
      // when it is in use. The catch below turns that into onCameraError.
      camera = Camera.open(cameraId);
      Camera localCamera = camera;
      if (localCamera != null)
      {
        Camera.Parameters localParameters = localCamera.getParameters();
        // The preview size is fixed at 640x480. setParameters throws a RuntimeException if a value
        // is rejected, and that failure is also caught below.
        localParameters.setPreviewSize(640, 480);
        localParameters.setRecordingHint(true);
        localCamera.setParameters(localParameters);
        Camera.CameraInfo localCameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, localCameraInfo);
        // The rotation stays at 0 degrees when the activity, window manager or display is null,
        // the same as ROTATION_0.
        Integer localRotation = null;
        if (activity != null)
        {
          WindowManager localWindowManager = activity.getWindowManager();
          if (localWindowManager != null)
          {
            Display localDisplay = localWindowManager.getDefaultDisplay();
            if (localDisplay != null) {
              localRotation = Integer.valueOf(localDisplay.getRotation());
            }
          }
        }
        if (localRotation != null)
        {
          int rotation = localRotation.intValue();
          if (rotation == Surface.ROTATION_90) {
            degrees = 90;
          } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
          } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
          }
        }
        // Front cameras are mirrored, so the orientation is compensated the other way
        if (localCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
          // Front camera with orientation 270 and degrees 90: (270+90)%360 is 0, and (360-0)%360
          // is 0. Back camera with orientation 90 and degrees 0: (90-0+360)%360 is 90.
          localCamera.setDisplayOrientation((360 - (localCameraInfo.orientation + degrees) % 360) % 360);
        } else {
          localCamera.setDisplayOrientation((localCameraInfo.orientation - degrees + 360) % 360);
        }
        localCamera = camera;
        if (localCamera != null) {
          // The display must be attached before startPreview. The IOException it can throw is
          // caught below.
          localCamera.setPreviewDisplay(surfaceView.getHolder());
        }
        localCamera = camera;
        if (localCamera != null) {
          localCamera.setPreviewCallback(this);
        }
        localCamera = camera;
        if (localCamera != null) {
          localCamera.startPreview();
        }
      }
      // Reached whenever nothing above threw, including the case where open returned null.
      CameraListener localCameraListener = listener;
      if (localCameraListener != null) {
        localCameraListener.onCameraReady();
      }
    }
    catch (Throwable localThrowable)
    {
      // Any Throwable from opening through startPreview is printed and reported as onCameraError.
      localThrowable.printStackTrace();
      CameraListener localCameraListener = listener;
      if (localCameraListener != null) {
        localCameraListener.onCameraError();
      }
    }
  }
  
  @Override
  public View createPreview(CameraListener cameraListener)
  {
    listener = cameraListener;
    return surfaceView;
  }
  
  @Override
  public void onPreviewFrame(byte[] data, Camera previewCamera)
  {
    // The callback is detached while the listener runs and then attached again. If the listener
    // stops the preview, camera is null by then, so the callback is not restored.
    Object localObject = camera;
    if (localObject != null) {
      ((Camera)localObject).setPreviewCallback(null);
    }
    localObject = listener;
    if (localObject != null) {
      ((CameraListener)localObject).onFrame(data, previewCamera);
    }
    localObject = camera;
    if (localObject != null) {
      ((Camera)localObject).setPreviewCallback(this);
    }
  }
  
  @Override
  public void release()
  {
    // Releasing only stops the preview. The listener stays set.
    stopPreview();
  }
  
  @Override
  public void startPreview()
  {
    try
    {
      // An already open camera is simply restarted. Otherwise the holder callback is registered,
      // and the camera is opened now if the surface already exists, else by surfaceCreated.
      Camera localCamera = camera;
      if (localCamera != null)
      {
        localCamera.setPreviewDisplay(surfaceView.getHolder());
        localCamera = camera;
        if (localCamera != null) {
          localCamera.startPreview();
        }
        return;
      }
      surfaceView.getHolder().addCallback(this);
      // surfaceCreated will not fire for a surface that already exists, so in that case the camera
      // is opened here directly.
      if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
        openCamera(surfaceView.getWidth(), surfaceView.getHeight());
      }
    }
    catch (Throwable localThrowable)
    {
      // The original throwable, including the checked IOException from setPreviewDisplay,
      // propagates unwrapped to the caller.
      throw sneakyThrow(localThrowable);
    }
  }
  
  @Override
  public void startRecording(String outputPath)
  {
  }
  
  @Override
  public void stopPreview()
  {
    // The holder callback goes first so that surfaceCreated cannot reopen the camera. The preview
    // callback is then cleared so no frame reaches the listener, the camera is locked and
    // released, and the null field makes a later startPreview take the open path.
    surfaceView.getHolder().removeCallback(this);
    Camera localCamera = camera;
    if (localCamera != null) {
      localCamera.setPreviewCallback(null);
    }
    localCamera = camera;
    if (localCamera != null) {
      localCamera.stopPreview();
    }
    localCamera = camera;
    if (localCamera != null) {
      localCamera.lock();
    }
    localCamera = camera;
    if (localCamera != null) {
      localCamera.release();
    }
    camera = null;
  }
  
  @Override
  public void stopRecording() {}
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
  
  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    // Runs once startPreview has registered this callback, and opens the camera onto the new
    // surface.
    openCamera(surfaceView.getWidth(), surfaceView.getHeight());
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // The holder callback stays registered, so if the surface is created again, surfaceCreated
    // reopens the camera.
    Camera localCamera = camera;
    if (localCamera != null) {
      localCamera.stopPreview();
    }
    localCamera = camera;
    if (localCamera != null) {
      localCamera.setPreviewCallback(null);
    }
    localCamera = camera;
    if (localCamera != null) {
      localCamera.release();
    }
    camera = null;
  }
  
  // Rethrows checked exceptions such as those from setPreviewDisplay without wrapping them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Because of erasure the cast does nothing at run time, and the throwable is thrown as is. The
    // RuntimeException return type lets callers write throw sneakyThrow(...).
    throw (T)thrown;
  }
}
