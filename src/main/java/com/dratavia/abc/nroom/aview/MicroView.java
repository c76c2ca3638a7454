/*
 * Shows a speech-answer prompt over the screen and reports one recognition result per prompt to
 * the speechResult callback. The prompt can include a sentence, voice-level waves and a countdown
 * capped at eight seconds. The constructor inflates the layout, styles the prompt text and starts
 * a once-a-second countdown. Attaching to a window starts recognition through XunSpeechManager
 * after 300 ms, or only wave sampling when replaying. A result comes either from the recognizer's
 * first finished answer or from a fallback built when the countdown animation ends, and the shared
 * resultSent flag lets only the first of these through.
 */
package com.dratavia.abc.nroom.aview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.logger.Logger;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.audio.XunSpeechManager;
import com.dratavia.abc.bean.SpeechCallBackBean;
import com.dratavia.abc.bean.UnisoundPhonics;
import com.dratavia.abc.bean.pojo.ActionDetail;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.speech.DrataviaSpeechManager;
import com.dratavia.abc.view.WaveVoiceView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class MicroView extends ConstraintLayout {
    public static final Companion Companion = new Companion(null);
    /**
     * Set from each recognizer result's isFinished field; at two seconds left it decides whether
     * the recognizer still gets stop().
     */
    private boolean finished;
    /**
     * Created lazily by findCachedView; maps a view id to the view found for it.
     */
    private HashMap viewCache;
    /**
     * When true no recognition starts, no start or result callback is invoked and the waves only
     * sample; the countdown still runs.
     */
    private final boolean replay;
    private final ActionDetail detail;
    /**
     * Receives the final result JSON with the action detail; cleared on detach so later results
     * reach no callback.
     */
    private Function2<? super JSONObject, ? super ActionDetail, Unit> speechResult;
    /**
     * Called when live recognition starts, with the send time, the session id and the phonics
     * flag; cleared on detach.
     */
    private Function3<? super Long, ? super String, ? super Boolean, Unit> speechStart;
    /**
     * Kept from the constructor and handed out by getSpeechServiceResult.
     */
    private final Function1<SpeechCallBackBean, Unit> speechServiceResult;
    /**
     * True only when the detail's isPhonics string is exactly "1"; passed to the recognizer and to
     * speechStart.
     */
    private final boolean phonics;
    /**
     * Countdown ticks; disposed by dismiss and on detach so later ticks stop touching the views.
     */
    private Disposable countdownSubscription;
    /**
     * Latest content text from the recognizer, starting empty; the timeout fallback reuses it with
     * "||" appended.
     */
    private String recognizedText;
    /**
     * Identifies one recognition; set to the string form of sendTime when recognition starts and
     * sent as wx_session_id by the fallback.
     */
    private String sessionId;
    /**
     * Milliseconds since the epoch at recognition start; added as sendTime to both kinds of
     * result.
     */
    private long sendTime;
    /**
     * Guards against reporting twice: whichever of the finished recognizer result or the countdown
     * fallback comes first sets it, and the other is then skipped.
     */
    private boolean resultSent;


    /**
     * These static accessors let the anonymous callbacks below read and write the private state;
     * they add no checks.
     */
    public static final long getSendTime(MicroView view) {
        return view.sendTime;
    }

    public static final void setSendTime(MicroView view, long sendTime) {
        view.sendTime = sendTime;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFinish(boolean finished) {
        this.finished = finished;
    }

    public static final void setSessionId(MicroView view, String sessionId) {
        view.sessionId = sessionId;
    }

    public static final void setResultSent(MicroView view, boolean resultSent) {
        view.resultSent = resultSent;
    }

    public static final String getSessionId(MicroView view) {
        return view.sessionId;
    }


    public static final void setRecognizedText(MicroView view, String recognizedText) {
        view.recognizedText = recognizedText;
    }

    public static final String getRecognizedText(MicroView view) {
        return view.recognizedText;
    }

    public static final boolean getResultSent(MicroView view) {
        return view.resultSent;
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, and T is inferred as RuntimeException at each call
        // site, so a checked exception leaves without a throws clause; the method never returns,
        // and callers write throw only to end the statement.
        throw (T) thrown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Waits 300 ms before showing the waves and starting recognition; the attached check drops
        // the work if the view was removed in the meantime.
        postDelayed(new Runnable() {
            public final void run() {
                if (!MicroView.this.isAttachedToWindow()) {
                    return;
                }
                WaveVoiceView voiceLeft = (WaveVoiceView) MicroView.this.findCachedView(R.id.mic_voice_left);
                if (voiceLeft != null) {
                    ExtensionsKt.show((View) voiceLeft);
                }
                WaveVoiceView voiceRight = (WaveVoiceView) MicroView.this.findCachedView(R.id.mic_voice_right);
                if (voiceRight != null) {
                    ExtensionsKt.show((View) voiceRight);
                }
                LottieAnimationView wave = (LottieAnimationView) MicroView.this.findCachedView(R.id.mic_wave);
                if (wave != null) {
                    ExtensionsKt.show((View) wave);
                }
                Logger.d("语音识别是否是回放：" + MicroView.this.isReplay(), new Object[0]);
                // A fresh sendTime and sessionId replace those set in the constructor, so both
                // result paths report the moment live recognition actually started.
                if (!MicroView.this.isReplay()) {
                    MicroView.setSendTime(MicroView.this, System.currentTimeMillis());
                    MicroView.setSessionId(MicroView.this, String.valueOf(MicroView.getSendTime(MicroView.this)));
                    Function3<Long, String, Boolean, Unit> startCallback = MicroView.this.getSpeechStart();
                    if (startCallback != null) {
                        startCallback.invoke(MicroView.getSendTime(MicroView.this), MicroView.getSessionId(MicroView.this), MicroView.this.isPhonics());

                    }
                    XunSpeechManager speechManager = XunSpeechManager.companion.getInstance();
                    String answer = MicroView.this.getDetail().answer2;
                    boolean isPhonics = MicroView.this.isPhonics();
                    UnisoundPhonics unisoundPhonics = MicroView.this.getDetail().unisound_phonics;
                    String tailInterval = MicroView.this.getDetail().tail_interval;
                    // tail_interval holds seconds as text: "1.5" gives 1500.0, then 1500 ms after
                    // the int cast; a null or non-numeric value makes parseFloat throw inside this
                    // Runnable.
                    float tailMillis = Float.parseFloat(tailInterval) * 1000.0F;
                    // The last two arguments are callbacks: the first gets each recognizer result
                    // JSON, the second each voice level.
                    speechManager.startRecognition(answer, (int) tailMillis, isPhonics, unisoundPhonics, MicroView.getSessionId(MicroView.this), (Function1) (new Function1() {
                        public Object invoke(Object result) {
                            this.onSpeechResult((JSONObject) result);
                            return Unit.INSTANCE;
                        }

                        public final void onSpeechResult(JSONObject it) {
                            // Each result updates recognizedText and finished; only the first
                            // result with isFinished equal to 1 goes out, and resultSent is set
                            // before the callback check, so it is set even when speechResult is
                            // null.
                            try {
                                MicroView view = MicroView.this;
                                String content = it.getString("content");
                                MicroView.setRecognizedText(view, content);
                                Logger.d(("XunSpeechMangaer 返回：" + it.getInt("isFinished") + "  " + MicroView.getRecognizedText(MicroView.this)));
                                MicroView.this.setFinish(it.getInt("isFinished") == 1);
                                if (MicroView.this.isFinished()) {
                                    if (!MicroView.getResultSent(MicroView.this)) {
                                        MicroView.setResultSent(MicroView.this, MicroView.this.isFinished());
                                        Function2<JSONObject, ActionDetail, Unit> resultCallback = MicroView.this.getSpeechResult();
                                        if (resultCallback != null) {
                                            // put adds sendTime to the recognizer's own JSON
                                            // object and returns that same object, so the callback
                                            // sees the recognizer fields plus sendTime.
                                            JSONObject resultJson = it.put("sendTime", MicroView.getSendTime(MicroView.this));
                                            resultCallback.invoke(resultJson, MicroView.this.getDetail());
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A missing content or isFinished key raises JSONException, which
                                // leaves this callback unwrapped.
                                throw sneakyThrow(e);
                            }
                        }
                    }), (Function1) (new Function1() {
                        public Object invoke(Object level) {
                            this.onVoiceLevel(((Number) level).intValue());
                            return Unit.INSTANCE;
                        }

                        // Both waves are driven with the same level value.
                        public final void onVoiceLevel(int it) {
                            ((WaveVoiceView) MicroView.this.findCachedView(R.id.mic_voice_right)).setVoiceInt(it);
                            ((WaveVoiceView) MicroView.this.findCachedView(R.id.mic_voice_left)).setVoiceInt(it);
                        }
                    }));
                }else{
                    ((WaveVoiceView)MicroView.this.findCachedView(R.id.mic_voice_right)).startSampling();
                    ((WaveVoiceView)MicroView.this.findCachedView(R.id.mic_voice_left)).startSampling();
                }
            }
        }, 300L);
        // The mic_text prompt appears 2.5 s after attach, on a timer separate from the 300 ms
        // start.
        this.postDelayed((Runnable) (new Runnable() {
            public final void run() {
                TextView micText = (TextView) MicroView.this.findCachedView(R.id.mic_text);
                ExtensionsKt.show((View) micText);
            }
        }), 2500L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With both callbacks dropped, results or fallbacks arriving after removal invoke nothing;
        // nulling the subscription makes a second detach skip the dispose.
        this.speechResult = (Function2) null;
        this.speechStart = (Function3) null;
        Disposable subscription = this.countdownSubscription;
        if (subscription != null) {
            subscription.dispose();
        }

        this.countdownSubscription = (Disposable) null;
    }

    /**
     * Ends the prompt by stopping the countdown, clearing the background and hiding the countdown,
     * wave and level views, then sliding the view out with push_from_top forced to 500 ms. finish
     * runs when that animation ends, and the prompt text is made invisible as it starts.
     */
    public final void dismiss(final Function0<Unit> finish) {
        Disposable subscription = this.countdownSubscription;
        if (subscription != null) {
            subscription.dispose();
        }

        this.setBackgroundColor(0);
        LottieAnimationView cutdown = (LottieAnimationView) this.findCachedView(R.id.micro_cutdown);
        if (cutdown != null) {
            ExtensionsKt.hide((View) cutdown);
        }
        WaveVoiceView voiceLeft = (WaveVoiceView) this.findCachedView(R.id.mic_voice_left);
        if (voiceLeft != null) {
            ExtensionsKt.hide((View) voiceLeft);
        }
        WaveVoiceView voiceRight = (WaveVoiceView) this.findCachedView(R.id.mic_voice_right);
        if (voiceRight != null) {
            ExtensionsKt.hide((View) voiceRight);
        }
        LottieAnimationView wave = (LottieAnimationView) this.findCachedView(R.id.mic_wave);
        if (wave != null) {
            ExtensionsKt.hide((View) wave);
        }
        final Animation outAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_from_top);
        outAnim.setDuration(500L);
        outAnim.setAnimationListener((Animation.AnimationListener) (new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                finish.invoke();
            }

            public void onAnimationStart(Animation animation) {
                TextView microText = (TextView) MicroView.this.findCachedView(R.id.micro_text);
                if (microText != null) {
                    ExtensionsKt.setInvisible((View) microText);
                }
            }
        }));
        this.startAnimation(outAnim);
    }

    public final boolean isPhonics() {
        return this.phonics;
    }

    public final boolean isReplay() {
        return this.replay;
    }

    public final ActionDetail getDetail() {
        return this.detail;
    }

    public final Function2<JSONObject, ActionDetail, Unit> getSpeechResult() {
        return (Function2<JSONObject, ActionDetail, Unit>) this.speechResult;
    }

    public final Function1<SpeechCallBackBean, Unit> getSpeechServiceResult() {
        return this.speechServiceResult;
    }

    public final Function3<Long, String, Boolean, Unit> getSpeechStart() {
        return (Function3<Long, String, Boolean, Unit>) this.speechStart;
    }

    public final void setSpeechResult(Function2<? super JSONObject, ? super ActionDetail, Unit> speechResult) {
        this.speechResult = speechResult;
    }

    public final void setSpeechStart(Function3<? super Long, ? super String, ? super Boolean, Unit> speechStart) {
        this.speechStart = speechStart;
    }

    /**
     * Looks the id up in a lazily made map and falls back to findViewById on a miss, storing the
     * result. A null lookup is stored as null and so is searched again next time; a found view
     * stays cached even if it is later removed.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Default-argument bridge: bit 64 of mask replaces attrs with null and bit 128 replaces
     * defStyleAttr with 0; marker is ignored.
     */
    public MicroView(Context context, boolean replay, ActionDetail detail, Function2 speechResult, Function3 speechStart, Function1 speechServiceResult, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, replay, detail, speechResult, speechStart, speechServiceResult, (mask & 64) != 0 ? (AttributeSet) null : attrs, (mask & 128) != 0 ? 0 : defStyleAttr);
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    //Function2 speeRcognition 返回speech JSONObject
    //Function3 speechStart 返回sendTime sessionId
    public MicroView(Context context, boolean replay, ActionDetail detail, Function2<? super JSONObject, ? super ActionDetail, Unit> speeRcognition, Function3<? super Long, ? super String, ? super Boolean, Unit> speeRecStart, Function1<? super SpeechCallBackBean, Unit> speeRecServiceResult, AttributeSet attrs, int defStyleAttr) {
        // The countdown is subscribed later in this constructor, so it starts at construction, not
        // when the view is attached.
        super(context, attrs, defStyleAttr);
        this.replay = replay;
        this.detail = detail;
        this.speechResult = speeRcognition;
        this.speechStart = speeRecStart;
        this.speechServiceResult = (Function1<SpeechCallBackBean, Unit>) speeRecServiceResult;
        String phonicsFlag = this.detail.isPhonics;
        // The hash test is only a prefilter and equals decides, so only the exact string "1" turns
        // phonics on and null gives false.
        this.phonics = phonicsFlag != null && phonicsFlag.hashCode() == 49 ? phonicsFlag.equals("1") : false;
        this.setTag("MicroView");
        // Inflates class_micro_2 into this layout so the ids used by findCachedView resolve to its
        // children.
        inflate(context, R.layout.class_micro_2, (ViewGroup) this);
        CharSequence showText = (CharSequence) this.detail.showText;
        // Without showText the prompt text stays invisible over a fixed translucent background.
        // With text the view uses WhitehalfTransparent and shows the sentence in the demi-bold
        // font, fading it in over 300 ms.
        if (showText == null || showText.length() == 0) {
            this.setBackgroundColor(Color.parseColor("#b2ffffff"));
            TextView microText = (TextView) this.findCachedView(R.id.micro_text);
            if (microText != null) {
                ExtensionsKt.setInvisible((View) microText);
            }
        } else {
            this.setBackgroundColor(this.getResources().getColor(R.color.WhitehalfTransparent));
            TextView microText = (TextView) this.findCachedView(R.id.micro_text);
            if (microText != null) {
                String text = this.detail.showText;
                ExtensionsKt.showText(microText, text);
            }
            microText = (TextView) this.findCachedView(R.id.micro_text);
            if (microText != null) {
                microText.setTypeface(AppConfig.getDemiBoldFont());
            }

            AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(300L);
            TextView animatedText = (TextView) this.findCachedView(R.id.micro_text);
            if (animatedText != null) {
                animatedText.startAnimation((Animation) fadeIn);
            }
        }

        // The countdown length is detail.countdown capped at 8 seconds, and a countdown of 0 gives
        // no ticks; the Ref.IntRef lets the tick callback read it.
        final Ref.IntRef maxSeconds = new Ref.IntRef();
        maxSeconds.element = this.detail.countdown;
        if (maxSeconds.element > 8) {
            maxSeconds.element = 8;
        }

        // interval emits 0, 1, 2 and so on one second apart, take stops after maxSeconds items,
        // and ticks are delivered on the main thread; with 8, tick k arrives at k+1 seconds and
        // the last one at 8 s.
        this.countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS).take((long) maxSeconds.element).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) (new Consumer() {
            @Override
            public void accept(Object o) {
                onTick((Long) o);
            }

            // remaining runs from maxSeconds down to 1. With 8: remaining 6 at 3 s makes mic_text
            // tappable, 3 at 6 s starts the countdown animation and 2 at 7 s ends recognition. A
            // countdown below 3 never reaches the animation, so no fallback result is built, and
            // below 6 the tap never becomes active.
            public final void onTick(Long it) {
                long total = (long) maxSeconds.element;
                long elapsed = it;
                long remaining = total - elapsed;
                // Remaining equals 3 on at most one tick, so the countdown animation is played and
                // given its end listener at most once.
                if (remaining == 3L) {
                    LottieAnimationView cutdown = (LottieAnimationView) MicroView.this.findCachedView(R.id.micro_cutdown);
                    if (cutdown != null) {
                        ExtensionsKt.show((View) cutdown);
                    }
                    cutdown = (LottieAnimationView) MicroView.this.findCachedView(R.id.micro_cutdown);
                    if (cutdown != null) {
                        cutdown.playAnimation();
                    }
                    cutdown = (LottieAnimationView) MicroView.this.findCachedView(R.id.micro_cutdown);
                    if (cutdown != null) {
                        cutdown.addAnimatorListener((Animator.AnimatorListener) (new Animator.AnimatorListener() {
                            public void onAnimationStart(Animator animator) {
                            }

                            // Timeout path, only when not replaying and no result has been
                            // reported yet. resultSent is set first so a late recognizer result is
                            // dropped.
                            public void onAnimationEnd(Animator animator) {
                                if (!MicroView.this.isReplay()) {
                                    if (!MicroView.getResultSent(MicroView.this)) {
                                        MicroView.setResultSent(MicroView.this, true);
                                        // Both speech managers are shut down before the fallback
                                        // result is built and sent.
                                        XunSpeechManager.companion.getInstance().release();
                                        DrataviaSpeechManager.Companion.getInstance().stop(true);
                                        JSONObject resultJson;
                                        try {
                                            // The fallback is shaped like a recognizer result: the
                                            // partial text plus "||", isFinished 1, the session
                                            // id, errorCode -1 and the recognition sendTime; if
                                            // nothing was recognized, content is just "||".
                                            resultJson = (new JSONObject()).put("content", MicroView.getRecognizedText(MicroView.this) + "||").put("isFinished", 1).put("wx_session_id", MicroView.getSessionId(MicroView.this)).put("path", "").put("from", "asr").put("wechatCost", 0L).put("errorCode", -1).put("sendTime", MicroView.getSendTime(MicroView.this));
                                        } catch (JSONException e) {
                                            throw sneakyThrow(e);
                                        }
                                        Function2<JSONObject, ActionDetail, Unit> resultCallback = MicroView.this.getSpeechResult();
                                        if (resultCallback != null) {
                                            resultCallback.invoke(resultJson, MicroView.this.getDetail());
                                        }
                                    }
                                }
                            }

                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }
                        }));
                    }
                } else if (remaining == 2L) {
                    // Two seconds before the end the recognizer is told to finish: endAsr is
                    // always called, and stop only if no finished result has arrived yet.
                    if (!MicroView.this.isReplay()) {
                        DrataviaSpeechManager.Companion.getInstance().endAsr();
                        if (!MicroView.this.isFinished()) {
                            XunSpeechManager.companion.getInstance().stop();
                        }
                    }
                } else if (remaining == 6L) {
                    // From six seconds left, mic_text becomes tappable to end the answer early.
                    TextView micText = (TextView) MicroView.this.findCachedView(R.id.mic_text);
                    if (micText != null) {
                        micText.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                            public final void onClick(View it) {
                                if (!MicroView.this.isReplay()) {
                                    // The listener removes itself so one tap ends recognition
                                    // once; the text then switches to a fixed status string.
                                    it.setOnClickListener((View.OnClickListener) null);
                                    TextView clickedText = (TextView) MicroView.this.findCachedView(R.id.mic_text);
                                    clickedText.setText((CharSequence) "评分中...");
                                    XunSpeechManager.companion.getInstance().stop();
                                    DrataviaSpeechManager.Companion.getInstance().endAsr();
                                }
                            }
                        }));
                    }
                }

            }
        }));
        // Starting values, set before the first tick a second later; onAttachedToWindow replaces
        // sessionId and sendTime when it starts live recognition.
        this.recognizedText = "";
        this.sessionId = String.valueOf(System.currentTimeMillis());
        this.sendTime = System.currentTimeMillis();
    }




}
