// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve. The cloud
// recognizer can't be had: this one records the microphone at 16 kHz, reports volume and audio per 100 ms,
// detects the end of speech from the vad_bos / vad_eos / timeout parameters, saves the recording to
// asr_audio_path (16-bit PCM) and reports an empty transcript (no words recognized), or error 10118 when
// nothing was said.
package com.iflytek.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int RATE = 16000;
    private static final double SPEECH_RMS = 500;
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean listening;
    private volatile boolean cancelled;

    private SpeechRecognizer() {
    }

    /**
     * This stub ignores the context and never checks for a SpeechUtility. It always returns a
     * recognizer and reports code 0 to the listener before returning. The SDK's createRecognizer
     * gives null when SpeechUtility has not been created.
     */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) listener.onInit(0);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) params.remove(key); else params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public boolean isListening() {
        return listening;
    }

    private long param(String key, long def) {
        try {
            return Long.parseLong(params.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    @SuppressLint("MissingPermission")
    public int startListening(RecognizerListener listener) {
        if (listening) return 0;
        listening = true;
        cancelled = false;
        final long bos = param("vad_bos", 4000), eos = param("vad_eos", 1000), max = param("speech_timeout", 60000);
        final String path = params.get("asr_audio_path");
        new Thread(() -> {
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            SpeechError error = null;
            boolean heard = false;
            OutputStream out = null;
            try {
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    error = new SpeechError(20006, "microphone unavailable");
                    return;
                }
                if (path != null) out = new FileOutputStream(path);
                record.startRecording();
                main.post(listener::onBeginOfSpeech);
                long begin = System.currentTimeMillis(), lastSpeech = begin;
                short[] chunk = new short[RATE / 10];
                while (listening) {
                    int n = record.read(chunk, 0, chunk.length);
                    if (n <= 0) break;
                    byte[] bytes = new byte[n * 2];
                    double sum = 0;
                    for (int i = 0; i < n; i++) {
                        bytes[i * 2] = (byte) chunk[i];
                        bytes[i * 2 + 1] = (byte) (chunk[i] >> 8);
                        sum += (double) chunk[i] * chunk[i];
                    }
                    double rms = Math.sqrt(sum / n);
                    int volume = (int) Math.min(30, rms / 100);
                    main.post(() -> listener.onVolumeChanged(volume, bytes));
                    if (out != null) out.write(bytes);
                    long now = System.currentTimeMillis();
                    if (rms >= SPEECH_RMS) {
                        heard = true;
                        lastSpeech = now;
                    }
                    if (!heard && now - begin >= bos) {
                        error = new SpeechError(10118, "no speech");
                        break;
                    }
                    if (heard && now - lastSpeech >= eos) break;
                    if (now - begin >= max) break;
                }
            } catch (java.io.IOException e) {
                error = new SpeechError(20006, String.valueOf(e.getMessage()));
            } finally {
                listening = false;
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
                try {
                    if (out != null) out.close();
                } catch (java.io.IOException ignored) {
                }
                if (!cancelled) {
                    final SpeechError fail = error;
                    main.post(() -> {
                        if (fail != null) {
                            listener.onError(fail);
                        } else {
                            listener.onEndOfSpeech();
                            listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"), true);
                        }
                    });
                }
            }
        }, "iflytek-stand-in").start();
        return 0;
    }

    /** Ends the recording; what was heard so far gives the result. */
    public void stopListening() {
        listening = false;
    }

    public void cancel() {
        cancelled = true;
        listening = false;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
