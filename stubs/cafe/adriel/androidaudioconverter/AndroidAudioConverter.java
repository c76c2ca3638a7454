// Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter, not served on Maven Central; it runs an
// ffmpeg binary that can't run here). Only WAV output can be made without an encoder: the recording is
// written as 16 kHz mono 16-bit PCM in a RIFF/WAVE file next to it; any other format fails with an error.
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class AndroidAudioConverter {
    private File file;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter() {
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) { this.file = file; return this; }

    public AndroidAudioConverter setFormat(AudioFormat format) { this.format = format; return this; }

    public AndroidAudioConverter setCallback(IConvertCallback callback) { this.callback = callback; return this; }

    public void convert() {
        if (callback == null) return;
        if (file == null || !file.isFile()) {
            callback.onFailure(new IOException("File not readable"));
            return;
        }
        if (format != AudioFormat.WAV) {
            callback.onFailure(new IOException("No " + format + " encoder in this build"));
            return;
        }
        try {
            byte[] pcm = Files.readAllBytes(file.toPath());
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            File out = new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".wav");
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes()).put("fmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
            try (OutputStream os = new FileOutputStream(out)) {
                os.write(h.array());
                os.write(pcm);
            }
            callback.onSuccess(out);
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }
}
