/*
 * Reads and sets the volume of one audio stream, switches audio routing when an external output is
 * attached, and relays system volume-change broadcasts to a listener. The observer keeps
 * streamType, which starts as STREAM_MUSIC and may be changed by setSpeakerOn. As a result,
 * getVolumePercent and setVolume act on whichever stream was chosen last. VolumeReceiver holds the
 * observer weakly and, for each matching broadcast, reads the ratio through getVolumePercent and
 * passes it to the listener.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import vendor.face.support.base.logging.api.Logger;

/**
 * 声音大小变化
 */
public final class VolumeChangeObserver {
    public Context context;
    public AudioManager audioManager;

    public VolumeListener listener;
    public VolumeReceiver receiver;
    /**
     * This is the stream used by getVolumePercent and setVolume. setSpeakerOn sets it to 0 when an
     * external output is found and back to STREAM_MUSIC otherwise.
     */
    public int streamType = AudioManager.STREAM_MUSIC;
    public boolean speakerOn = false;

    public VolumeChangeObserver(Context context) {
        this.context = context;
        // The AudioManager is looked up from the application context, while the context that was
        // passed in is still kept in the field.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取当前音量占最大音量的比例，保留一位小数
     */
    public final float getVolumePercent() {
        if (audioManager == null) {
            Logger.error("VolumeChangeObserver", "getCurrentMusicVolume:mAudioManager is null!");
            return 0f;
        }

        // These are fallback values: if the AudioManager calls throw, max stays 15 and current
        // stays 0, which gives 0.0.
        int M = 15;
        int S = 0;

        try {
            M = audioManager.getStreamMaxVolume(streamType);
            S = audioManager.getStreamVolume(streamType);//当前音量
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("VolumeChangeObserver", "cur=" + S + ",max=" + M);
        // Locale.US forces a dot as the decimal separator, so Float.parseFloat can read the
        // formatted text back. The ratio is rounded to one decimal; for example, current 7 of max
        // 15 is 0.4667, which formats as 0.5.
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        float percent = Float.parseFloat(df.format(S / (float) M));
        Logger.debug("VolumeChangeObserver", "percent=" + percent);
        return percent;
    }

    /**
     * floatVolume=0.0~1.0
     */
    public final boolean setVolume(float floatVolume) {
        Logger.info("VolumeChangeObserver", "set Volume:" + floatVolume);
        int M;

        // If audioManager is null or the call throws, max falls back to 15. With a null
        // audioManager the set call below then throws too, and the method returns false.
        try {
            M = audioManager.getStreamMaxVolume(streamType);
        } catch (Exception e) {
            M = 15;
            e.printStackTrace();
        }

        // The product is truncated toward zero; for example, max 15 at 0.5 gives 7. The input is
        // not clamped, and flag 0 asks for no volume UI or sound.
        int N = (int) (M * floatVolume);

        try {
            audioManager.setStreamVolume(streamType, N, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测到耳机、USB 或蓝牙输出设备时，切换到通话模式并打开扬声器
     */
    public final boolean setSpeakerOn() {
        Logger.debug("VolumeChangeObserver", "setSpeakerOn");
        boolean isEnablEar = false;
        // getDevices and AudioDeviceInfo need API 23. Older releases fall back to the wired, SCO
        // and A2DP checks on AudioManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            // Any one of these outputs is enough: wired headphones, wired headset, USB headset,
            // Bluetooth SCO, Bluetooth A2DP or a USB device. The loop stops at the first match.
            for (AudioDeviceInfo deviceInfo : audioDevices) {
                if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    isEnablEar = true;
                    break;
                } else if (deviceInfo.getType() == AudioDeviceInfo.TYPE_USB_HEADSET) {
                    isEnablEar = true;
                    break;
                } else if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    isEnablEar = true;
                    break;
                } else if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    isEnablEar = true;
                    break;
                } else if (deviceInfo.getType() == AudioDeviceInfo.TYPE_USB_DEVICE) {
                    isEnablEar = true;
                    break;
                }
            }
        } else {
            if (audioManager.isWiredHeadsetOn()) {
                isEnablEar = true;
            } else if (audioManager.isBluetoothScoOn()) {
                isEnablEar = true;
            } else if (audioManager.isBluetoothA2dpOn()) {
                isEnablEar = true;
            }
        }

        if (isEnablEar) {
            Logger.debug("VolumeChangeObserver", "earPhone is on,turn on speaker.");
            // These calls unmute the microphone, force the speakerphone on and enter communication
            // mode. streamType then becomes 0, so later volume reads and writes target that stream
            // instead of music.
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            streamType = 0;
            return true;
        }
        Logger.debug("VolumeChangeObserver", "speaker is on,no need more setting.");
        // Resetting streamType undoes an earlier switch to 0 once no external output remains.
        streamType = AudioManager.STREAM_MUSIC;
        return false;
    }

    //监听器
    public interface VolumeListener {
        void onVolumeChanged(float floatVolume);
    }

    //广播接收器
    public static final class VolumeReceiver extends BroadcastReceiver {
        static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
        static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
        /**
         * The weak reference means the receiver does not keep the observer alive. Once the
         * observer is collected, broadcasts are ignored.
         */
        public WeakReference<VolumeChangeObserver> observer;
        /**
         * This value is fixed at construction. Later changes to the observer's streamType do not
         * update this filter.
         */
        public int streamType;

        public VolumeReceiver(VolumeChangeObserver observer, int streamType) {
            this.observer = new WeakReference<>(observer);
            this.streamType = streamType;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Intents without the stream-type extra read as -1 and are dropped unless streamType
            // is -1. A missing observer or a null listener also drops the event.
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction()) && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == streamType) {
                VolumeChangeObserver volumeChangeObserver = observer.get();
                if (volumeChangeObserver != null) {
                    VolumeListener listener = volumeChangeObserver.listener;
                    if (listener != null) {
                        float floatVolume = volumeChangeObserver.getVolumePercent();
                        // Only non-negative ratios are forwarded. The null-AudioManager path
                        // returns 0, so it still reaches the listener.
                        if (floatVolume >= 0.0F) {
                            listener.onVolumeChanged(floatVolume);
                        }
                    }
                }
            }
        }
    }
}
