/*
 * Hosts a Cocos2d-x course scene and connects its JavaScript side to Android features. A set of
 * static String-in, String-out entry points reaches the single live instance through mActivity to
 * drive lesson download, speech recognition, camera preview, video players, uploads and screen
 * recording. Results go back through callCocos, which evaluates cc.pt.<method>(...) on the GL
 * thread. onCreate parses the lesson and registers receivers; downloadResource then settles a
 * recording mode, may request screen-capture permission, and continues in existResourceNext.
 * recodeType and isScreenRecord gate recording: mode 2 reads GL pixels on each 100 ms tick, and
 * mode 3 pulls frames from an ImageReader fed by a MediaProjection.
 */
package com.dratavia.main_course;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.App;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.GlobalBroadcast;
import com.dratavia.abc.R;
import com.dratavia.abc.SuperDialog;
import com.dratavia.abc.audio.ResultListener;
import com.dratavia.abc.bean.LessonSource;
import com.dratavia.abc.bean.DrataviaASRParams;
import com.dratavia.abc.bean.SpeechCallBackBean;
import com.dratavia.abc.bean.SpeechService;
import com.dratavia.abc.extensions.AppExtensionsKt;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ViewExtensionsKt;
import com.dratavia.abc.nroom.service.RemoteServiceConnection;
import com.dratavia.abc.nroom.service.RoomService;
import com.dratavia.abc.speech.DrataviaSpeechManager;
import com.dratavia.abc.utils.CatonMonitor;
import com.dratavia.abc.utils.JsonWrapper;
import com.dratavia.abc.utils.SharedPrefs;
import com.dratavia.abc.utils.StorageUtil;
import com.dratavia.abc.utils.CosUploader;
import com.dratavia.cameralibrary.CameraListener;
import com.dratavia.cameralibrary.CameraManager2;
import com.dratavia.libdownload.DownloadListener;
import com.dratavia.libdownload.DownloadManager;
import com.dratavia.main_course.view.CourseVideoSurface;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import io.reactivex.disposables.Disposable;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CourseActivity extends Cocos2dxActivity implements ResultListener, CourseView {


    /**
     * Static handle to the running instance. Every static entry point, listener and callback
     * dereferences it, so onCreate assigns it before anything else can run.
     */
    public static CourseActivity mActivity;
    private CoursePresenter mPresenter;
    public static final int RECODER_LEVEL = 3;
    /**
     * Set in onStart and onRestart; onDestroy reports the current time minus this value as the
     * session duration.
     */
    private long openTime;

    /**
     * Preferences key under which the chosen recording mode survives between launches;
     * downloadResource writes it after CheckPhoneDialog returns.
     */
    private static final String KEY_RECODER_TYPE = "cocos_recode_type_5";
    /**
     * Recording mode. 0 means not chosen yet and makes downloadResource show CheckPhoneDialog. 2
     * records by GL readback, 3 by screen projection, and -1 enables the low-performance toast.
     * Only 2 and 3 pass cannotRecord.
     */
    private int recodeType = SharedPrefs.INSTANCE.getInt(KEY_RECODER_TYPE, 0);
    /**
     * Built in onCreate only when isScreenRecord is true, and null otherwise. Callers outside the
     * recording entry points check for null; those entry points rely on cannotRecord checking
     * isScreenRecord instead.
     */
    public CourseRecorder cocosRecoderThread;
    /**
     * Last frame applied by setCameraView; passed to every sendFrame call so the recorder can
     * place the camera image.
     */
    private ViewSize cameraSize;
    private CameraManager2 cameraManager;
    public String cid;

    /**
     * Clone of the last finished recognition result. It stays null until one finishes and feeds
     * getVoiceServerTimeData and uploadVoiceToCOS.
     */
    private SpeechCallBackBean lastSpeechData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets music volume to half before the scene starts.
        AppExtensionsKt.setMusicVolume(this, 0.5F);
        if (!AppConfig.isPad()) {
            mFrameLayout.setBackgroundColor(Color.BLACK);
        }
        // Assigned before lesson parsing so that the failure dialog path and all static entry
        // points already see this instance.
        CourseActivity.mActivity = this;

        String courseString = getIntent().getStringExtra("course");

        // Gson returns null for a null or empty string, so the null check comes first and keeps
        // courseString.isEmpty() from running on a null extra.
        lessonSource = AppConfig.getGson().fromJson(courseString, LessonSource.class);
        if (lessonSource == null || courseString.isEmpty()) {
            // On a bad lesson the dialog's confirm action finishes the activity. The early return
            // skips receiver registration and leaves cid null, which onDestroy relies on.
            AppExtensionsKt.showNormalDialog(this, "很抱歉，课程加载失败了，请退出重试", "确定", "", "", null, () -> {
                finish();
                return Unit.INSTANCE;
            });
            return;
        }
        cid = lessonSource.getCid();
        if (isScreenRecord) {
            // The recorder takes the room service connection that onStart binds.
            cocosRecoderThread = new CourseRecorder(conn);
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dratavia.abc.not.tell");
        intentFilter.addAction("com.dratavia.abc.not.tell.cancle");
        intentFilter.addAction("com.dratavia.abc.xunfei_error");
        intentFilter.addAction("com.dratavia.abc.net.changed");
        intentFilter.addAction("com.dratavia.abc.permission.record");
        // Local broadcasts are mapped to script callbacks by broadcastReceiver; the system
        // connectivity action goes to globalBroadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        registerReceiver(globalBroadcast, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), null, null);

        // Makes this activity the ResultListener, so the speech manager's PCM data, start gate and
        // finish signal reach onPCM, readyToStart and asrFinish.
        DrataviaSpeechManager.Companion.getInstance().setListener(this);

        DownloadManager manager = DownloadManager.Companion.getInstance();
        manager.startWork(StorageUtil.INSTANCE.getCourseVideoDir());
        CrashReport.setUserId(AppConfig.getDrataviaId());

        ExtensionsKt.logInfo("打开cocos课程", "COCOS");
        dpi = getResources().getDisplayMetrics().densityDpi;
        this.mPresenter = new CoursePresenter(this);
        // Two seconds after creation, broadcasts the lesson cid under the download.cid action;
        // downloadVideos sends the same action with a caller-given value.
        getWindow().getDecorView().postDelayed(() -> {
            Intent broadcast = new Intent("com.dratavia.abc.download.cid");
            broadcast.putExtra("cid", cid);
            sendBroadcast(broadcast);
        }, 2000);

        CatonMonitor.INSTANCE.setCourseId(cid);
        CatonMonitor.INSTANCE.setPageName("CourseActivity");
        // Started here with the lesson cid and page name; onDestroy stops it.
        CatonMonitor.INSTANCE.start();
    }



    /**
     * Recording is allowed only when screen recording is on and recodeType is 2 or 3. For example,
     * type 0, -1 or 1 all return true, so the recording entry points become no-ops.
     */
    private static boolean cannotRecord() {
        return !mActivity.isScreenRecord || mActivity.recodeType < 2 || mActivity.recodeType > 3;
    }

    /**
     * Subscription of the frame ticker; disposed before a new one starts, on stopRecord and on
     * onDestroy, so at most one ticker runs.
     */
    private static Disposable recodDisposed;

    /**
     * Starts a ticker that every 100 ms on the io scheduler grabs a frame and hands it to the
     * recorder, then starts the recorder. onBackpressureDrop discards ticks that arrive while a
     * frame is still being handled. An error ends the ticker after printing its stack trace.
     */
    private static String startRecord(String url) {
        if (cannotRecord()) return "";
        if (recodDisposed != null) {
            recodDisposed.dispose();
        }
        recodDisposed = io.reactivex.Flowable.interval(100, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(aLong -> {
                    if (mActivity.recodeType == 2) {
                        // glReadPixels needs the GL context, so mode 2 reads the frame on the GL
                        // thread and skips the tick while the recorder width is still 0.
                        sContext.runOnGLThread(() -> {
                            if (mActivity.cocosRecoderThread.getWidth() == 0) return;
                            if (mActivity.cocosRecoderThread.getWidth() == 0) {
                                int height = mActivity.mFrameLayout.getHeight();
                                int width = mActivity.mFrameLayout.getWidth();
                                mActivity.cocosRecoderThread.setSize(width, height);
                            }
                            Bitmap bitmap = mActivity.readBufferPixelToBitmap(mActivity.cocosRecoderThread.getWidth(),
                                    mActivity.cocosRecoderThread.getHeight());

                            // Mode 2 sends the GL frame plus the camera view, both video views and
                            // the latest raw camera bytes, so the recorder can combine them; the
                            // last flag is true.
                            CourseVideo videoView = (CourseVideo) mActivity.mFrameLayout.findViewWithTag(CourseVideo.Companion.getCourseTag());
                            final View camera = mActivity.mFrameLayout.findViewWithTag("camera_view");
                            final CourseVideoSurface videoSurface = (CourseVideoSurface) mActivity.mFrameLayout.findViewWithTag(CourseVideoSurface.Companion.getTag());

                            mActivity.cocosRecoderThread.sendFrame(bitmap, mActivity.childRawImage, camera, videoView, mActivity.cameraSize, videoSurface, true);
                        });
                    } else {
                        // Mode 3 uses the projection frame, which already holds the whole screen,
                        // so no views are passed and the flag is false. A null frame skips the
                        // tick.
                        final Bitmap bitmap = screenShotByReflect();
                        if (bitmap != null) {
                            mActivity.cocosRecoderThread.sendFrame(bitmap, mActivity.childRawImage, null, null, mActivity.cameraSize, null, false);
                        }
                    }
                }, throwable -> throwable.printStackTrace());
        mActivity.cocosRecoderThread.startRecording();
        return "";
    }

    /**
     * Copies the newest ImageReader frame into a Bitmap. It returns null below API 19, before
     * onActivityResult has built the reader, or when no new image is ready.
     */
    public static Bitmap screenShotByReflect() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return null;
        if (imageReader == null) return null;
        Image image = imageReader.acquireNextImage();
        if (image == null) {
            Logger.e("image = null");
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // Only plane 0 is read, since the reader was created with RGBA_8888, which packs all
        // channels into one plane.
        ByteBuffer buffer = planes[0].getBuffer();
        //每个像素的间距
        int pixelStride = planes[0].getPixelStride();
        //总的间距
        int rowStride = planes[0].getRowStride();
        // Rows can be padded beyond width times pixel size, so the bitmap is widened to take the
        // padding. For example, width 1080, pixelStride 4 and rowStride 4352 give rowPadding 32
        // and a bitmap 1088 pixels wide.
        int rowPadding = rowStride - pixelStride * width;
        //创建一个bitmap去存图片
        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        //将image内容拷贝到bitmap里面
        bitmap.copyPixelsFromBuffer(buffer);
        buffer.clear();
        //关闭Image
        image.close();
        return bitmap;
    }

    /**
     * Disposes the ticker and finishes the recording. The argument is JSON whose cosPath value, if
     * present, is passed as the target path; an empty argument passes "".
     */
    private static String stopRecord(String url) {
        if (cannotRecord()) return "";
        if (recodDisposed != null) {
            recodDisposed.dispose();
        }
        String path = "";
        if (!url.isEmpty()) {
            JsonWrapper paramWrapper = new JsonWrapper(url);
            path = paramWrapper.getString("cosPath");
        }

        mActivity.cocosRecoderThread.finishRecording(path);
        return "";
    }

    /**
     * Pauses the recorder through stopRecording; the ticker keeps running.
     */
    private static String pauseRecord(String url) {
        if (cannotRecord()) return "";
        mActivity.cocosRecoderThread.stopRecording();
        return "";
    }

    private static String resumeRecord(String url) {
        if (cannotRecord()) return "";
        mActivity.cocosRecoderThread.resumeRecording();
        return "";
    }

    /**
     * Direct buffer for GL readback, allocated once on the first call with the size given then.
     */
    ByteBuffer buf;

    /**
     * Reads the current GL framebuffer as RGBA bytes into a Bitmap; it must run on the GL thread.
     * The buffer holds width times height times 4 bytes, so 1280 by 720 needs 3,686,400 bytes.
     * Rows come in GL order, bottom row first, and are copied without flipping.
     */
    public Bitmap readBufferPixelToBitmap(int width, int height) {
        if (buf == null) {
            buf = ByteBuffer.allocateDirect(width * height * 4);
        }
        buf.order(ByteOrder.LITTLE_ENDIAN);
        // Flushes pending GL commands so the readback sees the drawn frame.
        GLES20.glFlush();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        // Rewinds after the read so copyPixelsFromBuffer starts at byte 0; clear afterwards
        // readies the buffer for the next frame.
        buf.rewind();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);
        buf.clear();
        return bmp;
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 8 bits for each RGBA channel, a 16-bit depth buffer and an 8-bit stencil
        // buffer. The RGBA_8888 surface format keeps the alpha channel.
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        // Puts the GL surface above the window's other views, including SurfaceView-based video
        // views.
        mGLSurfaceView.setZOrderOnTop(true);
        return mGLSurfaceView;
    }

    /**
     * Resource root for a course URL: the course subfolder followed by "resource/".
     */
    public static String resoureForBasePath(String url) {
        return StorageUtil.INSTANCE.getCourseSubDir(url) + "resource/";
    }

    /**
     * Returns the same base path as resoureForBasePath for any resourceId and level.
     */
    public static String pathForResourceID(String resourceId, String url, int level) {
        String ret = "";
        ret += resoureForBasePath(url);
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1101 is the request code used whenever the screen-capture permission intent is launched.
        if (requestCode == 1101) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && projectionManager != null) {
                    mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                    if (mediaProjection == null) {
                        Logger.d("mediaProjection = null");
                        return;
                    }
                    // The reader and virtual display are sized to the Cocos frame layout. The
                    // reader keeps one image, which screenShotByReflect must close after each
                    // read.
                    int height = mActivity.mFrameLayout.getHeight();
                    int width = mActivity.mFrameLayout.getWidth();
                    imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
                    //生成虚拟屏幕
                    mediaProjection.createVirtualDisplay("ScreenShout", width, height, dpi,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
                    // Only after the projection exists does the script learn that recording is
                    // authorized and the lesson download continue.
                    callCocos("onAuthRecord", "1");
                    existResourceNext();
                }
            } else {
                // On refusal, a dialog offers a retry that relaunches the capture intent, or
                // cancel. Cancel turns screen recording off for this activity and in AppConfig,
                // reports "0" to the script and continues the download.
                CourseActivity activity = this;
                new SuperDialog.Builder(CourseActivity.this)
                        .setLayoutId(R.layout.dialog_screen_record_after)
                        .setNotFloat()
                        .setInitView((dialogFragment, view) -> {
                            dialogFragment.getView().findViewById(R.id.record_after_confirm).setOnClickListener(view1 -> {
                                dialogFragment.dismissAllowingStateLoss();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (mActivity.projectionManager == null)
                                        mActivity.projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                    startActivityForResult(mActivity.projectionManager.createScreenCaptureIntent(), 1101);
                                }
                            });
                            dialogFragment.getView().findViewById(R.id.record_after_cancle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    mActivity.isScreenRecord = false;
                                    AppConfig.setScreenRecord(false);
                                    callCocos("onAuthRecord", "0");
                                    activity.existResourceNext();
                                }
                            });
                            return Unit.INSTANCE;
                        })
                        .show2();

            }

        }
    }


    /**
     * Continues lesson start-up once the recording mode is settled. In mode 3 it sizes the
     * recorder to the full display, starts or checks the resource download, and may schedule the
     * low-performance toast.
     */
    final void existResourceNext() {
        if (recodeType == 3 && CourseActivity.mActivity.cocosRecoderThread != null) {
            CourseActivity.mActivity.cocosRecoderThread.setSize(
                    getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels
            );
        }
        // Version key passed to the download manager, built as resourceVersion_version; for
        // example "5" and "2" give "5_2".
        String rv = lessonSource.getResourceVersion() + "_" + lessonSource.getVersion();
        String courseDir = StorageUtil.INSTANCE.getCourseDir();
        DownloadManager manager = DownloadManager.Companion.getInstance();
        String download = manager.startDownload(lessonSource.getResourceUrl(), lessonSource.getCid(), rv, courseDir, mActivity.downloadListener);
        boolean empty = download.isEmpty();
        Logger.d("existResource toDownload :" + empty + "===屏幕录制type:" + recodeType);
        // When startDownload returns a non-empty string, the script gets a linear progress sweep
        // from 0 to 1 over 1000 ms and then onDownloadFinish. Otherwise a download.pause broadcast
        // is sent and progress comes only from downloadListener.
        if (!empty) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                float rate = (float) animation.getAnimatedValue();
                callCocos("onDownloadProgress", new JsonWrapper().put2("cid", mActivity.cid).put2("progress", rate));
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    callCocos("onDownloadFinish", new JsonWrapper().put2("cid", mActivity.cid));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            valueAnimator.start();
        } else {
            mActivity.sendBroadcast(new Intent("com.dratavia.abc.download.pause"));
        }
        // 低性能设备提示，最多显示三次
        if (CourseActivity.mActivity.recodeType == -1 && mActivity.showLowPhoneTimes < 3) {
            mActivity.mFrameLayout.postDelayed(() -> {
                sContext.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("cc.pt.onShowToast(\"为保证您的上课体验，建议您使用更高性能的设备上课！\",3000)"));
                SharedPrefs.INSTANCE.putInt("low_times", mActivity.showLowPhoneTimes + 1);
            }, 2000);
        }
    }

    /**
     * Stores the resource URL and version from the JSON into the static lessonSource, then chooses
     * on the UI thread how to continue. Every branch ends in existResourceNext, either directly,
     * after the dialog or after the permission result.
     */
    public static String downloadResource(String json) {
        Logger.d(json + "====" + mActivity.recodeType);
        JsonWrapper strWrapper = new JsonWrapper(json);
        String url = strWrapper.getString("urlString");
        lessonSource.setResourceUrl(url);
        String version = strWrapper.getString("version");
        lessonSource.setVersion(version);
        sContext.runOnUiThread(() -> {
            if (CourseActivity.mActivity.recodeType == 0 && CourseActivity.mActivity.isScreenRecord) {
                // The dialog's choice becomes recodeType and is persisted. The script is told "0"
                // for choice 0 and "1" for choice 3; other choices send no onAuthRecord.
                new CheckPhoneDialog().showCheckDialog(mActivity.getSupportFragmentManager(), integer -> {
                    mActivity.recodeType = integer;
                    if (integer == 0) {
                        callCocos("onAuthRecord", "0");
                    } else if (integer == 3) {
                        callCocos("onAuthRecord", "1");
                    }
                    mActivity.existResourceNext();
                    SharedPrefs.INSTANCE.putInt(KEY_RECODER_TYPE, integer);
                    return Unit.INSTANCE;
                });
            } else if (CourseActivity.mActivity.recodeType == 3 && CourseActivity.mActivity.isScreenRecord) {
                // Mode 3 first needs the capture permission, so existResourceNext is called from
                // onActivityResult instead of here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.projectionManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    mActivity.startActivityForResult(mActivity.projectionManager.createScreenCaptureIntent(), 1101);
                }

            } else {
                // Reports "0" only when recording is off. With recording on in mode 2 no
                // onAuthRecord is sent from this branch.
                if (!CourseActivity.mActivity.isScreenRecord) {
                    callCocos("onAuthRecord", "0");
                }
                mActivity.existResourceNext();
            }
        });
        return "";
    }

    /**
     * Static so the static entry points can read and update it; onCreate sets it and
     * downloadResource changes its URL and version.
     */
    public static LessonSource lessonSource;

    /**
     * Turns local app broadcasts into script callbacks.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dratavia.abc.not.tell".equals(action)) {
                callCocos("onVoiceVolumeLittle", "");
            } else if ("com.dratavia.abc.not.tell.cancle".equals(action)) {
                callCocos("onVoiceVolumeNormal", "");
            } else if ("com.dratavia.abc.net.changed".equals(action)) {
                // The extra defaults to true, so a broadcast without it never opens the no-network
                // dialog.
                if (!intent.getBooleanExtra("isConnect", true)) {
                    callCocos("onNoNetShowDialog", "");
                }
            } else if ("com.dratavia.abc.permission.record".equals(action)) {
            } else if ("com.dratavia.abc.xunfei_error".equals(action)) {
                // For the ASR-error action the code is forwarded to the room service connection.
                // Code 10118 additionally sends onVoiceVolumeLittle, the same callback as the
                // not.tell action.
                int errorCode = intent.getIntExtra("code", 0);
                conn.sendStatus(errorCode);
                if (errorCode == 10118) {
                    callCocos("onVoiceVolumeLittle", "");
                }
            }
        }
    };

    GlobalBroadcast globalBroadcast = new GlobalBroadcast();


    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        // globalBroadcast is registered only after a lesson parsed, and cid is non-null only then,
        // so this guard keeps unregisterReceiver from failing after the early return in onCreate.
        if (cid != null)
            unregisterReceiver(globalBroadcast);
        CatonMonitor.INSTANCE.stop();
        if (cocosRecoderThread != null)
            cocosRecoderThread.release();
        ExtensionsKt.logInfo("cocos界面销毁", "COCOS");
        if (recodDisposed != null) recodDisposed.dispose();
        // Reports the time since the last onStart or onRestart, in milliseconds from
        // currentTimeMillis.
        Intent intent = new Intent("com.dratavia.abc.cocos.duration");
        intent.putExtra("duration", System.currentTimeMillis() - openTime);
        sendBroadcast(intent);
        Log.appenderFlush(true);
        // Releases the projection's reader and stops the projection; ImageReader needs API 19 and
        // MediaProjection API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (imageReader != null)
                imageReader.close();
            if (mediaProjection != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mediaProjection.stop();
        }
        super.onDestroy();
    }

    /**
     * Starts speech recognition on the UI thread and pauses downloads while it runs;
     * stopVoiceServer resumes them. The speech server names and their parameter JSON are paired by
     * index, and a name without a matching parameter entry gets null parameters.
     */
    public static String startVoiceServerWithJsonParam(String val) {
        mActivity.runOnUiThread(() -> {
            mActivity.sendBroadcast(new Intent("com.dratavia.abc.download.pause"));
            JsonWrapper wrapper = new JsonWrapper(val);

            long startTime = System.currentTimeMillis();

            List<String> answers = wrapper.getList("answers");
            List<SpeechService> services = new ArrayList<>();
            int asrMode = wrapper.getInt("asrMode");
            List<String> asrSdk = wrapper.getList("speechServers");//asrSdk
            List<String> asrSdkParams = wrapper.getList("speechInfos");//asrSdkParams
            for (int i = 0; i < asrSdk.size(); i++) {
                DrataviaASRParams drataviaASRParams = null;
                //传入的默认参数
                if (asrSdkParams != null && asrSdkParams.size() > i) {
                    JsonWrapper jsonWrapper = new JsonWrapper(asrSdkParams.get(i));
                    drataviaASRParams = new DrataviaASRParams(jsonWrapper.getJsonObj());
                }
                String s = asrSdk.get(i);
                // The entry named xunfeiASR is kept only when the lesson flag is 1. A
                // NullPointerException from reading the flag drops that entry and lets the loop
                // continue.
                if (s.equals("xunfeiASR")) {
                    try {
                        if (lessonSource.getWithXunFeiASR() == 1) {
                            services.add(new SpeechService(s, drataviaASRParams));
                        }
                    } catch (NullPointerException e) {
                    }
                } else {
                    services.add(new SpeechService(s, drataviaASRParams));
                }
            }

            float endTime = wrapper.getFloat("vadEOF");
            // Each interim or final result reaches onResultForSpeechServer with isFinished 0 or 1.
            // On a final result, recorder audio is muted and a clone is kept for the timing and
            // upload entry points.
            DrataviaSpeechManager.Companion.getInstance().start(startTime, bean -> {
                int isFinished = 0;
                if (bean.isFinish()) {
                    if (mActivity.cocosRecoderThread != null) {
                        mActivity.cocosRecoderThread.muteAudio();
                    }
                    isFinished = 1;
                    mActivity.lastSpeechData = bean.clone();
                }
                callCocos("onResultForSpeechServer", new JsonWrapper()
                        .put2("content", bean.getResult())
                        .put2("isFinished", isFinished));
                return Unit.INSTANCE;
            }, null, answers,
                    services, "", null, false, endTime, 1,
                    volume -> {
                        callCocos("onVoiceVolumeValue", volume + "");
                        return Unit.INSTANCE;
                    });
        });

        return "";
    }

    public static String stopVoiceServer(String val) {
        mActivity.runOnUiThread(() -> {
            DrataviaSpeechManager.Companion.getInstance().stop(true);
            // Resumes the downloads that startVoiceServerWithJsonParam paused.
            mActivity.sendBroadcast(new Intent("com.dratavia.abc.download.resume"));
        });
        return "";
    }

    public static String lessonInfo(String language) {
        // Built from the launch intent's course_url and testIndex extras; testIndex defaults to 0.
        String url = mActivity.getIntent().getStringExtra("course_url");
        int bagIndex = mActivity.getIntent().getIntExtra("testIndex", 0);
        String json = CourseRequestBuilder.buildParams(url, bagIndex);
        Logger.d(json);
        return json;
    }

    /**
     * Returns the frame layout size as JSON, for example {"height":720,"width":1280}, and also
     * sizes the recorder to it.
     */
    public static String deviceSize(String val) {
        int height = mActivity.mFrameLayout.getHeight();
        int width = mActivity.mFrameLayout.getWidth();

        if (mActivity.cocosRecoderThread != null)
            mActivity.cocosRecoderThread.setSize(width, height);

        return new JsonWrapper()
                .put2("height", height)
                .put2("width", width).toJsonString();
    }

    public static String androidPad(String val) {
        return AppConfig.isPad() ? "1" : "0";
    }

    /**
     * Camera view changes must touch views, so the work is posted to the UI thread.
     */
    public static String createCameraView(String val) {
        Logger.d(val);
        sContext.runOnUiThread(() -> setCameraView(val));
        return "";
    }

    /**
     * Builds the camera preview from JSON holding a frame object (x, y, width, height) and a top
     * flag. Floats are truncated, so 320.7 becomes 320. Any existing camera root is stopped and
     * removed before a new CameraManager2 and preview are created, and top equal to 1 is passed as
     * topMost and stored as the hidden flag.
     */
    public static void setCameraView(String val) {
        JsonWrapper jsonWrapper = new JsonWrapper(val);
        JsonWrapper sizeWrapper = jsonWrapper.getChild("frame");
        ViewSize size = new ViewSize();

        float xf = sizeWrapper.getFloat("width");
        float yf = sizeWrapper.getFloat("height");
        int x = (int) xf;
        int y = (int) yf;
        size.setWidth(x);
        size.setHeight(y);
        float left = sizeWrapper.getFloat("x");
        float top = sizeWrapper.getFloat("y");
        size.setX((int) left);
        size.setY((int) top);

        if (mActivity.cameraSize == null || mActivity.cameraSize != size) {
            final View view = mActivity.mFrameLayout.findViewWithTag("camera_root");
            if (view != null) {
                mActivity.cameraManager.stopPreview();
                mActivity.mFrameLayout.removeView(view);
            }

            int isTop = jsonWrapper.getInt("top");
            boolean topMost = isTop == 1;
            size.setHidden(topMost);
            mActivity.cameraManager = new CameraManager2(mActivity, false, true, topMost);
            View childView = mActivity.cameraManager.createPreview(new CameraListener() {
                @Override
                public void onFrame(byte[] bytes, Camera camera) {
                    // Raw preview bytes are kept only while recording in mode 2; startRecord's GL
                    // path sends them with each frame.
                    if (mActivity.cocosRecoderThread == null || !mActivity.cocosRecoderThread.getRecording())
                        return;
                    if (mActivity.recodeType == 2)
                        mActivity.childRawImage = bytes;
                }

                @Override
                public void onFrameBatch(byte[][] planes, int sensorOrientation) {

                }

                @Override
                public void onCameraReady() {

                }

                @Override
                public void onCameraError() {

                }
            });
            mActivity.cameraSize = size;
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            params.endToEnd = 0;
            params.topToTop = 0;
            // The preview is pinned 4:3 inside the frame. A frame wider than 4:3, such as 480 by
            // 300 with ratio 1.6, also pins start, so width fills and height follows from the
            // ratio. Otherwise, such as 300 by 300, bottom is pinned, so height fills and width
            // 400 is anchored to the end.
            float rate = xf / yf;
            Logger.d(rate + "================" + (4f / 3f));
            if (rate > (4f / 3f)) {
                params.startToStart = 0;
            } else {
                params.bottomToBottom = 0;
            }
            params.dimensionRatio = "4:3";
            childView.setLayoutParams(params);
            childView.setTag("camera_view");
            // The preview sits in a ConstraintLayout root that takes the frame's size and position
            // and carries the camera_root tag that later calls look up.
            ConstraintLayout layout = new ConstraintLayout(mActivity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x, y);

            layout.setLayoutParams(lp);
            layout.setTag("camera_root");
            layout.setX(mActivity.cameraSize.getX());
            layout.setY(mActivity.cameraSize.getY());
            layout.addView(childView);
            mActivity.mFrameLayout.addView(layout);
            mActivity.cameraManager.startPreview();
        }
    }

    public static String startCamera(String url) {
        Logger.d(url);
        sContext.runOnUiThread(() -> {
            if (mActivity.cameraManager != null)
                mActivity.cameraManager.startPreview();
        });
        return "";
    }

    public static String stopCamera(String url) {
        Logger.d(url);
        sContext.runOnUiThread(() -> {
            if (mActivity.cameraManager != null)
                mActivity.cameraManager.stopPreview();
        });
        return "";
    }

    /**
     * "show" makes the preview visible; any other value hides it while keeping its layout.
     */
    public static String switchCamera(String type) {
        sContext.runOnUiThread(() -> {
            View view = mActivity.mFrameLayout.findViewWithTag("camera_view");
            if (view != null) {
                if ("show".equals(type)) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        return "";
    }

    /**
     * Same as createCameraView, plus a log entry; the camera view is rebuilt from the new frame.
     */
    public static String changCameraFrame(String frame) {
        Logger.d("jsmith:" + frame);
        ExtensionsKt.logInfo("COCOS_changCameraFrame:" + frame, "COCOS");
        sContext.runOnUiThread(() -> setCameraView(frame));
        return "";
    }


    /**
     * Replaces any existing surface video view with a new one built from the JSON; its callback
     * removes the course_video2 view when invoked.
     */
    public static String createCourseVideoPlayer(String json) {

        Logger.d(json);
        sContext.runOnUiThread(() -> {
            final CourseVideoSurface view = (CourseVideoSurface) mActivity.mFrameLayout.findViewWithTag(CourseVideoSurface.Companion.getTag());
            if (view != null) {
                ViewExtensionsKt.removeFromParent(view);
            }

            CourseVideoSurface videoView = new CourseVideoSurface(mActivity, new JsonWrapper(json), mActivity.recodeType == 2, () -> {
                final CourseVideo video = (CourseVideo) mActivity.mFrameLayout.findViewWithTag("course_video2");
                if (video != null) {
                    ViewExtensionsKt.removeFromParent(video);
                }
                return Unit.INSTANCE;
            }, null, 0);
            mActivity.mFrameLayout.addView(videoView);
            // Puts this surface above the GL surface, which is also on top.
            videoView.setZOrderOnTop(true);
        });
        return "";

    }

    public static String stopCourseVideoPlayer(String url) {
        sContext.runOnUiThread(() -> {
            final CourseVideo view = (CourseVideo) mActivity.mFrameLayout.findViewWithTag("course_video2");
            if (view != null) {
                ViewExtensionsKt.removeFromParent(view);
            }
            final CourseVideoSurface surface = (CourseVideoSurface) mActivity.mFrameLayout.findViewWithTag(CourseVideoSurface.Companion.getTag());
            if (surface != null) {
                ViewExtensionsKt.removeFromParent(surface);
            }
        });
        return "";
    }

    /**
     * Creates the video view once; later calls with a view present only apply the new frame JSON.
     * The view's callback reports onVideoFinished or onVideoBeginRender with the URL.
     */
    public static String createVideoPlayer(String json) {

        Logger.d(json);
        sContext.runOnUiThread(() -> {
            CourseVideo view = (CourseVideo) mActivity.mFrameLayout.findViewWithTag(CourseVideo.Companion.getCourseTag());
            if (view == null) {
                CourseVideo videoView = new CourseVideo(mActivity, new JsonWrapper(json), true, mActivity.recodeType == 2, (finished, url) -> {
                    if (finished) {
                        callCocos("onVideoFinished", new JsonWrapper().put2("videoUrl", url));
                    } else {
                        callCocos("onVideoBeginRender", new JsonWrapper().put2("videoUrl", url));
                    }
                    return Unit.INSTANCE;
                });
                mActivity.mFrameLayout.addView(videoView);
            } else {
                view.applyFrame(new JsonWrapper(json));
            }
        });
        return "";

    }

    /**
     * When a surface player exists, the URL plays on it and on course_video2 if present; otherwise
     * it plays on the tagged course video view.
     */
    public static String play(String url) {
        Logger.d("play:" + url);
        sContext.runOnUiThread(() -> {
            final CourseVideoSurface view = (CourseVideoSurface) mActivity.mFrameLayout.findViewWithTag(CourseVideoSurface.Companion.getTag());
            if (view != null) {
                final CourseVideo video = (CourseVideo) mActivity.mFrameLayout.findViewWithTag("course_video2");
                if (video != null) {
                    video.playUrl(url);
                }
                view.play(url);
            } else {
                CourseVideo video = (CourseVideo) mActivity.mFrameLayout.findViewWithTag(CourseVideo.Companion.getCourseTag());
                if (video != null) {
                    video.playUrl(url);
                }
            }
        });
        return "";
    }

    public static String pause(String url) {
        sContext.runOnUiThread(() -> {
            CourseVideo view = (CourseVideo) mActivity.mFrameLayout.findViewWithTag(CourseVideo.Companion.getCourseTag());
            if (view != null) {
                view.pause(url);
            }
        });
        return "";
    }

    public static String stop(String url) {
        sContext.runOnUiThread(() -> {
            CourseVideo view = (CourseVideo) mActivity.mFrameLayout.findViewWithTag(CourseVideo.Companion.getCourseTag());
            if (view != null) {
                view.stopPlayback(url);
            }
        });
        return "";
    }


    public static String preload(String json) {
        sContext.runOnUiThread(() -> {
            CourseVideo view = (CourseVideo) mActivity.mFrameLayout.findViewWithTag(CourseVideo.Companion.getCourseTag());
            if (view != null) {
                view.setSourceUrl(json);
            }
        });
        return "";
    }

    public static String switchVideoPlayer(String type) {
        sContext.runOnUiThread(() -> {
            CourseVideo view = (CourseVideo) mActivity.mFrameLayout.findViewWithTag(CourseVideo.Companion.getCourseTag());
            if (view != null) {
                if ("show".equals(type)) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        return "";
    }


    /**
     * Ends the activity without setting a result, unlike learnFinish.
     */
    public static String gameOver(String lesson) {
        sContext.runOnUiThread(() -> mActivity.finish());
        return "";
    }

    /**
     * Returns the last recognition timings divided by 1000, so 1500 becomes 1.5. Before any
     * finished recognition it returns an empty JSON object.
     */
    public static String getVoiceServerTimeData(String json) {
        JsonWrapper result = new JsonWrapper();
        SpeechCallBackBean speechCallBackBean = mActivity.lastSpeechData;
        if (speechCallBackBean != null) {
            result.put2("first_voice_recevied", speechCallBackBean.getFirst_voice_recevied() / 1000F)
                    .put2("ifly_complated", speechCallBackBean.getIfly_complated() / 1000F)
                    .put2("ifly_eof", speechCallBackBean.getIfly_eof() / 1000F)
                    .put2("dratavia_call_end", speechCallBackBean.getDratavia_call_end() / 1000F)
                    .put2("dratavia_completed", speechCallBackBean.getDratavia_completed() / 1000F)
                    .put2("wechat_call_end", speechCallBackBean.getWechat_call_end() / 1000F)
                    .put2("wechat_completed", speechCallBackBean.getWechat_completed() / 1000F)
                    .put2("judge_net_begin", speechCallBackBean.getJudge_net_begin() / 1000F)
                    .put2("judge_net_completed", speechCallBackBean.getJudge_net_completed() / 1000F)
                    .put2("judge_begin", speechCallBackBean.getJudge_begin() / 1000F)
                    .put2("judge_completed", speechCallBackBean.getJudge_completed() / 1000F);
        }
        return result.toJsonString();
    }

    /**
     * Uploads a text body from the JSON's fileName, text and bucket fields.
     */
    public static String uploadTextToCOS(String json) {
        Logger.d(json);
        JsonWrapper wrapper = new JsonWrapper(json);
        String fileName = wrapper.getString("fileName");
        String content = wrapper.getString("text");
        String bucket = wrapper.getString("bucket");
        CosUploader.instance.uploadTextContent(App.getInstance(), fileName, content, bucket);
        return "";
    }

    /**
     * Uploads the WAV file of the last finished recognition. It does nothing when fileName, bucket
     * or a finished result is missing, or the path is empty.
     */
    public static String uploadVoiceToCOS(String json) {
        JsonWrapper wrapper = new JsonWrapper(json);
        String fileName = wrapper.getString("fileName");
        String bucket = wrapper.getString("bucket");
        SpeechCallBackBean sp = mActivity.lastSpeechData;
        if (fileName != null && bucket != null && sp != null) {
            String localPath = sp.getWavPath();
            if (!localPath.isEmpty()) {
                CosUploader.instance.uploadFile(fileName, App.getInstance(), localPath, bucket);
            }
        }
        return "";
    }

    /**
     * Returns the launch intent plus startTime as the result; finish equal to 1 gives RESULT_OK,
     * anything else RESULT_CANCELED.
     */
    public static String learnFinish(String json) {
        sContext.runOnUiThread(() -> {
            JsonWrapper wrapper = new JsonWrapper(json);
            Intent i = new Intent(mActivity.getIntent());
            i.putExtra("startTime", wrapper.getLong("startTime"));
            if (wrapper.getInt("finish") == 1) {
                mActivity.setResult(Activity.RESULT_OK, i);
            } else {
                mActivity.setResult(Activity.RESULT_CANCELED, i);
            }
            mActivity.finish();
        });
        return "";
    }

    public static String updatePageNum(String json) {
        CatonMonitor.INSTANCE.setExtraInfo(json);
        return "";
    }

    /**
     * Passes the JSON unquoted, so the script receives an object; for example put2("cid","7")
     * evaluates cc.pt.onDownloadFinish({"cid":"7"}).
     */
    public static void callCocos(String method, JsonWrapper wrapper) {
        String result = "cc.pt." + method + "(" + wrapper.toJsonString() + ")";
        sContext.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(result));
    }

    /**
     * Wraps the value in double quotes, so the script receives a string; for example
     * ("onAuthRecord","1") evaluates cc.pt.onAuthRecord("1").
     */
    public static void callCocos(String method, String json) {
        sContext.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString("cc.pt." + method + "(\"" + json + "\")"));
    }

    @Override
    protected void addBackImage(RelativeLayout layout) {
        if (AppConfig.isPad()) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(com.dratavia.abc.R.drawable.cocos_bac);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(imageView);
        }
    }

    /**
     * Connection to RoomService, bound on start and restart and unbound on stop; the recorder and
     * the ASR-error handler also use it.
     */
    RemoteServiceConnection conn = new RemoteServiceConnection();

    @Override
    protected void onStart() {
        super.onStart();
        // Passes cid and the lesson's video list URL, which is null when the lesson failed to
        // parse.
        Intent intent = new Intent(this, RoomService.class);
        intent.putExtra("cid", cid);
        intent.putExtra("mp4url", lessonSource == null ? null : lessonSource.getVideoListUrl());
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        openTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        callCocos("onAppDidEnterBackground", "");
        // Pairs with the bind in onStart; the camera preview stops while the activity is hidden.
        unbindService(conn);
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        ExtensionsKt.logInfo("cocos界面关闭", "COCOS");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Tells the script it is back in the foreground and restarts a camera preview that onStop
        // stopped.
        callCocos("onAppWillEnterForeground", "");
        Intent intent = new Intent(this, RoomService.class);
        intent.putExtra("cid", cid);
        intent.putExtra("mp4url", lessonSource == null ? null : lessonSource.getVideoListUrl());
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (cameraManager != null) {
            cameraManager.startPreview();
        }
        openTime = System.currentTimeMillis();
        ExtensionsKt.logInfo("cocos界面打开", "COCOS");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPresenter is null when onCreate returned early on a bad lesson.
        if (this.mPresenter != null) this.mPresenter.loadTemplate();
    }


    @Override
    public void onPCM(byte[] bytes) {
        // PCM from the speech manager goes to the recorder only when recording exists.
        if (cocosRecoderThread == null) return;
        cocosRecoderThread.pushAudioData(bytes);
    }

    @Override
    public void readyToStart(Function0<Unit> function) {
        // Without a recorder the speech start runs at once; otherwise it waits for the recorder's
        // end callback.
        if (cocosRecoderThread == null) {
            function.invoke();
            return;
        }
        cocosRecoderThread.setEndCallback(() -> {
            function.invoke();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void asrFinish() {
        if (cocosRecoderThread == null) return;
        cocosRecoderThread.muteAudio();
    }

    /**
     * Static because screenShotByReflect is static; onActivityResult creates it and onDestroy
     * closes it.
     */
    public static ImageReader imageReader;
    public MediaProjectionManager projectionManager;
    public MediaProjection mediaProjection;
    /**
     * Display density read in onCreate and used for the virtual display.
     */
    public int dpi;

    /**
     * Read once at construction; the permission dialog's cancel button can turn it off, which then
     * blocks all recording entry points.
     */
    public boolean isScreenRecord = AppConfig.isScreenRecord();
    private int showLowPhoneTimes = SharedPrefs.INSTANCE.getInt("low_times", 0);

    /**
     * Latest raw camera frame, written by the preview callback in mode 2.
     */
    private byte[] childRawImage;

    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onFinish(String cid) {
            Logger.d("downloadFinish:" + cid);
            callCocos("onDownloadFinish", new JsonWrapper().put2("cid", mActivity.cid));
        }

        @Override
        public void onError(String cid, int code, Throwable throwable) {
            Logger.d("downloadError:" + code + " ");
            callCocos("onDownloadError", new JsonWrapper().put2("cid", mActivity.cid).put2("code", code).put2("msg", throwable.getLocalizedMessage()));
        }

        @Override
        public void onProgress(String cid, long current, long total) {
            // Progress is current over total as a float, so 512 of 2048 gives 0.25; a total of 0
            // yields Infinity or NaN rather than an exception.
            callCocos("onDownloadProgress", new JsonWrapper().put2("cid", mActivity.cid).put2("progress", current * 1f / total));
        }
    };

    public static String downloadVideos(String videoList) {
        // The list is sent under the cid extra on the same action onCreate uses for the lesson
        // cid.
        Intent intent = new Intent("com.dratavia.abc.download.cid");
        intent.putExtra("cid", videoList);
        mActivity.sendBroadcast(intent);
        return "";
    }

    public static String pauseDownload() {
        mActivity.sendBroadcast(new Intent("com.dratavia.abc.download.clear"));
        return "";
    }

    public static String fetchDownloadProgress(String params) {
        // The progress pair gives a fraction and a remaining time, sent together as
        // onVideoDownloadProgress.
        mActivity.runOnUiThread(() -> {
            Pair<Float, Long> pair = DownloadManager.Companion.getInstance().getProgress(params);
            callCocos("onVideoDownloadProgress", new JsonWrapper().put2("progress", pair.getFirst()).put2("remainTime", pair.getSecond()));
        });
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.appenderFlush(false);
    }

    public static String existResource(String type){
        // Always reports "0" for any type.
        return "0";
    }

}
