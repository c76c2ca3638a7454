// Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter, not served on Maven Central; it runs an
// ffmpeg binary): the outcome of a conversion.
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
