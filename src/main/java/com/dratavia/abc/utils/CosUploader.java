/*
 * Starts uploads of recorded audio, scoring text, replay video, playlists and log files to object
 * storage buckets, and rebuilds the public URLs of uploaded wavs and video playlists from the same
 * inputs. Every upload path builds a fresh CosXmlService and TransferManager from the get_secret
 * credential URL, either inline or through createTransferManager, so no service is kept between
 * calls. Each upload method returns once its transfer is queued. Success, failure, retry and
 * removal of local files happen later, in the listener attached to each task. Listeners reach the
 * private deleteFile and ignorePath through the two static forwarding methods.
 */
package com.dratavia.abc.utils;

import android.content.Context;

import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.http.HttpRequest;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Singleton that starts uploads to COS buckets in region ap-beijing. Each upload method builds a
 * new service. Its session credentials come from the get_secret URL, signed with the query that
 * NetworkUtil.buildQueryString gives at call time. Results are handled only in the listener classes.
 */
public final class CosUploader
{
    /**
     * Sole instance, used by callers and by the listener classes; the uploader has no other
     * fields.
     */
    public static final CosUploader instance = new CosUploader();

    private CosUploader()
    {
    }

    /**
     * Forwards to the private deleteFile so upload listeners in this package can remove a local
     * file after a successful upload.
     */
    public static final void access$deleteFile(CosUploader uploader, String path)
    {
        uploader.deleteFile(path);
    }

    /**
     * Forwards to the private ignorePath; LogUploadListener calls it after a log upload succeeds.
     */
    public static final void access$ignorePath(CosUploader uploader, String path)
    {
        uploader.ignorePath(path);
    }

    // Bit 8 of the mask selects the default picture book bucket.
    public static void uploadFile$default(CosUploader uploader, String cosPath, Context context, String srcPath,
            String bucket, int mask, Object unused)
    {
        // For example, a mask of 8 replaces whatever bucket was given with the picture book
        // bucket, while a mask of 0 passes bucket through unchanged; unused is never read.
        uploader.uploadFile(cosPath, context, srcPath, (mask & 8) != 0 ? "course-picbook-wavs-YOUR_COS_APP_ID" : bucket);
    }

    /**
     * Uploads the local file srcPath to key cosPath in bucket and returns as soon as the task is
     * queued. The outcome is only logged, by PicBookWavUploadListener.
     */
    public final void uploadFile(String cosPath, Context context, String srcPath, String bucket)
    {
        try {
            // A malformed base URL throws MalformedURLException here, and the catch rethrows it
            // unchecked through sneakyThrow, so callers get it without a throws clause.
            URL url = new URL(com.dratavia.abc.api.ApiClient.baseUrl() + "course/live/get_secret?" + NetworkUtil.buildQueryString());
            // This is the one service config in the class that calls isHttps(true); the other
            // builders leave that setting at the SDK default.
            CosXmlServiceConfig config = new CosXmlServiceConfig.Builder().isHttps(true)
                    .setAppidAndRegion("YOUR_COS_APP_ID", "ap-beijing").setDebuggable(true).builder();
            // The provider takes its temporary credentials from a GET on the get_secret URL, so no
            // key is held in this class.
            SessionCredentialProvider provider = new SessionCredentialProvider(new HttpRequest.Builder().url(url)
                    .method("GET").build());
            CosXmlService service = new CosXmlService(context, config, provider);
            new TransferManager(service, new TransferConfig.Builder().build())
                    .upload(bucket, cosPath, srcPath, null)
                    .setCosXmlResultListener(new PicBookWavUploadListener(cosPath));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Gives the public URL of the wav that uploadWavWithText stores for the same cid, isPhone and
     * timestamp with isMain true, since both build the file name the same way. As there, an
     * empty cid is replaced with "0_0_0".
     */
    public final String getWavUrl(String cid, boolean isPhone, long timestamp, String wx_session_id)
    {
        // Rebuilds the base name in the shape $<timestamp as yyyyMMddHHmmss>$<dratavia id>$<app
        // version>-APhone-main; AppConfig.isPad switches the device part to APad. The timestamp
        // must be the same value that was passed to the upload, or the URL names a different
        // object.
        String fileName = new StringBuilder().append('$').append(ExtensionsKt.formatDate(timestamp, "yyyyMMddHHmmss"))
                .append('$').append(AppConfig.getDrataviaId()).append('$').append(AppConfig.getAppVersion()).append('-')
                .append(AppConfig.isPad() ? "APad" : "APhone").append("-main").toString();
        return new StringBuilder().append("https://")
                .append(isPhone ? "course-phone-wavs-YOUR_COS_APP_ID" : "course-wavs-YOUR_COS_APP_ID")
                .append(".cos.ap-beijing.myqcloud.com/").append("".equals(cid) ? "0_0_0" : cid).append('/')
                .append(fileName).append(".wav")
                .toString();
    }

    // Bit 0x400 defaults useNewFormat to false, bit 0x800 defaults extraContent to "".
    public static void uploadWavWithText$default(CosUploader uploader, String wavPath, float score, String content,
            String backAnswer, String wx_session_id, Context context, String cidd, boolean isMain, boolean isPhone,
            long timestamp, boolean useNewFormat, String extraContent, int mask, Object unused)
    {
        // For example, a mask of 0xC00 sends useNewFormat false and extraContent "" whatever was
        // passed in. Other mask bits and unused are not read.
        uploader.uploadWavWithText(wavPath, score, content, backAnswer, wx_session_id, context, cidd, isMain, isPhone,
                timestamp, (mask & 0x400) != 0 ? false : useNewFormat, (mask & 0x800) != 0 ? "" : extraContent);
    }

    /**
     * Writes the scoring text for one recording to a temporary .txt file, then uploads it and the
     * wav at wavPath under one shared key base, so the two objects pair up as <cid>/<base>.txt and
     * <cid>/<base>.wav. Any exception before both uploads are queued is only printed, and the call
     * returns normally.
     */
    public final void uploadWavWithText(String wavPath, float score, String content, String backAnswer,
            String wx_session_id, Context context, String cidd, boolean isMain, boolean isPhone, long timestamp,
            boolean useNewFormat, String extraContent)
    {
        String cid = cidd;
        try {
            com.orhanobut.logger.Logger.d(content);
            // An empty cid becomes 0_0_0, so keys never begin with a slash. A null cidd throws
            // here and is caught below.
            if (cidd.length() == 0) {
                cid = "0_0_0";
            }
            String text;
            // The new format keeps content whole and omits score: content A||B, backAnswer x and
            // extraContent e give format1.0:A||B$$$x$$$e.
            if (useNewFormat) {
                text = "format1.0:" + content + "$$$" + backAnswer + "$$$" + extraContent;
            } else {
                // The old format needs content to contain ||. For example, A||B with backAnswer x
                // and score 0.5 gives A$$$x$$$0.5$$$B. Parts after the second are dropped. Content
                // without || makes list.get(1) throw; the catch prints it, and neither file is
                // uploaded.
                List list = kotlin.text.StringsKt.split(content, new String[]{"||"}, false, 0);
                text = (String) list.get(0) + "$$$" + backAnswer + "$$$" + score + "$$$" + (String) list.get(1);
            }
            // Differs from the name getWavUrl builds only in the last part, which isMain sets to
            // main or home.
            String fileName = new StringBuilder().append('$')
                    .append(ExtensionsKt.formatDate(timestamp, "yyyyMMddHHmmss"))
                    .append('$').append(AppConfig.getDrataviaId()).append('$').append(AppConfig.getAppVersion()).append('-')
                    .append(AppConfig.isPad() ? "APad" : "APhone").append('-').append(isMain ? "main" : "home")
                    .toString();
            // The local name comes from the current time in milliseconds, not from timestamp; only
            // the COS key carries timestamp.
            File file = new File(StorageUtil.INSTANCE.getCacheDir(), System.currentTimeMillis() + ".txt");
            file.createNewFile();
            kotlin.io.FilesKt.writeText(file, text, kotlin.text.Charsets.UTF_8);
            String bucket;
            if (isPhone) {
                bucket = "course-phone-wavs-YOUR_COS_APP_ID";
            } else {
                bucket = "course-wavs-YOUR_COS_APP_ID";
            }
            String txtCosPath = cid + "/" + fileName + ".txt";
            String txtLocalPath = file.getAbsolutePath();
            // Built again on every call, so each recording gets its own service and transfer
            // manager.
            URL url = new URL(com.dratavia.abc.api.ApiClient.baseUrl() + "course/live/get_secret?" + NetworkUtil.buildQueryString());
            CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                    .setAppidAndRegion("YOUR_COS_APP_ID", "ap-beijing").setDebuggable(true).builder();
            SessionCredentialProvider provider = new SessionCredentialProvider(new HttpRequest.Builder().url(url)
                    .method("GET").build());
            CosXmlService service = new CosXmlService(context, config, provider);
            TransferManager manager = new TransferManager(service,
                    new TransferConfig.Builder().build());
            // The text and wav uploads are queued back to back on the same manager without waiting
            // for each other. Either may finish first, and each retries on its own in its
            // listener.
            manager.upload(bucket, txtCosPath, txtLocalPath, null)
                    .setCosXmlResultListener(new WavTxtRetryListener(txtCosPath, manager, bucket,
                    txtLocalPath));
            String wavCosPath = cid + "/" + fileName + ".wav";
            manager.upload(bucket, wavCosPath, wavPath, null)
                    .setCosXmlResultListener(new WavRetryListener(txtCosPath, manager, bucket,
                    wavCosPath, wavPath));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one replay file to the replay bucket under <replay prefix>/<cid>/<dratavia
     * id>/<seconds>/<type>/<name>. VideoJsonUploadListener deletes filePath after a success and
     * retries once on failure. A bad URL is rethrown unchecked.
     */
    public final void uploadReplayFile(Context context, String cid, long timestamp, String name, String filePath,
            String type)
    {
        try {
            URL url = new URL(com.dratavia.abc.api.ApiClient.baseUrl() + "course/live/get_secret?" + NetworkUtil.buildQueryString());
            CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                    .setAppidAndRegion("YOUR_COS_APP_ID", "ap-beijing").setDebuggable(true).builder();
            SessionCredentialProvider provider = new SessionCredentialProvider(new HttpRequest.Builder().url(url)
                    .method("GET").build());
            CosXmlService service = new CosXmlService(context, config, provider);
            TransferManager manager = new TransferManager(service,
                    new TransferConfig.Builder().build());
            // timestamp / 1000 is integer division that turns milliseconds into whole seconds,
            // e.g. 12345 gives 12. This is the same segment that getVideoUrl builds.
            String cosPath = AppConfig.getReplayPrefix() + "/" + cid + "/" + AppConfig.getDrataviaId() + "/"
                    + timestamp / 1000 + "/" + type + "/" + name;
            manager.upload("courses-replay-YOUR_COS_APP_ID", cosPath, filePath, null)
                    .setCosXmlResultListener(new VideoJsonUploadListener(filePath, cosPath,
                    manager, "courses-replay-YOUR_COS_APP_ID"));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Uploads one video segment as <cosPath>.ts, plus a single-segment VOD playlist as
     * <cosPath>.m3u8 that points at it. Both go through one manager made from the App instance.
     * cosPath comes without an extension because the listeners append .ts or .m3u8 again when they
     * retry.
     */
    public final void uploadVideo(String cosPath, String filePath, long duration)
    {
        App app = App.getInstance();
        TransferManager manager = createTransferManager(app);
        // The ts upload is queued before the playlist is built, so a failure while writing the
        // playlist below is only logged and does not stop the segment upload.
        manager.upload("courses-replay-YOUR_COS_APP_ID", cosPath + ".ts", filePath, null)
                .setCosXmlResultListener(new VideoTsUploadListener(filePath, cosPath, manager,
                "courses-replay-YOUR_COS_APP_ID"));
        try {
            // The playlist is placed in the video directory and named after the local segment file
            // plus .m3u8; a segment file named clip gives clip.m3u8.
            File file = new File(StorageUtil.INSTANCE.getVideoDir(), new File(filePath).getName() + ".m3u8");
            float seconds = duration / 1000.0F;
            // duration is in milliseconds. For example, 65400 gives seconds 65.4, a target
            // duration of 65 + 10 = 75 (the cast truncates before 10 is added), and EXTINF:65.4.
            String header = "#EXTM3U\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:" + ((int) seconds + 10)
                    + "\n#EXT-X-VERSION:3\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-ALLOW-CACHE:YES";
            // Locale.US keeps a dot as the decimal separator whatever the device locale, as the
            // EXTINF duration format requires.
            String formattedSeconds = String.format(Locale.US, "%.1f", seconds);
            String segment = "#EXTINF:" + formattedSeconds
                    + "\nhttps://courses-replay-YOUR_COS_APP_ID.cos.ap-beijing.myqcloud.com/" + cosPath + ".ts\n";
            String playlist = header + "\n" + segment + "#EXT-X-ENDLIST";
            file.createNewFile();
            kotlin.io.FilesKt.writeText(file, playlist, kotlin.text.Charsets.UTF_8);
            manager.upload("courses-replay-YOUR_COS_APP_ID", cosPath + ".m3u8", file.getAbsolutePath(), null)
                    .setCosXmlResultListener(new VideoM3u8UploadListener(file, cosPath, manager,
                    "courses-replay-YOUR_COS_APP_ID"));
        } catch (Throwable e) {
            // Reached when the playlist cannot be created, written or queued. The message goes to
            // the log under tag VIDEO, and the method returns normally.
            ExtensionsKt.logError("\u89c6\u9891m3u8\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25\uff1a"
                    + e.getLocalizedMessage(), "VIDEO");
        }
    }

    /**
     * Gives the public playlist URL for replay part number index, counted from 1, so index 1 maps
     * to video/0.m3u8. The path follows uploadReplayFile's layout with type video, and timestamp
     * is in milliseconds there too.
     */
    public final String getVideoUrl(int index, String cid, long timestamp)
    {
        return "https://courses-replay-YOUR_COS_APP_ID.cos.ap-beijing.myqcloud.com/" + AppConfig.getReplayPrefix() + "/"
                + cid + "/" + AppConfig.getDrataviaId() + "/" + timestamp / 1000 + "/video/" + (index - 1) + ".m3u8";
    }

    private final void deleteFile(String path)
    {
        try {
            // The result of delete is ignored and any throwable is swallowed, so a missing file or
            // a failed delete leaves no trace.
            new File(path).delete();
        } catch (Throwable e) {
        }
    }

    public final void uploadLog(Context context, File filePath, long timestamp) throws MalformedURLException
    {
        URL url = new URL(com.dratavia.abc.api.ApiClient.baseUrl() + "course/live/get_secret?" + NetworkUtil.buildQueryString());
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder().setAppidAndRegion("YOUR_COS_APP_ID", "ap-beijing")
                .setDebuggable(true).builder();
        SessionCredentialProvider provider = new SessionCredentialProvider(new HttpRequest.Builder().url(url)
                .method("GET").build());
        CosXmlService service = new CosXmlService(context, config, provider);
        TransferManager manager = new TransferManager(service,
                new TransferConfig.Builder().build());
        String cosPath = "Android/" + filePath.getName();
        manager.upload("course-xlog-YOUR_COS_APP_ID", String.valueOf(cosPath), filePath.getAbsolutePath(), null)
                .setCosXmlResultListener(new LogUploadListener(filePath, timestamp, cosPath));
    }

    /**
     * Writes content to a temporary .txt file in the cache directory and uploads it to bucket at
     * cosPath, with one retry in WavTxtUploadListener. When cosPath, content or bucket is null,
     * the method returns without doing anything and gives no sign of it.
     */
    public final void uploadTextContent(Context context, String cosPath, String content, String bucket)
    {
        try {
            if (cosPath != null && content != null && bucket != null) {
                File file = new File(StorageUtil.INSTANCE.getCacheDir(), System.currentTimeMillis() + ".txt");
                file.createNewFile();
                kotlin.io.FilesKt.writeText(file, content, kotlin.text.Charsets.UTF_8);
                String localPath = file.getAbsolutePath();
                TransferManager manager = createTransferManager(context);
                manager.upload(bucket, cosPath, localPath, null)
                        .setCosXmlResultListener(new WavTxtUploadListener(cosPath, manager,
                        bucket, localPath));
                return;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the same service as the inline code elsewhere in this class, with a fresh credential
     * query on each call; uploadVideo and uploadTextContent use it. Failures are rethrown
     * unchecked.
     */
    private final TransferManager createTransferManager(Context context)
    {
        try {
            URL url = new URL(com.dratavia.abc.api.ApiClient.baseUrl() + "course/live/get_secret?" + NetworkUtil.buildQueryString());
            CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                    .setAppidAndRegion("YOUR_COS_APP_ID", "ap-beijing").setDebuggable(true).builder();
            SessionCredentialProvider provider = new SessionCredentialProvider(new HttpRequest.Builder().url(url)
                    .method("GET").build());
            CosXmlService service = new CosXmlService(context, config, provider);
            return new TransferManager(service, new TransferConfig.Builder().build());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Does nothing with the given path.
    private final void ignorePath(String path)
    {
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
