/*
 * GLSurfaceView renderer that draws the camera preview from an external OES texture. On the GL
 * thread, onSurfaceCreated makes the texture, wraps it in a SurfaceTexture, builds the drawer and
 * opens the camera. The camera calls back onCameraOpened right away, which starts the preview into
 * that texture. Each new camera frame triggers onFrameAvailable and then requestRender.
 * onDrawFrame then latches the frame with updateTexImage and draws it with the frame's transform
 * matrix.
 */
package com.dratavia.abc.gl.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Process;

import com.dratavia.abc.gl.camera.CameraManager2;
import com.dratavia.abc.set.env.check.camera.ExternalTextureDrawer;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 类描述：摄像头渲染
 */

public class CameraRenderer implements SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, GLSurfaceView.Renderer, CameraManager2.OnCameraOpenedListener {

    /**
     * Stays -1 until onSurfaceCreated generates a real texture name on the GL thread.
     */
    private int textureId=-1;
    private SurfaceTexture surfaceTexture;
    private boolean threadPriorityRaised=false;//渲染线程优先级
    private ExternalTextureDrawer textureDrawer;
    private Context context;
    private GLSurfaceView surfaceView;

    public CameraRenderer(Context context,GLSurfaceView surfaceView) {
        this.context=context;
        this.surfaceView=surfaceView;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);//创建纹理
        textureId = textures[0];
        // Camera frames arrive as external images, so the texture is bound to the OES external
        // target, with edge clamping and nearest filtering.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        //camera预览作为opengles的底层来渲染
        textureDrawer = new ExternalTextureDrawer(textureId);
        // openCamera calls onCameraOpened synchronously, so surfaceTexture must already exist;
        // that is why this call comes last.
        CameraManager2.getInstance().openCamera(this);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Raised once, on the first frame. setThreadPriority without a thread id affects the
        // calling thread, which here is the GL render thread.
        if (!threadPriorityRaised) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
            threadPriorityRaised = true;
        }

        float mtx[] = new float[16];
        try {
            // updateTexImage must run on the thread that owns the GL context, which is the thread
            // running onDrawFrame. The matrix fetched after it belongs to the frame just latched.
            surfaceTexture.updateTexImage();

            surfaceTexture.getTransformMatrix(mtx);
            textureDrawer.draw(mtx);//进行绘制

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {//视频帧数据更新
        // This can fire on a thread other than the GL thread. requestRender only schedules a draw,
        // so calling it here is allowed.
        if(surfaceView!=null){
            surfaceView.requestRender();
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }

    @Override
    public void onCameraOpened(Camera camera) {
        // The preview callback is registered before startPreview so that it covers the first
        // frames.
        camera.setPreviewCallback(this);
        try {
            //开始预览
            CameraManager2.getInstance().startPreview(context,surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {

    }

    public void stop(){

    }

    public void release(){

    }
}
