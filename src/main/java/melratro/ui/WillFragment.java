/*
 * Runs a read-aloud and answer screen. After a 3-2-1 countdown it plays a base64 audio prompt,
 * highlights the prompt text one character at a time in step with the audio, and scrolls the text
 * as the highlight reaches hidden lines. When playback ends, willType "0" records the spoken
 * answer, watches volume and voice activity, then sends the audio to ASR or reports it directly;
 * willType "1" waits uploadDurationMs and reports. Once numToScreenshot characters are highlighted
 * it captures the window, on older devices compositing a scaled camera preview into a circle.
 * willParam must be set before onCreate, results and errors leave through resultCallback, and
 * onStop cancels its timers, animation and ASR request and stops player and recorder.
 */
package melratro.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.R;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.config.WbWillUiTips;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.ui.widget.WaveView;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.volume.VolumeChangeObserver;

import face.will.sdk.core.base.log.Logger;
import face.will.sdk.core.base.thread.TaskRunner;
import face.will.sdk.core.common.api.AudioStopper;
import face.will.sdk.core.common.api.ErrorInfo;
import face.will.sdk.core.common.api.FaceView;
import face.will.sdk.core.common.api.RecorderParam;
import face.will.sdk.core.common.api.ResultCallback;
import face.will.sdk.core.common.api.WillParam;
import face.will.sdk.core.common.util.CountdownTask;
import face.will.sdk.core.common.util.EventReporter;
import face.will.sdk.core.common.util.ImageProcessor;
import face.will.sdk.core.common.util.NamedThreadFactory;
import face.will.sdk.core.common.util.TickTimer;
import face.will.sdk.core.feature.asr.AsrCallback;
import face.will.asr.WillAsrRequest;
import face.will.sdk.core.feature.helper.ImageUtils;
import face.will.sdk.core.feature.helper.ThreadHelper;
import face.will.sdk.core.feature.media.AudioPlayer;
import face.will.sdk.core.feature.media.VideoAudioRecorder;
import face.will.sdk.core.feature.media.VolumeDetector;
import face.audio.wav.AudioConfig;
import face.will.sdk.core.feature.record.PcmRecorder;
import face.audio.wav.PcmWavEncoder;
import melratro.ui.RecordCallback;
import face.will.sdk.core.feature.record.VadListener;
import face.will.sdk.core.net.HttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the volume and VAD listener interfaces: onCreate hooks it into the volume observer,
 * and startDetectAnswerAndUpload sets it as the recorder's vadListener, which is how the
 * onVolumeChanged, onVolume and onVadFinished callbacks below reach it.
 */
public final class WillFragment extends Fragment implements VolumeChangeObserver.VolumeListener, VadListener {
    /**
     * Set only when the parent fragment is a FaceView; the tip and text calls further down use it
     * without a null check.
     */
    public FaceView faceView;
    public WbWillUiTips uiTips = new WbWillUiTips();
    public ResultCallback resultCallback;
    /**
     * Read in onCreate; the tuning fields are copied from it only when willType, willText and
     * willAudio are all non-empty.
     */
    public WillParam willParam;
    /**
     * "0" leads to answer recording and ASR after playback, "1" to a timed wait and a result
     * without audio; any other value stops at playback end.
     */
    public String willType;
    public String willText; // 被朗读的文本
    /**
     * Base64 text of the prompt audio, decoded with NO_WRAP into a temporary .wav file just before
     * playback.
     */
    public String willAudio;
    public boolean skipVolumeCheck; // 跳过播报音量检测
    public boolean recordVideo; // 录制视频文件
    public boolean needScreenshot = true; // 是否截图
    public String screenshot;
    public float curVolume;
    /**
     * Set once playWillAudio has read curVolume, so onStop restores the volume only when one was
     * actually captured.
     */
    private boolean curVolumeSaved;
    /**
     * Volume percentage that playback is raised to when the current volume is below it.
     */
    public float volumeThreshold;
    /**
     * A volume change to this value or lower while the prompt plays interrupts the session with
     * code 41106.
     */
    public float volumeLimit;
    public float numRatio;
    /**
     * Span of both the mute timeout and the answer progress bar; also handed to the
     * VolumeDetector.
     */
    public long answerDurationMs;
    public long answerWaitMs;
    /**
     * Delay before the result is reported for willType "1".
     */
    public long uploadDurationMs;
    public int sampleRate;
    public int asrBitrate;
    /**
     * Current ASR round; while it is below maxAsrCount the answer goes to ASR, otherwise it is
     * reported directly with its audio.
     */
    public int asrIndex;
    public int maxAsrCount;
    public double audioLevel;
    public Context appContext;
    /**
     * Characters highlighted so far; scrollHandler increments it once per scroll-timer tick.
     */
    public int displayedCharCount = 0;
    public int tickCount = 0; // 倒计时次数
    /**
     * Runs tickTask every second for the countdown digits; cancelled by initCountdown's onFinish
     * or by onStop.
     */
    public TickTimer tickTimer;
    public CountdownTask initCountdown;
    public CountdownTask muteTimer;
    public CountdownTask answerProgressTimer;
    public CountdownTask uploadTimer;
    /**
     * Value of displayedCharCount at which screenshotView fires; computed from numRatio in
     * onCreate.
     */
    public int numToScreenshot;
    public int scrollCount;

    // 朗读与录音布局
    public LinearLayout answerLayout;
    public RelativeLayout textLayout;
    public ImageView playIcon;
    public TextView countdownText;
    public TextView contentText;
    // 朗读与录音布局：录音部分
    public RelativeLayout recordLayout;
    public WaveView waveView;
    public TextView tipText;
    public ProgressBar answerProgress;
    public ProgressBar willProgress;

    // 录制
    public AudioPlayer audioPlayer = new AudioPlayer();
    /**
     * Created in onCreate; its broadcast receiver is registered in onResume and unregistered in
     * onPause.
     */
    public VolumeChangeObserver volumeController;
    public AudioConfig audioConfig = new AudioConfig();
    /**
     * Shared by video recording in playWillAudio and answer recording in
     * startDetectAnswerAndUpload; a PcmRecorder made for video is reused for the answer.
     */
    public VideoAudioRecorder recorder = new VideoAudioRecorder();
    /**
     * Kept so onStop can flag it cancelled and cancel its HTTP call in flight.
     */
    public WillAsrRequest asrClient;
    public RecorderParam recorderParam;
    /**
     * Result of setSpeakerOn; it switches the recording audio source, the playback stream and
     * onStop's speaker reset.
     */
    public boolean headsetWorn;
    /**
     * Offset at which the scaled preview is drawn on the composite in composeBitmaps.
     */
    public float previewOffsetX;
    public float previewOffsetY;
    /**
     * Top edge of the circular preview area; the circle centre sits 8 dp plus one radius below it.
     */
    public float circleTop;
    /**
     * Converts the 248 dp radius and the 8 dp gap of the preview circle to pixels.
     */
    public float density;
    /**
     * Multiplier for audioConfig.frameSize; when not positive, 2.1 is used instead.
     */
    public float volumeFactor;
    public int previewWidth;
    public int previewHeight;
    /**
     * Size the decoded preview frame is stretched to, each axis scaled on its own.
     */
    public int previewTargetWidth;
    public int previewTargetHeight;
    /**
     * Stopped, when set, as answer recording begins.
     */
    public AudioStopper audioStopper;
    /**
     * True from playback start until finish or a play error; only while it is true do volume drops
     * interrupt.
     */
    public boolean audioPlaying;
    /**
     * Kept so onStop can cancel a drop animation that is still running.
     */
    public ValueAnimator dropAnimator;
    /**
     * Set on the first non-mute report; afterwards mute reports no longer show the speak prompt.
     */
    public boolean voiceDetected;

    // ui
    public Handler uiHandler = new Handler() {
        // Handles tickTask's what=1 messages. The first one (arg1 3) also makes the countdown
        // layout visible, enlarging the digit to 36sp when the prompt fits on a single line; later
        // ones only change the digit.
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 == 3) {
                    if (contentText.getLineCount() == 1) {
                        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                    }
                    textLayout.setVisibility(View.VISIBLE);
                    countdownText.setText(String.valueOf(3));
                } else {
                    countdownText.setText(String.valueOf(msg.arg1));
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Playback length in ms from MediaPlayer.getDuration; divided by the prompt length to pace the
     * highlight.
     */
    public int audioDuration;
    /**
     * Character offset where each text line starts, filled by calTextAutoMoveParams on the first
     * highlighted character.
     */
    public int[] lineStarts;
    /**
     * Pixel height of each line's bounds, the last line copying its predecessor; each scroll step
     * moves by one entry.
     */
    public int[] lineHeights;
    /**
     * One named worker thread for drawing-cache captures and compositing, so that bitmap work
     * leaves the calling thread.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1, new NamedThreadFactory("wbcfWillBmp"));
    /**
     * previewBitmap and bgBitmap are the two inputs of composeBitmaps; whichever is set second
     * triggers the composition.
     */
    public Bitmap previewBitmap;
    public Bitmap bgBitmap;
    /**
     * Set when a composition starts; while it is true composeBitmaps returns at once.
     */
    public boolean bitmapWorking;
    /**
     * Character count at which the next scroll happens: the start offset of line scrollLineIndex.
     */
    public int nextScrollLine;
    /**
     * Lines still to be scrolled into view; at zero scrollText returns without moving.
     */
    public int autoMoveLines;
    /**
     * Index of the next line to reveal, starting at the first line that is not fully visible.
     */
    public int scrollLineIndex = 0;
    public int scrollOffset;//滚动偏移量
    public int scrollPosition; //textview scrolly
    /**
     * Runs screenshotTask once per character interval during playback; cancelled when the
     * highlight passes the end of the text or on onStop.
     */
    public TickTimer scrollTimer;

    // 截图
    public boolean captureStarted;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used for events, dp conversion, volume control and the ASR
        // request.
        appContext = getActivity().getApplicationContext();
        // A missing willParam, or an empty type, text or audio below, is only logged; the numeric
        // settings then keep their defaults and the flow continues with that state.
        if (willParam == null) {
            Logger.e("MelraTroFragment", "willParam is null!");
        } else {
            Logger.d("MelraTroFragment", "willParam=" + willParam.toString());
            willType = willParam.getWillType();
            willText = willParam.getWillText();
            willParam.prepare();
            willAudio = willParam.getWillAudio();
            skipVolumeCheck = willParam.isSkipVolumeCheck();
            recordVideo = willParam.isRecordVideo();
            needScreenshot = willParam.isNeedScreenshot();
            if (TextUtils.isEmpty(willType)) {
                Logger.e("MelraTroFragment", "willType is null!");
            } else if (TextUtils.isEmpty(willText)) {
                Logger.e("MelraTroFragment", "willText is null!");
            } else if (TextUtils.isEmpty(willAudio)) {
                Logger.e("MelraTroFragment", "willAudio is null!");
            } else {
                volumeThreshold = willParam.getVolumeThreshold();
                volumeLimit = willParam.getVolumeLimit();
                numRatio = willParam.getNumRatio();
                audioLevel = willParam.getAudioLevel();
                answerDurationMs = willParam.getAnswerDurationMs();
                answerWaitMs = willParam.getAnswerWaitMs();
                uploadDurationMs = willParam.getUploadDurationMs();
                sampleRate = willParam.getSampleRate();
                asrBitrate = willParam.getAsrBitrate();
                asrIndex = willParam.getAsrIndex();
                maxAsrCount = willParam.getMaxAsrCount();
                previewWidth = willParam.getPreviewWidth();
                previewHeight = willParam.getPreviewHeight();
                volumeFactor = willParam.getVolumeFactor();
                int rotation = willParam.getRotation();
                previewTargetWidth = willParam.getPreviewTargetWidth();
                previewTargetHeight = willParam.getPreviewTargetHeight();
                previewOffsetX = willParam.getPreviewOffsetX();
                previewOffsetY = willParam.getPreviewOffsetY();
                circleTop = willParam.getCircleTop();
                density = willParam.getDensity();

                // Non-positive preview sizes leave audioConfig's own width and height in place.
                if (previewWidth > 0) {
                    audioConfig.width = previewWidth;
                }
                if (previewHeight > 0) {
                    audioConfig.height = previewHeight;
                }
                // frameSize scales the frame area: e.g. 640 x 480 with no positive factor gives
                // 640 * 480 * 2.1 = 645120, truncated to int.
                if (volumeFactor > 0) {
                    audioConfig.frameSize = (int) (audioConfig.width * audioConfig.height * volumeFactor);
                } else {
                    audioConfig.frameSize = (int) (audioConfig.width * audioConfig.height * 2.1f);
                }
                audioConfig.rotation = rotation;

                // e.g. numRatio 0.5 and a 40-character prompt give 20, so the capture happens just
                // before the 21st character is highlighted.
                int willTextLength = willText.length();
                numToScreenshot = (int) (numRatio * willTextLength);
                Logger.d("MelraTroFragment", "numToScrnshot=" + numToScreenshot);
            }
        }

        // Only a FaceView parent is used; it is hidden with setVisibility(GONE), its text is
        // cleared and it shows the read-aloud tip.
        Fragment par = getParentFragment();
        if (par instanceof FaceView) {
            Logger.d("MelraTroFragment", "onCreate get faceView");
            faceView = (FaceView) par;
            faceView.setVisibility(View.GONE);
            faceView.showText("");
            faceView.showTip(uiTips.kyc_will_play_text_in_frame);
        }

        EventReporter.getInstance().report(getActivity(), "willpage_enter", willType, null);
        // 绑定音量控制器
        volumeController = new VolumeChangeObserver(appContext);
        volumeController.volumeListener = this;
        // 判断是否连接耳机
        headsetWorn = volumeController.setSpeakerOn();
        // With a headset the recording source is changed and the event is reported; onStop later
        // turns the speaker routing back.
        if (headsetWorn) {
            EventReporter.getInstance().report(getActivity(), "willpage_wear_headset", null, null);
            audioConfig.audioSource = 5;
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        // Inflates the layout, caches the views the later steps touch and starts the countdown;
        // tickTimer and initCountdown are created only when absent.
        View view = layoutInflater.inflate(R.layout.fragment_face_will, viewGroup, false);
        answerLayout = view.findViewById(R.id.will_answer_layout);
        contentText = view.findViewById(R.id.will_content_text);
        // Caps the text box at 120 dp; longer prompts overflow and scrollText reveals them during
        // playback.
        int max = ImageUtils.dp2px(appContext, 120);
        contentText.setMaxHeight(max);
        contentText.setText(willText);
        textLayout = view.findViewById(R.id.will_countdown_layout);
        countdownText = view.findViewById(R.id.will_countdown_text);
        recordLayout = view.findViewById(R.id.will_record_layout);
        tipText = view.findViewById(R.id.will_tip_text);
        playIcon = view.findViewById(R.id.will_play_icon);
        waveView = view.findViewById(R.id.will_wave_view);
        answerProgress = view.findViewById(R.id.will_answer_progress);
        willProgress = view.findViewById(R.id.will_asr_progress);

        // 文本提示
        Logger.i("MelraTroFragment", "showCountDownAnimation");
        // tickTask first runs at 500 ms and then every 1000 ms, showing 3 at 500, 2 at 1500 and 1
        // at 2500; initCountdown is built with a 3500 ms span, one second after the last digit.
        long delay = 500L;
        if (tickTimer == null) {
            tickTimer = new TickTimer();
            tickTimer.schedule(tickTask, delay, 1000L);
        }
        if (initCountdown == null) {
            CountdownTask countdown = new CountdownTask(3500L, 3000L) {
                @Override
                public final void onTick(long millisUntilFinished) {
                }

                @Override
                public final void onFinish() {
                    if (tickTimer != null) {
                        tickTimer.cancel();
                        tickTimer = null;
                    }
                    textLayout.setVisibility(View.GONE);
                    startPlayAudioAndShowAni();
                }
            };
            countdown.start();
            initCountdown = countdown;
        }
        EventReporter.getInstance().report(getActivity(), "willpage_play_ctd_enter", null, null);
        return view;
    }

    /**
     * Moves the scroll trigger to the start offset of line scrollLineIndex. Past the last line the
     * old value stays, but autoMoveLines has reached zero by then, so scrollText does nothing
     * further.
     */
    public final void updateNextScrollLine() {
        if (lineStarts != null && scrollLineIndex < lineStarts.length) {
            nextScrollLine = lineStarts[scrollLineIndex];
        } else {
            Logger.w("MelraTroFragment", "updateMoveCount invalid:" + lineStarts + "," + scrollLineIndex);
        }
    }

    public Handler scrollHandler = new Handler() {
        // Handles one what=2 message per character interval. The order matters: the screenshot
        // test uses the count before incrementing, the scroll parameters are measured on the first
        // tick once the text is laid out, and the scroll fires when the new count reaches the next
        // hidden line's start offset.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive after the fragment is detached are dropped, since drawKalaOkText
            // needs its resources and views.
            if (!WillFragment.this.isAdded()) {
                Logger.w("MelraTroFragment", "kalaOkHandler willFragemnt not added()!");
                return;
            }
            if (msg.what == 2) {
                // 播报到指定字数时截图
                if (displayedCharCount == numToScreenshot) {
                    Logger.d("MelraTroFragment", "time to screenshot");
                    screenshotView();
                }
                displayedCharCount++;
                if (displayedCharCount == 1) {
                    // 计算文本滚动参数
                    calTextAutoMoveParams();
                }
                if (displayedCharCount == nextScrollLine) {
                    // 开始滚动
                    Logger.i("MelraTroFragment", "needScroll\uff0cscroll lines=" + autoMoveLines + ",moveCount:" + nextScrollLine);
                    scrollText();
                }
                // With a 40-character prompt the 41st tick lands here and stops the timer; every
                // earlier tick redraws the highlight.
                if (displayedCharCount > willText.length()) {
                    Logger.i("MelraTroFragment", "kalaOk finished!");
                    if (scrollTimer != null) {
                        scrollTimer.cancel();
                        scrollTimer = null;
                    }
                } else {
                    drawKalaOkText();
                }
            }
        }
    };

    /**
     * Scrolls the text up by the height of the line about to be revealed. scrollOffset is
     * cumulative and the animation targets it absolutely: with 40 px lines the first step animates
     * scrollY to 40 and the second to 80, 500 ms each.
     */
    public final void scrollText() {
        if (autoMoveLines == 0) {
            Logger.i("MelraTroFragment", "scroll end");
            return;
        }
        scrollCount++;
        int moveLineIndex = scrollLineIndex;
        int lineHeight = lineHeights[moveLineIndex];
        //计算移动距离(基于textview,坐标是从上往下的)
        scrollOffset += lineHeight;
        Logger.d("MelraTroFragment", "moveH=" + scrollOffset);

        ObjectAnimator moveAnim = ObjectAnimator.ofInt(contentText, "scrollY", scrollOffset);
        moveAnim.setDuration(500L);
        moveAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
                Logger.i("MelraTroFragment", "scroll animator start");
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Recorded so drawKalaOkText can put the view back at this position each time it
                // replaces the text.
                scrollPosition = contentText.getScrollY();
                Logger.i("MelraTroFragment", "scroll animator end\uff1a" + scrollPosition);
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
                Logger.i("MelraTroFragment", "scroll animator cancel");
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
                Logger.i("MelraTroFragment", "scroll animator repeat");
            }
        });
        moveAnim.start();
        // Counting down and advancing the index before updateNextScrollLine makes the next trigger
        // the start of the following line.
        autoMoveLines--;
        scrollLineIndex++;
        //更新下次移动时机
        updateNextScrollLine();
        Logger.d("MelraTroFragment", "next:" + nextScrollLine + ";scrollCount:" + scrollCount + ",needScroll=" + autoMoveLines);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters the volume receiver added in onResume and detaches the listener; the registered
     * flag keeps a pause without a matching registration from unregistering a receiver twice.
     */
    @Override
    public final void onPause() {
        VolumeChangeObserver observer = volumeController;
        if (observer.registered) {
            try {
                observer.context.unregisterReceiver(observer.volumeReceiver);
                observer.volumeListener = null;
                observer.registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    /**
     * A new receiver is built on every resume and listens for the system volume-change broadcast;
     * onPause undoes this.
     */
    @Override
    public final void onResume() {
        VolumeChangeObserver observer = volumeController;
        observer.volumeReceiver = new VolumeChangeObserver.VolumeBroadcastReceiver(observer, observer.handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        observer.context.registerReceiver(observer.volumeReceiver, filter);
        observer.registered = true;
        super.onResume();
    }

    /**
     * Tears down what the flow may have started, so pending timers, animations and the ASR request
     * stop acting on a stopped screen.
     */
    @Override
    public final void onStop() {
        super.onStop();
        Logger.d("MelraTroFragment", "onStop");
        // Setting the cancelled flag and cancelling the HTTP call together stop an ASR request in
        // flight.
        if (asrClient != null) {
            asrClient.cancelled = true;
            HttpClient call = asrClient.call;
            if (call != null) {
                call.cancel();
            }
        }
        // Cancelling the drop animation makes its listener skip playWillAudio.
        if (dropAnimator != null && dropAnimator.isRunning()) {
            dropAnimator.cancel();
            dropAnimator = null;
        }
        if (initCountdown != null) {
            initCountdown.cancel();
            initCountdown = null;
        }
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
        if (muteTimer != null) {
            muteTimer.cancel();
            muteTimer = null;
        }
        if (answerProgressTimer != null) {
            answerProgressTimer.cancel();
            answerProgressTimer = null;
        }
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        // Turns back the speaker routing chosen in onCreate when a headset was reported.
        if (headsetWorn) {
            VolumeChangeObserver observer = volumeController;
            Logger.d("VolumeChangeObserver", "setSpeakerOff");
            observer.audioManager.setSpeakerphoneOn(false);
            observer.audioManager.setMode(0);
        }
        // Puts back the volume read in playWillAudio, which may have been raised to
        // volumeThreshold.
        if (curVolumeSaved) {
            volumeController.setVolume(curVolume);
        }
        audioPlayer.stop();
        waveView.resetWave();
        recorder.stop();
    }

    /**
     * Posts the countdown digits through uiHandler: its runs 0, 1 and 2 send arg1 3, 2 and 1.
     */
    public TimerTask tickTask = new TimerTask() {
        @Override
        public final void run() {
            Message msg = new Message();
            msg.what = 1;
            if (tickCount == 0) {
                msg.arg1 = 3;
            } else if (tickCount == 1) {
                msg.arg1 = 2;
            } else if (tickCount == 2) {
                msg.arg1 = 1;
            }
            uiHandler.sendMessage(msg);
            tickCount++;
        }
    };

    /**
     * Switches from the countdown to playback: drops the text's bottom margin, updates the tips,
     * starts the drop animation, whose end starts the audio, and starts the play icon, which must
     * be an Animatable drawable.
     */
    public final void startPlayAudioAndShowAni() {
        Logger.i("MelraTroFragment", "startPlayAudioAndShowAni");
        LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        textLp.bottomMargin = 0;
        contentText.setLayoutParams(textLp);

        faceView.showTip(uiTips.kyc_will_listen_and_confirm);

        createDropAni();
        tipText.setText(uiTips.kyc_will_playing);
        playIcon.setImageResource(R.drawable.will_playing_anim);
        Drawable playAni = playIcon.getDrawable();
        ((Animatable) playAni).start();
    }

    /**
     * Grows the record area while lowering the answer block, then starts playback. It does nothing
     * once the fragment is detached, since the layout params it edits belong to its views.
     */
    public final void createDropAni() {
        if (!isAdded()) {
            Logger.w("MelraTroFragment", "createDropAni willFragemnt not added()!");
            return;
        }
        Logger.d("MelraTroFragment", "createDropAni");
        // 固定文本当前高度
        int textHeight = contentText.getHeight();
        Logger.d("MelraTroFragment", "height:" + textHeight);
        final ViewGroup.LayoutParams lp = contentText.getLayoutParams();
        lp.height = textHeight;
        contentText.setLayoutParams(lp);

        int marginBottom = ((RelativeLayout.LayoutParams) answerLayout.getLayoutParams()).bottomMargin;
        Logger.d("MelraTroFragment", "marginBottom=" + marginBottom);
        // Animates from 0 to the answer layout's bottom margin, shrinking that margin while the
        // record area grows by the same amount; e.g. a 300 px margin at value 120 gives margin 180
        // and record height 120.
        dropAnimator = ValueAnimator.ofInt(0, marginBottom);
        dropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) answerLayout.getLayoutParams();
                params.bottomMargin = marginBottom - currentValue;
                answerLayout.setLayoutParams(params);

                // 录音部分随之变高
                ViewGroup.LayoutParams lp2 = recordLayout.getLayoutParams();
                lp2.height = currentValue;
                recordLayout.setLayoutParams(lp2);
            }
        });
        dropAnimator.addListener(new Animator.AnimatorListener() {
            // Set by onAnimationCancel; Android also calls onAnimationEnd after a cancel, so this
            // flag keeps a cancelled drop from starting playback.
            public boolean cancelled;

            @Override
            public final void onAnimationStart(final Animator animation) {

            }

            @Override
            public final void onAnimationEnd(final Animator animation) {
                Logger.d("MelraTroFragment", "drop animator end!");
                if (cancelled) {
                    return;
                }
                playWillAudio();
            }

            @Override
            public final void onAnimationCancel(final Animator animation) {
                Logger.d("MelraTroFragment", "drop animator cancel!");
                cancelled = true;
            }

            @Override
            public final void onAnimationRepeat(final Animator animation) {

            }
        });
        dropAnimator.start();
    }

    /**
     * Starts prompt playback and, if recordVideo, video recording. Each playback step reports its
     * failure through playCallback and breaks out of the playback block, but the recording setup
     * after the block still runs.
     */
    public final void playWillAudio() {
        Logger.i("MelraTroFragment", "startPlayAudioInfo");
        curVolume = volumeController.getVolumePercent();
        curVolumeSaved = true;
        Logger.d("MelraTroFragment", "curVolume =" + curVolume);
        // e.g. a current volume of 30 with threshold 60 is raised to 60; onPlayFinish and onStop
        // restore 30.
        if (curVolume < volumeThreshold) {
            volumeController.setVolume(volumeThreshold);
        } else {
            Logger.i("MelraTroFragment", "current volume is satisfied,no need change.");
        }
        // -1 leaves the MediaPlayer's default stream; with a headset stream 0 is set explicitly
        // below.
        int stream = -1;
        if (headsetWorn) {
            stream = 0;
        }
        AudioPlayer.PlayCallback playCallback = new AudioPlayer.PlayCallback() {
            @Override
            public final void onPrepared(int duration) {
                Logger.d("MelraTroFragment", "audio prepared:" + duration);
                audioDuration = duration;
            }

            @Override
            public final void onStartPlay() {
                Logger.i("MelraTroFragment", "onStartPlay");
                EventReporter.getInstance().report(appContext, "willpage_play_enter", null, null);
                contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

                // 计算timer间隔
                int willTextLen = willText.length();
                long speed = audioDuration / willTextLen;
                Logger.d("MelraTroFragment", "len=" + willTextLen + ",speed=" + speed);
                // Only one scroll timer is created, so a second onStartPlay does not double the
                // highlight speed.
                if (scrollTimer == null) {
                    scrollTimer = new TickTimer();
                    scrollTimer.schedule(screenshotTask, 0L, speed);
                }
                audioPlaying = true;
            }

            @Override
            public final void onPrepareError(String msg, String msg2) {
                Logger.e("MelraTroFragment", "onPrepareError:" + msg + "," + msg2);
                EventReporter.getInstance().report(appContext, "willpage_play_prepare_exception", msg + ";" + msg2, null);
                if (resultCallback != null) {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.domain = "WBFaceErrorDomainNativeProcess";
                    errorInfo.code = "41103";
                    errorInfo.reason = "\u64ad\u62a5\u97f3\u9891\u6587\u4ef6\u52a0\u8f7d\u5931\u8d25";
                    errorInfo.description = msg + "," + msg2;
                    resultCallback.onError(errorInfo);
                }
            }

            @Override
            public final void onPlayError(String msg, String msg2) {
                Logger.e("MelraTroFragment", "onPlayError:" + msg + "," + msg2);
                audioPlaying = false;
                EventReporter.getInstance().report(appContext, "willpage_play_error", msg + ";" + msg2, null);
                if (resultCallback != null) {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.domain = "WBFaceErrorDomainNativeProcess";
                    errorInfo.code = "41104";
                    errorInfo.reason = "\u9ea6\u514b\u98ce\u88ab\u5360\u7528\uff0c\u97f3\u9891\u64ad\u62a5\u5931\u8d25";
                    errorInfo.description = msg + "," + msg2;
                    resultCallback.onError(errorInfo);
                }
            }

            @Override
            public final void onPlayFinish() {
                Logger.i("MelraTroFragment", "onPlayFinish");
                audioPlaying = false;
                contentText.setHorizontalScrollBarEnabled(true);
                volumeController.setVolume(curVolume);
                String checkType = willType;
                if ("0".equals(checkType)) {
                    startDetectAnswerAndUpload();
                } else if ("1".equals(checkType)) {
                    startWillUpload();
                }
            }
        };
        // 释放旧的播放器
        if (audioPlayer.mediaPlayer != null) {
            Logger.w("WbAudioPlayer", "audioInfoPlayer already exist!");
            boolean playing = audioPlayer.mediaPlayer.isPlaying();
            try {
                if (playing) {
                    Logger.w("WbAudioPlayer", "audioInfoPlayer is already playing");
                    audioPlayer.mediaPlayer.stop();
                }
                audioPlayer.mediaPlayer.release();
                audioPlayer.mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.d("WbAudioPlayer", "init audioInfoPlayer:" + stream);
        audioPlayer.mediaPlayer = new MediaPlayer();
        // Completion and error events from MediaPlayer reach playCallback through these wrapper
        // listeners.
        audioPlayer.mediaPlayer.setOnErrorListener(new AudioPlayer.PlayErrorListener(audioPlayer, playCallback));
        audioPlayer.mediaPlayer.setOnCompletionListener(new AudioPlayer.PlayCompletionListener(audioPlayer, playCallback));
        if (stream >= 0) {
            audioPlayer.mediaPlayer.setAudioStreamType(stream);
        }
        audioPlayer.mediaPlayer.setLooping(false);
        playAudio:
        {
            // base64音频写入临时文件后播放
            try {
                // Decode, write to a temp file, then hand MediaPlayer the file descriptor;
                // deleteOnExit removes the file only when the VM exits.
                byte[] audioData = Base64.decode(willAudio, Base64.NO_WRAP);
                File file = File.createTempFile("question", ".wav");
                file.deleteOnExit();
                FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write(audioData);
                outputStream.close();
                FileInputStream inputStream = new FileInputStream(file);
                audioPlayer.mediaPlayer.setDataSource(inputStream.getFD());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("WbAudioPlayer", "audioInfoPlayer source error:" + e.getMessage());
                playCallback.onPrepareError("setDataSource error", e.toString());
                break playAudio;
            }
            try {
                // prepare is synchronous, so getDuration is valid right after it for onPrepared.
                audioPlayer.mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                playCallback.onPrepareError("prepare error", e.toString());
                break playAudio;
            }
            // onPrepared has to run before onStartPlay, because onStartPlay divides audioDuration
            // by the text length.
            playCallback.onPrepared(audioPlayer.mediaPlayer.getDuration());
            try {
                audioPlayer.mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                playCallback.onPlayError("start play error", e.toString());
                break playAudio;
            }
            playCallback.onStartPlay();
        }
        // Assigned even without video, since startDetectAnswerAndUpload reads recorder.audioConfig
        // to initialise a new PcmRecorder.
        recorder.audioConfig = audioConfig;
        if (recordVideo) {
            Context activity = getActivity();
            RecordCallback recordCallback = new RecordCallback() {
                @Override
                public final void onRecordResult(final boolean success) {
                    if (!success) {
                        reportRecordError();
                    }
                }
            };
            RecorderParam param = recorderParam;
            Logger.d("WbVideoAudioRecorder", "startRecordVideo");
            String separator = File.separator;
            // Videos go into a fixed cache subfolder whose old files are deleted first, each named
            // WILL_VID_ plus the current millis and .mp4.
            String basePath = activity.getCacheDir().getAbsolutePath() + separator + "abKycWillVideo";
            Logger.d("WbVideoAudioRecorder", "init basePath=" + basePath);
            File baseDir = new File(basePath);
            initPath:
            {
                if (!baseDir.exists()) {
                    // If the folder cannot be created, the break skips setting videoPath, which
                    // keeps its earlier value.
                    if (!baseDir.mkdir()) {
                        Logger.e("WbVideoAudioRecorder", "init mkdir error");
                        break initPath;
                    }
                } else {
                    Logger.i("WbVideoAudioRecorder", "base path exists,delete old files");
                    recorder.deleteOldFiles(baseDir);
                }
                recorder.videoPath = basePath + separator + "WILL_VID_" + System.currentTimeMillis() + ".mp4";
                Logger.i("WbVideoAudioRecorder", "init mVideoPath=" + recorder.videoPath);
            }
            // A PcmRecorder built here with recorderParam is the one startDetectAnswerAndUpload
            // later reuses.
            if (recorder.pcmRecorder == null) {
                recorder.pcmRecorder = new PcmRecorder(param);
            }
            // Starts the video on a helper thread; a false result is reported as code 41101
            // through reportRecordError.
            ThreadHelper.execute(new VideoAudioRecorder.StartVideoTask(recorder),
                    new VideoAudioRecorder.StartVideoCallback(recorder, recordCallback));
        }
    }

    /**
     * Times out a silent answer: after answerDurationMs, unless onVolumeChanged(false) cancels it
     * first, it stops the recorder and interrupts with code 41102. Its onTick is empty, so the
     * half-duration interval has no effect.
     */
    public final void createMuteTimer() {
        CountdownTask timer = new CountdownTask(answerDurationMs, answerDurationMs / 2L) {
            @Override
            public final void onTick(long millisUntilFinished) {

            }

            @Override
            public final void onFinish() {
                Logger.i("MelraTroFragment", "muteCtd finished!answer mute timeout\uff01");
                // 静默超时处理
                EventReporter.getInstance().report(appContext, "willpage_answer_mute_timeout", null, null);
                recorder.stop();
                if (resultCallback != null) {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.domain = "WBFaceErrorDomainNativeProcess";
                    errorInfo.code = "41102";
                    errorInfo.reason = "\u6ca1\u6709\u68c0\u6d4b\u5230\u9ea6\u514b\u98ce\u58f0\u97f3";
                    errorInfo.description = "MUTE last 5s,voice detect timeout!";
                    resultCallback.onInterrupt(errorInfo);
                }
            }
        };
        timer.start();
        muteTimer = timer;
    }

    /**
     * Moves from playback to answer recording: swaps the play icon for the wave, starts the mute
     * timeout, readies the PCM recorder and WAV encoder, starts the progress bar and starts volume
     * detection. If the recorder cannot be set up, it reports 41101 instead.
     */
    public final void startDetectAnswerAndUpload() {
        Logger.i("MelraTroFragment", "startDetectAnswerAndUpload");
        if (audioStopper != null) {
            audioStopper.stop();
        }
        faceView.showTip(uiTips.kyc_will_answer_question);
        tipText.setText(uiTips.kyc_will_detecting);
        ((Animatable) playIcon.getDrawable()).stop();
        playIcon.setVisibility(View.GONE);
        waveView.setVisibility(View.VISIBLE);
        waveView.resetBars();

        // 启动静默检测倒计时
        if (muteTimer == null) {
            createMuteTimer();
        }
        // 录音上报
        EventReporter.getInstance().report(appContext, "willpage_record_answer_start", null, null);
        Logger.i("WbVideoAudioRecorder", "startAudioRecord");
        // True when a PcmRecorder already exists, e.g. from video recording; otherwise the result
        // of initialising a new one from recorder.audioConfig.
        boolean answerTimerStarted = true;
        if (recorder.pcmRecorder == null) {
            recorder.pcmRecorder = new PcmRecorder();
            AudioConfig config = recorder.audioConfig;
            answerTimerStarted = recorder.pcmRecorder.initAudioRecord(false, config.sampleRate, config.channelConfig, config.audioSource);
        }
        if (answerTimerStarted) {
            if (recorder.wavEncoder == null) {
                recorder.wavEncoder = new PcmWavEncoder(recorder.audioConfig);
            }
            recorder.audioRecording = true;

            Logger.d("MelraTroFragment", "startAnswerProgressBar");
            setProgressbarPosition();
            answerProgress.setVisibility(View.VISIBLE);
            // 计数器
            if (answerProgressTimer == null) {
                // 10 ms ticks drive the bar: e.g. answerDurationMs 5000 with 3000 ms left gives
                // 100 * 2000 / 5000 = 40 percent.
                CountdownTask timer = new CountdownTask(answerDurationMs, 10L) {
                    @Override
                    public final void onTick(long millisUntilFinished) {
                        int p = (int) (100 * (answerDurationMs - millisUntilFinished) / answerDurationMs);
                        answerProgress.setProgress(p);
                    }

                    @Override
                    public final void onFinish() {
                        answerProgress.setProgress(100);
                    }
                };
                timer.start();
                answerProgressTimer = timer;
            }

            // 开始音量检测
            Logger.i("WbVideoAudioRecorder", "startAudioDetected\uff1a" + audioLevel);
            // Sets this fragment as the recorder's VAD listener and links the recorder's PCM
            // listener, then starts the detector by resetting its state fields and stamping the
            // start time.
            recorder.vadListener = this;
            PcmRecorder pcmRecorder = recorder.pcmRecorder;
            if (pcmRecorder != null) {
                pcmRecorder.pcmListener = recorder.pcmListener;
            }
            VolumeDetector detector = new VolumeDetector(audioLevel, answerDurationMs, answerWaitMs, recorder.volumeListener);
            recorder.volumeDetector = detector;
            Logger.d("VolumeDetector", "start");
            detector.startTime = System.currentTimeMillis();
            detector.stopped = false;
            detector.detecting = true;
            detector.voiceFound = false;
            detector.muteDetecting = true;
            recorder.volumeDetecting = true;
        } else {
            // The failure path reports the event and the 41101 error; no progress bar or detector
            // is started.
            EventReporter.getInstance().report(appContext, "willpage_record_answer_start_failed", null, null);
            reportRecordError();
        }
    }

    /**
     * Places the progress bar's top 20 dp above the answer layout's bottom; e.g. a 400 px layout
     * at density 3 gives a top margin of 400 - 60 = 340 px.
     */
    public final void setProgressbarPosition() {
        // 设置位置
        Logger.d("MelraTroFragment", "setProgressbarPosition");
        int h = answerLayout.getHeight() - ImageUtils.dp2px(appContext, 20);
        FrameLayout.LayoutParams pLp = (FrameLayout.LayoutParams) answerProgress.getLayoutParams();
        pLp.setMargins(pLp.leftMargin, h, pLp.rightMargin, pLp.bottomMargin);
        answerProgress.setLayoutParams(pLp);
    }

    /**
     * Called on system volume changes. Unless skipVolumeCheck is set, lowering the volume to
     * volumeLimit or below while the prompt plays interrupts with code 41106; changes outside
     * playback are ignored.
     */
    @Override
    public final void onVolumeChanged(final float volume) {
        if (skipVolumeCheck) {
            return;
        }
        Logger.d("MelraTroFragment", "check play audio Volume:" + volume);
        if (audioPlaying) {
            if (volume <= volumeLimit) {
                Logger.e("MelraTroFragment", "lower than threshold!");
                if (resultCallback != null) {
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.domain = "WBFaceErrorDomainNativeProcess";
                    errorInfo.code = "41106";
                    errorInfo.reason = "\u64ad\u62a5\u97f3\u91cf\u592a\u4f4e\uff0c\u7528\u6237\u4e3b\u52a8\u9000\u51fa";
                    errorInfo.description = "\u64ad\u62a5\u97f3\u91cf\u592a\u4f4e\uff0c\u7528\u6237\u4e3b\u52a8\u9000\u51fa";
                    resultCallback.onInterrupt(errorInfo);
                }
            }
        }
    }

    /**
     * For willType "1": after uploadDurationMs it stops any video and posts a result with no will
     * result, index or audio, only the screenshot. The timer is created once.
     */
    public final void startWillUpload() {
        Logger.i("MelraTroFragment", "startWillUpload");
        if (uploadTimer == null) {
            CountdownTask timer = new CountdownTask(uploadDurationMs, uploadDurationMs / 2L) {
                @Override
                public final void onTick(long millisUntilFinished) {

                }

                @Override
                public final void onFinish() {
                    // 播报结束后开启延时等待，上报数据
                    if (recordVideo) {
                        recorder.stopVideo();
                    }
                    // screenshot is read when the posted task runs, not when the timer finishes.
                    TaskRunner.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (resultCallback != null) {
                                resultCallback.onResult(null, null, null, screenshot);
                            }
                        }
                    });
                }
            };
            timer.start();
            uploadTimer = timer;
        }
    }

    /**
     * Ends the answer: stops video and audio recording, takes the WAV as base64, and either starts
     * another ASR round or reports the final result with the audio.
     */
    @Override
    public final void onVadFinished(final int reason) {
        Logger.d("MelraTroFragment", "onVadFinished:" + reason);
        EventReporter.getInstance().report(appContext, "willpage_record_answer_end", null, null);
        if (recordVideo) {
            recorder.stopVideo();
        }
        // 停止录音并取出音频
        recorder.audioRecording = false;
        recorder.volumeDetecting = false;
        PcmRecorder pcmRecorder = recorder.pcmRecorder;
        if (pcmRecorder != null) {
            pcmRecorder.stop();
        }
        PcmWavEncoder wavEncoder = recorder.wavEncoder;
        // A missing encoder counts as an empty recording. The empty case reports 41101 but does
        // not return, so the branches below still run with an empty string.
        String audioBase64 = wavEncoder != null ? wavEncoder.getWavBase64() : "";
        if (TextUtils.isEmpty(audioBase64)) {
            Logger.e("MelraTroFragment", "record failed!");
            EventReporter.getInstance().report(appContext, "willpage_record_answer_failed", null, null);
            if (resultCallback != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.domain = "WBFaceErrorDomainNativeProcess";
                errorInfo.code = "41101";
                errorInfo.reason = "\u97f3\u9891\u5f55\u5236\u4e2d\u51fa\u9519";
                errorInfo.description = "\u97f3\u9891\u5f55\u5236\u4e2d\u51fa\u9519";
                resultCallback.onError(errorInfo);
            }
        }
        Logger.d("MelraTroFragment", "audio len=" + audioBase64.length());
        // e.g. maxAsrCount 2: rounds 0 and 1 go to ASR, while round 2 skips ASR and reports "0"
        // with the audio.
        if (asrIndex < maxAsrCount) {
            Logger.d("MelraTroFragment", "startWillAsr");
            // Shows the ASR wait state: hides the progress bar and wave and shows the ASR spinner,
            // posted through TaskRunner.
            TaskRunner.post(new Runnable() {
                @Override
                public final void run() {
                    faceView.showTip(uiTips.kyc_will_asr_wait_tip);
                    answerProgress.setVisibility(View.GONE);
                    waveView.resetWave();
                    waveView.setVisibility(View.GONE);
                    willProgress.setVisibility(View.VISIBLE);
                }
            });
            if (resultCallback != null) {
                resultCallback.onAsrStart();
            }
            // Captured as a string so each callback reports the round this request was made for.
            final String asrIdx = String.valueOf(asrIndex);
            asrClient = new WillAsrRequest(asrBitrate);
            asrClient.requestAsr(appContext, sampleRate, audioBase64, asrIdx, new AsrCallback() {
                @Override
                public final void onCancel() {
                    faceView.onAsrCancel();
                }

                @Override
                public final void onSuccess() {
                    Logger.d("MelraTroFragment", "onAsrSuccess");
                    reportAnswer("1", asrIdx);
                }

                @Override
                public final void onError(boolean isContinue, ErrorInfo errorInfo) {
                    // Detaches the recorder's video callback before reporting; with isContinue the
                    // flow ends through onComplete, otherwise the error is passed on.
                    Logger.d("WbVideoAudioRecorder", "cancelVideoCallback:" + recorder.pcmRecorder);
                    PcmRecorder videoRecorder = recorder.pcmRecorder;
                    if (videoRecorder != null) {
                        videoRecorder.videoCallback = null;
                    }
                    if (isContinue) {
                        if (resultCallback != null) {
                            resultCallback.onComplete();
                        }
                        return;
                    }
                    // 中断，回调错误
                    if (resultCallback != null) {
                        resultCallback.onError(errorInfo);
                    }
                }

                @Override
                public final void onFailure(HttpClient.ErrorType errorCode, int errorCode2, String errorMsg) {
                    if (resultCallback != null) {
                        String domain = "WBFaceErrorDomainCompareNetwork";
                        String code = "51100";
                        String msg = "\u7f51\u7edc\u5f02\u5e38";
                        resultCallback.onError(ErrorInfo.create(domain, code, msg, errorCode + "," + errorCode2 + "," + errorMsg));
                    }
                }
            });
        } else {
            Logger.d("MelraTroFragment", "last asr");
            TaskRunner.post(new Runnable() {
                @Override
                public final void run() {
                    waveView.resetWave();
                    waveView.setVisibility(View.GONE);
                }
            });
            reportResult("0", String.valueOf(asrIndex), audioBase64);
        }
    }

    /**
     * Used when video or answer recording fails to start; both report code 41101.
     */
    public final void reportRecordError() {
        if (resultCallback != null) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.domain = "WBFaceErrorDomainNativeProcess";
            errorInfo.code = "41101";
            errorInfo.reason = "\u97f3\u9891\u5f55\u5236\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u907f\u514d\u9ea6\u514b\u98ce\u88ab\u5360\u7528";
            errorInfo.description = "\u97f3\u9891\u5f55\u5236\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u907f\u514d\u9ea6\u514b\u98ce\u88ab\u5360\u7528";
            resultCallback.onError(errorInfo);
        }
    }

    /**
     * Used on ASR success, where the result carries no audio.
     */
    public final void reportAnswer(final String willResult, final String log) {
        reportResult(willResult, log, null);
    }

    /**
     * Posts the result through TaskRunner; screenshot is read when the task runs, so a capture
     * that finishes before then is included.
     */
    public final void reportResult(final String willResult, final String asrIdx, final String audioBase64) {
        TaskRunner.post(new Runnable() {
            @Override
            public final void run() {
                if (resultCallback != null) {
                    resultCallback.onResult(willResult, asrIdx, audioBase64, screenshot);
                }
            }
        });
    }

    /**
     * Mute reports before any voice show a prompt text; the first non-mute report clears it,
     * cancels the mute timeout and sets voiceDetected, after which mute reports are ignored.
     */
    @Override
    public final void onVolumeChanged(final boolean isMute) {
        Logger.d("MelraTroFragment", "onVolumeChanged:" + isMute);
        if (isMute) {
            // 说话提示
            if (voiceDetected) {
                return;
            }
            TaskRunner.post(new Runnable() {
                @Override
                public final void run() {
                    faceView.showText("\u8bf7\u5927\u58f0\u8bf4\u8bdd");
                }
            });
            return;
        }
        TaskRunner.post(new Runnable() {
            @Override
            public final void run() {
                faceView.showText("");
            }
        });
        if (muteTimer != null) {
            muteTimer.cancel();
            muteTimer = null;
            Logger.d("MelraTroFragment", "detect voice,cancel mute cdt!");
        }
        if (!voiceDetected) {
            voiceDetected = true;
        }
    }

    /**
     * Maps the volume to a 0 to 1 wave amplitude: the integer part is divided by 28 and capped at
     * 1, e.g. 14.9 gives 14 / 28 = 0.5 and 42 gives 1.5, clamped to 1. postInvalidate lets the
     * redraw be requested from any thread.
     */
    @Override
    public final void onVolume(final double volume) {
        Logger.d("MelraTroFragment", "onVolume:" + volume);
        // 更新波浪音量
        WaveView view = waveView;
        float amplitude = (int) volume / 28.0F;
        view.amplitude = amplitude;
        view.amplitude = amplitude > 1.0F ? 1.0F : amplitude;
        view.updateAmplitude();
        view.postInvalidate();
    }

    /**
     * 预览帧转bitmap并缩放到目标大小，再与背景截图合成
     */
    public static void processPreviewPic(WillFragment fragment, byte[] frameData) {
        // Static so PreviewPicTask can run it with a fragment. It converts the raw frame to an
        // encoded image at previewWidth x previewHeight, decodes it and stretches it to the target
        // size; e.g. 480 x 640 to 720 x 1280 scales by 1.5 and 2. If decoding fails, previewBitmap
        // keeps its previous value and composition is still attempted.
        Logger.d("MelraTroFragment", "getPreviewPic");
        byte[] imageData = ImageProcessor.convert(ImageProcessor.getFormat(), frameData, fragment.previewWidth, fragment.previewHeight, false);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //固定宽高缩放
            float dw = fragment.previewTargetWidth / (float) width;
            float dh = fragment.previewTargetHeight / (float) height;
            Matrix matrix = new Matrix();
            matrix.postScale(dw, dh);
            fragment.previewBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        fragment.composeBitmaps();
    }

    /**
     * Capture through the decor view's drawing cache, run on the executor; the cache is copied
     * before being disabled, and the copy is then composed with the preview.
     */
    public final void bitmapScreenshot(final View decorView) {
        Logger.d("MelraTroFragment", "bitmapScreenshot");
        captureStarted = true;
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                decorView.setDrawingCacheEnabled(true);
                Bitmap bmp = decorView.getDrawingCache();
                bgBitmap = Bitmap.createBitmap(bmp);
                decorView.setDrawingCacheEnabled(false);
                composeBitmaps();
            }
        });
    }

    /**
     * Builds the final screenshot: the window capture with a circle showing the scaled preview.
     * Both inputs are needed, so the second of the two to arrive does the work.
     */
    public final void composeBitmaps() {
        if (bitmapWorking) {
            Logger.d("MelraTroFragment", "is working,return");
            return;
        }
        Logger.d("MelraTroFragment", "bitmapTogether");
        if (bgBitmap == null || previewBitmap == null) {
            Logger.w("MelraTroFragment", "preview or bg is null!");
            return;
        }
        bitmapWorking = true;
        int width = bgBitmap.getWidth();
        int height = bgBitmap.getHeight();
        //全屏预览
        Bitmap showBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(showBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(previewBitmap, previewOffsetX, previewOffsetY, null);
        canvas.save();
        canvas.restore();

        Bitmap previewShader = Bitmap.createBitmap(showBitmap);

        // Circle in pixels: e.g. a 1080 px wide capture, density 3 and circleTop 300 give cx 540,
        // radius 744 and cy 300 + 24 + 744 = 1068; width / 2 is integer division.
        float cx = width / 2;
        float radius = 248 * density;
        float cy = circleTop + density * 8 + radius;
        Logger.d("MelraTroFragment", "bitmap size:" + width + "," + height + "," + cx + "," + cy + "," + radius);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bmp);
        canvas2.drawBitmap(bgBitmap, 0, 0, null);
        Paint pt = new Paint();
        // The shader paints the preview layer pixel for pixel, so the circle shows exactly the
        // preview beneath it over the background capture.
        pt.setShader(new BitmapShader(previewShader, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        pt.setAntiAlias(true);
        // 在背景截图上画出圆形预览区域
        canvas2.drawCircle(cx, cy, radius, pt);
        canvas2.save();
        canvas2.restore();

        // 合成图转字符串
        screenshot = ImageUtils.bitmapToBase64(bmp);
    }

    /**
     * Each run posts one what=2 message; scrollHandler does the highlighting, scrolling and
     * screenshot timing.
     */
    public TimerTask screenshotTask = new TimerTask() {
        @Override
        public final void run() {
            Message msg = new Message();
            msg.what = 2;
            scrollHandler.sendMessage(msg);
        }
    };

    /**
     * Chooses the capture path: PixelCopy from Android 8.0 (API 26), the drawing cache before
     * that. Nothing happens when needScreenshot is false or the fragment has no activity.
     */
    public final void screenshotView() {
        if (needScreenshot) {
            if (!isAdded() || getActivity() == null) {
                Logger.w("MelraTroFragment", "screenshotView willFragemnt not added() or is null!");
                return;
            }
            Logger.d("MelraTroFragment", "screenshotView");
            final View decorView = getActivity().getWindow().getDecorView();
            int apiVersion = android.os.Build.VERSION.SDK_INT;
            if (apiVersion >= Build.VERSION_CODES.O) {
                Logger.d("MelraTroFragment", "use pixelCopy");
                pixelCopyScreenshot(decorView);
            } else {
                Logger.d("MelraTroFragment", "use self screenshot");
                bitmapScreenshot(decorView);
            }
        } else {
            Logger.w("MelraTroFragment", "no need screenshot!");
        }
    }

    /**
     * Copies the window's pixels into a bitmap the size of the decor view. On success that plain
     * copy becomes the screenshot without preview compositing; on failure it falls back to
     * bitmapScreenshot. The Handler is bound to the calling thread's looper and receives the
     * result.
     */
    public final void pixelCopyScreenshot(final View decorView) {
        if (decorView == null) {
            Logger.w("MelraTroFragment", "pixelCopyScreenshot view is null!");
            return;
        }
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.O) {
            final Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            Logger.d("MelraTroFragment", "bitmap size:" + decorView.getWidth() + "," + decorView.getHeight());
            try {
                PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public final void onPixelCopyFinished(int copyResult) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            Logger.d("MelraTroFragment", "PixelCopy SUCCESS!");
                            screenshot = ImageUtils.bitmapToBase64(bitmap);
                        } else {
                            Logger.w("MelraTroFragment", "PixelCopy FAILED!");
                            bitmapScreenshot(decorView);
                        }
                    }
                };
                Handler handler = new Handler();
                PixelCopy.request(getActivity().getWindow(), bitmap, listener, handler);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("MelraTroFragment", "PixelCopy FAILED!" + e.toString());
            }
        }
    }

    /**
     * 计算文本自动滚动参数
     */
    public final void calTextAutoMoveParams() {
        //逐行记录起始位置和行高，计算完整显示的行数
        int textLines = contentText.getLineCount();
        //矩形框高度
        int textRectHeight = contentText.getHeight();
        // Font metrics come from a separate 16 dp paint, not the TextView's own paint, and only
        // serve the partial-last-line test below.
        Paint p = new Paint();
        p.setTextSize(ImageUtils.dp2px(getActivity(), 16));
        Paint.FontMetrics fm = p.getFontMetrics();
        Logger.d("MelraTroFragment", "calTextAutoMoveParams font metrics:" + fm.top + "," + fm.bottom + "," + fm.ascent + "," + fm.descent + "," + fm.leading + ",height1:" + (fm.top - fm.bottom) + ",height2:" + (fm.descent - fm.ascent));

        int lineH = 0;
        int completeShowLines = 0;//完整显示行数,从第一行开始
        Layout layout = contentText.getLayout();
        Rect bounds = new Rect();
        // One entry per laid-out line; the layout must exist, which holds once the text has been
        // shown.
        lineStarts = new int[layout.getLineCount()];
        lineHeights = new int[layout.getLineCount()];
        for (int line = 0; line < layout.getLineCount(); line++) {
            int start = layout.getLineStart(line);
            int end = layout.getLineEnd(line);
            lineStarts[line] = start;
            layout.getLineBounds(line, bounds);
            lineHeights[line] = bounds.height();
            //最后一行的行高取上一行的
            if (line == layout.getLineCount() - 1) {
                int lastIndex = line - 1;
                if (lastIndex >= 0) {
                    int lastLineHeight = lineHeights[lastIndex];
                    lineHeights[line] = lastLineHeight;
                }
            }

            int curRemainH = textRectHeight - lineH;
            lineH += bounds.height();
            if (lineH >= textRectHeight) {
                //最后一行，特殊处理，计算大概有一半就可以显示出来，算可显示
                double halfHeight = fm.descent / 2f;
                double adjustedHeight = (fm.descent - fm.ascent - halfHeight);
                Logger.d("MelraTroFragment", "calTextAutoMoveParams remainH:" + curRemainH + "," + halfHeight + "," + adjustedHeight);
                if (curRemainH > adjustedHeight) {
                    completeShowLines++;
                }
            } else {
                completeShowLines++;
            }

            Logger.d("MelraTroFragment", "calTextAutoMoveParams  line" + line + " text info: (" + start + "," + end + ")" + contentText.getText().subSequence(start, end) + ",lineWidth:" + layout.getLineWidth(line));
            Logger.d("MelraTroFragment", "calTextAutoMoveParams  line" + line + " font info:d-a:" + (layout.getLineDescent(line) - layout.getLineAscent(line)) + ",b-t:" + (layout.getLineBottom(line) - layout.getLineTop(line)) + ",bounds=" + bounds);
        }
        Logger.d("MelraTroFragment", "calTextAutoMoveParams tv lines=" + textLines + ",tvH=" + textRectHeight + ",completeShowLine=" + completeShowLines);
        if (textLines == completeShowLines) {
            Logger.d("MelraTroFragment", "calTextAutoMoveParams no need auto move");
            autoMoveLines = 0;
        } else if (textLines > completeShowLines) {
            Logger.d("MelraTroFragment", "calTextAutoMoveParams check if need auto move");
            autoMoveLines = textLines - completeShowLines;
            Logger.d("MelraTroFragment", "calTextAutoMoveParams need auto move\uff1a" + autoMoveLines);
            scrollLineIndex = completeShowLines;
            updateNextScrollLine();
        }
    }

    /**
     * 高亮已播报的文字
     */
    public final void drawKalaOkText() {
        // Rebuilds the whole prompt as a new SpannableString on every tick, bolding and colouring
        // characters 0 up to displayedCharCount, e.g. 12 highlights the first 12. scrollHandler
        // stops before the count passes the text length, keeping the span end in range.
        if (!isAdded()) {
            Logger.w("MelraTroFragment", "drawKalaOkText willFragemnt not added()!");
            return;
        }
        // 绘制文字
        SpannableString ss = new SpannableString(willText);
        int color = getResources().getColor(R.color.will_highlight_text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, displayedCharCount, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(foregroundColorSpan, 0, displayedCharCount, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentText.setText(ss);
        // Replacing the text resets its scroll, so the position saved after the last scroll
        // animation is applied again.
        contentText.setScrollY(scrollPosition);
    }
}
