/*
 * The setters chain on the single instance, so they must be called before startRecording to take
 * effect. startRecording hands the session camera to a MediaRecorder. stopRecording stops and
 * frees the recorder and then locks the camera back for the session.
 */
package com.dratavia.cameralibrary.camera.engine.recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;
import com.dratavia.cameralibrary.camera.engine.session.CameraSession;

/** Records the open camera session to an MP4 file (H.264, optional AAC sound). */
public final class RecordManager {
    public enum RecordMode { Video }

    /**
     * One eagerly created instance, shared by every caller through getInstance.
     */
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordMode mode = RecordMode.Video;
    private String outputPath;
    private boolean audioEnabled = true;
    /**
     * This is the default video size when setRecordSize is not called.
     */
    private int width = 640;
    private int height = 480;
    private MediaRecorder recorder;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public RecordManager setRecordMode(RecordMode mode) {
        this.mode = mode;
        return this;
    }

    public RecordManager setOutputPath(String path) {
        outputPath = path;
        return this;
    }

    public RecordManager setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        return this;
    }

    public RecordManager setRecordSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Starts recording the session's camera; does nothing when no camera is open or already recording. */
    public void startRecording() {
        Camera camera = CameraSession.getInstance().getCamera();
        // Without a camera or output path, or while a recorder already exists, the call returns
        // silently.
        if (camera == null || recorder != null || outputPath == null) return;
        try {
            // Unlocking lets MediaRecorder take the camera; it has to come before setCamera.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs its sources before setOutputFormat and its encoders after it,
            // which is why the audio steps are split in two.
            if (audioEnabled) recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audioEnabled) recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(width, height);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure during setup goes through stopRecording, which frees the half-built
            // recorder and locks the camera again.
            stopRecording();
        }
    }

    public void stopRecording() {
        if (recorder == null) return;
        try {
            // stop throws a RuntimeException when no data was recorded. Catching it lets release
            // and relocking still run.
            recorder.stop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        Camera camera = CameraSession.getInstance().getCamera();
        // Locking returns the camera to the session for preview.
        if (camera != null) camera.lock();
    }

    public void release() {
        stopRecording();
    }
}
