// Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter, not served on Maven Central; it runs an
// ffmpeg binary): the target formats.
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    AAC, MP3, M4A, WMA, WAV, FLAC;

    public String getFormat() {
        return name().toLowerCase();
    }
}
