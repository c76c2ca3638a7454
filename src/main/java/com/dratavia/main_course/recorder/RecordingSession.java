/*
 * Runs one audio-and-video recording and hands the result to a VideoCompressor. start opens a
 * MediaMuxer at the video path, creates a VideoEncoder bound to this session and launches an
 * AudioCaptureThread that appends raw audio to the audio file. addFrame and writeVideo feed the
 * encoder, while addTrack, startMuxer and writeSample give access to the muxer. The recording and
 * paused flags decide whether input is accepted. stop shuts down audio, encoder and muxer, waits
 * for the capture thread when compressing, then passes both paths and a duration to the
 * compressor.
 */
package com.dratavia.main_course.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.App;
import com.dratavia.abc.nroom.service.RemoteServiceConnection;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class RecordingSession {
    private String audioPath;
    private String videoPath;
    private AudioCaptureThread audioThread;
    private VideoEncoder videoEncoder;
    private MediaMuxer muxer;
    private boolean stopped;
    /**
     * True from start until stop; while it is false, input is dropped and no capture thread is
     * started.
     */
    private boolean recording;
    private boolean muxerStarted;
    private boolean paused;
    /**
     * Counts writeSample calls since the last start, including calls made while no muxer exists;
     * stop turns it into the duration.
     */
    private int sampleCount;
    private final VideoCompressor compressor;
    private final RemoteServiceConnection service;

    public RecordingSession(VideoCompressor mp4Parse, RemoteServiceConnection service) {
        Intrinsics.checkParameterIsNotNull(mp4Parse, "mp4Parse");
        compressor = mp4Parse;
        this.service = service;
        // Empty paths keep startAudio from launching a capture thread before start sets a real
        // audio path.
        audioPath = "";
        videoPath = "";
    }

    /**
     * Lets the audio error handler clear the current thread, so that startAudio, which refuses to
     * run while a thread is set, can launch a new one.
     */
    public static final void setAudioThread(RecordingSession session, AudioCaptureThread thread) {
        session.audioThread = thread;
    }

    public final RemoteServiceConnection getService() {
        return service;
    }

    /**
     * recording must be true before startAudio, which checks it. Passing erase as true deletes any
     * earlier audio file, so each recording starts from an empty file. MediaMuxer's constructor
     * throws IOException when the video path cannot be opened, before the encoder or thread is
     * created.
     */
    public final void start(String audioPath, String videoPath, int width, int height) throws IOException {
        Intrinsics.checkParameterIsNotNull(audioPath, "audioPath");
        Intrinsics.checkParameterIsNotNull(videoPath, "path");
        sampleCount = 0;
        this.audioPath = audioPath;
        this.videoPath = videoPath;
        // 0 = MPEG-4 output format
        muxer = new MediaMuxer(videoPath, 0);
        videoEncoder = new VideoEncoder(width, height, this);
        recording = true;
        stopped = false;
        startAudio(true);
    }

    public final void stop(boolean compress, String outputPat) {
        // Captured before stopAudio, which clears audioThread, so the thread can still be joined
        // below.
        AudioCaptureThread capture = this.audioThread;
        try {
            // Cleared first so that frames, video bytes and audio writes arriving during shutdown
            // are dropped.
            stopped = true;
            recording = false;
            // Only signals the capture thread; it keeps running until its read loop sees the
            // request.
            stopAudio((Function0<Unit>) null);
            VideoEncoder encoder = videoEncoder;
            if (encoder != null) {
                encoder.stop();
            }
            videoEncoder = null;
            MediaMuxer currentMuxer = muxer;
            if (currentMuxer != null && muxerStarted) {
                // MediaMuxer.stop throws IllegalStateException if the muxer was never started, so
                // it is only called once started.
                currentMuxer.stop();
            }
            MediaMuxer releasingMuxer = muxer;
            if (releasingMuxer != null) {
                // Released whether or not it was started, so its resources are freed even when no
                // sample was written.
                releasingMuxer.release();
            }
            muxer = null;
            muxerStarted = false;
            if (compress && capture != null) {
                // Waits for the capture thread to flush and close the audio file before the
                // compressor reads it; without compression the thread finishes on its own.
                capture.join();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Example: 250 written samples give a duration value of 25000.
        if (compress) {
            // Each written sample counts as 100 ms
            compressor.compress(videoPath, this.audioPath, outputPat, sampleCount * 100L);
        }
    }

    /**
     * Without a thread, the callback runs at once on the caller's thread. Otherwise it is handed
     * to the thread and runs there after the AudioRecord is released, and the field is cleared so
     * a later startAudio can create a new thread. It does not wait for the thread to finish.
     */
    public final void stopAudio(Function0<Unit> callback) {
        AudioCaptureThread thread = this.audioThread;
        if (thread == null) {
            if (callback != null) {
                callback.invoke();
            }
        } else {
            thread.stop(callback);
            this.audioThread = null;
        }
    }

    /**
     * Frames are enqueued only while recording and not paused; any other frame is recycled here
     * straight away.
     */
    public final void addFrame(Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        if (recording && !paused) {
            VideoEncoder encoder = videoEncoder;
            if (encoder != null) {
                encoder.enqueueBitmap(bitmap);
            }
        } else {
            bitmap.recycle();
        }
    }

    /**
     * Returns the muxer's track index for the format, or 0 when no muxer exists. MediaMuxer
     * accepts tracks only before it is started.
     */
    public final int addTrack(MediaFormat newFormat) {
        Intrinsics.checkParameterIsNotNull(newFormat, "newFormat");
        MediaMuxer currentMuxer = muxer;
        return currentMuxer != null ? currentMuxer.addTrack(newFormat) : 0;
    }

    public final boolean isMuxerStarted() {
        return muxerStarted;
    }

    /**
     * Marks the muxer started even when none exists; stop still checks for a muxer before stopping
     * it.
     */
    public final void startMuxer() {
        Logger.d("startMuxer");
        MediaMuxer currentMuxer = muxer;
        if (currentMuxer != null) {
            currentMuxer.start();
        }
        muxerStarted = true;
    }

    /**
     * Writes one encoded sample to the given track and counts it.
     */
    public final void writeSample(int addTrack, ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {
        Intrinsics.checkParameterIsNotNull(outputBuffer, "outputBuffer");
        Intrinsics.checkParameterIsNotNull(info, "info");
        MediaMuxer currentMuxer = muxer;
        if (currentMuxer != null) {
            currentMuxer.writeSampleData(addTrack, outputBuffer, info);
        }
        sampleCount++;
    }

    /**
     * Does nothing if a thread already exists, recording is off or no audio path is set. erase is
     * true for a fresh recording and false for a restart after a failure, so audio captured before
     * the failure is kept. Constructor failures, such as a file that cannot be created, propagate
     * unchecked.
     */
    public final void startAudio(boolean erase) {
        if (this.audioThread == null && recording && audioPath.length() != 0) {
            this.audioThread = new AudioCaptureThread(audioPath, erase);
            AudioCaptureThread thread = this.audioThread;
            if (thread != null) {
                // Called on the capture thread, with code 1 when startRecording fails and with
                // code 0 after a failed read or write.
                final class AudioErrorHandler extends Lambda implements Function2 {
                    @Override
                    public Object invoke(Object code, Object msg) {
                        handle(((Number) code).intValue(), (String) msg);
                        return Unit.INSTANCE;
                    }

                    // Code 0 restarts the capture; any other code asks for the record permission
                    public final void handle(int code, String msg) {
                        Intrinsics.checkParameterIsNotNull(msg, "msg");
                        RemoteServiceConnection connection = RecordingSession.this.getService();
                        if (connection != null) {
                            // Every error is reported to the remote service, when one is
                            // connected, before it is handled.
                            connection.sendEvent("record_error", new Pair("msg", msg), new Pair("where", "startAudioRecod"));
                        }
                        if (code == 0) {
                            // The field is cleared first because startAudio skips work while a
                            // thread is set; if recording has ended meanwhile, no new thread
                            // starts.
                            RecordingSession.setAudioThread(RecordingSession.this, null);
                            RecordingSession.this.startAudio(false);
                        } else {
                            App app = App.getInstance();
                            Intrinsics.checkExpressionValueIsNotNull(app, "App.getInstance()");
                            Context applicationContext = app.getApplicationContext();
                            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "App.getInstance().applicationContext");
                            Pair[] extras = new Pair[0];
                            // Broadcast only within this app through LocalBroadcastManager.
                            Intent intent = new Intent("com.dratavia.abc.permission.record");
                            for (int index = 0; index < extras.length; index++) {
                                Pair extra = extras[index];
                                intent.putExtra((String) extra.getFirst(), (String) extra.getSecond());
                            }
                            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
                        }
                    }

                    AudioErrorHandler() {
                        super(2);
                    }
                }
                thread.start((Function2) new AudioErrorHandler());
            }
        }
    }

    /**
     * Appends the buffer to the same audio file the capture thread writes to, opening it in append
     * mode for each call. Nothing is written unless recording is true, and IOException is rethrown
     * unchecked.
     */
    public final void writeAudio(byte[] audioBuffer) {
        try {
            Intrinsics.checkParameterIsNotNull(audioBuffer, "audioBuffer");
            if (recording) {
                Closeable closeable = new FileOutputStream(this.audioPath, true);
                Throwable cause = null;
                try {
                    FileOutputStream stream = (FileOutputStream) closeable;
                    stream.write(audioBuffer);
                    stream.flush();
                    stream.close();
                } catch (Throwable e) {
                    cause = e;
                    throw e;
                } finally {
                    CloseableKt.closeFinally(closeable, cause);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Frames and video bytes are dropped while paused; the capture thread keeps running but stops
     * reading.
     */
    public final void pause() {
        paused = true;
        AudioCaptureThread thread = this.audioThread;
        if (thread != null) {
            thread.setPaused(true);
        }
    }

    public final void resume() {
        paused = false;
        AudioCaptureThread thread = this.audioThread;
        if (thread != null) {
            thread.setPaused(false);
        }
    }

    /**
     * Releases the compressor and interrupts the capture thread.
     */
    public final void cancel() {
        compressor.release();
        AudioCaptureThread thread = this.audioThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Same gating as addFrame, but rejected bytes are simply dropped.
     */
    public final void writeVideo(byte[] bytes) {
        Intrinsics.checkParameterIsNotNull(bytes, "bytes");
        if (recording && !paused) {
            VideoEncoder encoder = videoEncoder;
            if (encoder != null) {
                encoder.enqueueData(bytes);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads audio from an AudioRecord and appends it to the audio file until stop is requested or
     * a read fails. It then releases the recorder and reports through its callbacks.
     */
    public static final class AudioCaptureThread extends Thread {
        /**
         * Bytes per read, never below 4096.
         */
        private int bufferSize;
        private AudioRecord audioRecord;
        /**
         * Volatile because stop and setPaused write these from other threads while run polls them.
         */
        private volatile boolean stopRequested;
        private volatile boolean paused;
        /**
         * Set by a failed read or by any exception in the loop; it makes run report error code 0
         * after a 500 ms delay.
         */
        private boolean readFailed;
        /**
         * Set by stop and invoked at most once, after the recorder is released.
         */
        private Function0<Unit> onStopped;
        /**
         * Set by start and cleared after its first invocation, so at most one error is reported
         * per thread.
         */
        private Function2<? super Integer, ? super String, Unit> onError;
        private final String audioPath;

        /**
         * Prepares the file and the recorder on the caller's thread. Parent directories are
         * created, an existing file is deleted only when erase is true, and the file is created if
         * absent. Any exception, checked or not, leaves the constructor.
         */
        public AudioCaptureThread(String audioPath, boolean erase) {
            super();
            Intrinsics.checkParameterIsNotNull(audioPath, "audioPath");
            try {
                this.audioPath = audioPath;
                bufferSize = 4096;
                File file = new File(this.audioPath);
                file.getParentFile().mkdirs();
                if (file.exists() && erase) {
                    file.delete();
                }
                file.createNewFile();
                // 16 kHz, mono, 16-bit PCM from the default source
                bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(16000, 16, 2));
                audioRecord = new AudioRecord(0, 16000, 16, 2, bufferSize);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        public final void setPaused(boolean paused) {
            this.paused = paused;
        }

        @Override
        public void run() {
            try {
                String errorMessage = "read audio result <= 0";
                try {
                    try {
                        try {
                            AudioRecord record = audioRecord;
                            if (record != null) {
                                record.startRecording();
                            }
                        } catch (IllegalStateException e) {
                            Function2<? super Integer, ? super String, Unit> errorCallback = this.onError;
                            if (errorCallback != null) {
                                String message = e.getLocalizedMessage();
                                Intrinsics.checkExpressionValueIsNotNull(message, "e.localizedMessage");
                                errorCallback.invoke(1, message);
                            }
                            this.onError = null;
                            return;
                        }
                        Closeable closeable = new FileOutputStream(audioPath, true);
                        Throwable cause = null;
                        try {
                            FileOutputStream stream = (FileOutputStream) closeable;
                            // While paused, the loop keeps polling without reading, so stop still
                            // ends it.
                            while (!stopRequested) {
                                if (!paused) {
                                    // A fresh buffer on each pass; only the bytes actually read
                                    // are written.
                                    byte[] buffer = new byte[bufferSize];
                                    AudioRecord record = audioRecord;
                                    if (record == null) {
                                        Intrinsics.throwNpe();
                                    }
                                    int read = record.read(buffer, 0, bufferSize);
                                    // A zero or negative result, such as an AudioRecord error
                                    // code, ends the loop and marks the capture as failed.
                                    if (read <= 0) {
                                        stopRequested = true;
                                        this.readFailed = true;
                                    }
                                    if (read > 0) {
                                        stream.write(buffer, 0, read);
                                        stream.flush();
                                    }
                                }
                            }
                            stream.flush();
                        } catch (Throwable e) {
                            cause = e;
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(closeable, cause);
                        }
                    } catch (Throwable e) {
                        String message = e.getLocalizedMessage();
                        Intrinsics.checkExpressionValueIsNotNull(message, "e.localizedMessage");
                        errorMessage = message;
                        this.readFailed = true;
                        e.printStackTrace();
                    }
                } finally {
                    // Runs on every exit. The recorder is released before onStopped, so a stop
                    // callback finds it already released, and the failure report comes last.
                    AudioRecord record = audioRecord;
                    if (record != null) {
                        record.release();
                    }
                    audioRecord = null;
                    Function0<Unit> stoppedCallback = this.onStopped;
                    if (stoppedCallback != null) {
                        stoppedCallback.invoke();
                    }
                    this.onStopped = null;
                    if (this.readFailed) {
                        // The 500 ms pause delays the code 0 report, on which the session's
                        // handler starts a new thread.
                        Thread.sleep(500L);
                        Function2<? super Integer, ? super String, Unit> errorCallback = this.onError;
                        if (errorCallback != null) {
                            errorCallback.invoke(0, errorMessage);
                        }
                        this.onError = null;
                    }
                }
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        /**
         * Only stores the callback and raises the flag; the thread exits after its current read,
         * and the callback runs from run's finally block.
         */
        public final void stop(Function0<Unit> callback) {
            this.onStopped = callback;
            stopRequested = true;
        }

        /**
         * The error callback is stored before the thread starts, so run can use it from its first
         * step.
         */
        public final void start(Function2<? super Integer, ? super String, Unit> error) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            onError = error;
            super.start();
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
