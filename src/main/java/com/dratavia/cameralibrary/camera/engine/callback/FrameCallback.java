package com.dratavia.cameralibrary.camera.engine.callback;

/** What a camera session reports: opened, failed, each previewed frame (NV21), and recording status. */
public interface FrameCallback {
    void onEngineReady();

    void onEngineError();

    void onFrame(byte[] frame);

    void onRecordStatus(String status, String path);
}
