/*
 * Wraps the PCM bytes buffered in pcmStream in a 44-byte WAV header and returns header plus data
 * as a single-line Base64 string. The header takes only the sample rate from the AudioConfig,
 * through wavSampleRate. Channel count and bit depth are written as fixed values of 1 and 16.
 * pcmStream must be assigned before toWavBase64 is called; if it is null, a warning is logged and
 * an empty string is returned.
 */
package face.audio.wav;

import android.util.Base64;

import face.will.sdk.core.log.base.Logger;

import java.io.ByteArrayOutputStream;

public final class PcmWavEncoder {

    public boolean writeHeader = true;

    public ByteArrayOutputStream pcmStream;

    public AudioConfig config;

    public PcmWavEncoder(AudioConfig config) {
        this.writeHeader = true;
        this.config = config;
    }

    public final String toWavBase64() {
        if (pcmStream == null) {
            Logger.w("PcmAudioDataCallback", "fos already finished!");
            return "";
        }

        byte[] dataBytes = pcmStream.toByteArray();

        // Sized for the 44-byte header followed by every PCM byte.
        byte[] wavBytes = new byte[dataBytes.length + 44];

        if (writeHeader) {
            try {
                int totalByte = wavBytes.length;
                //channel 1
                int channel = 1;
                int bit = 16;
                int sampleRate = config.wavSampleRate;
                //byte rate
                int BitRate = (sampleRate * bit * channel) / 8;
                byte[] wavHeader = new byte[]{
                        'R', 'I', 'F', 'F',//chunkID       0B
                        (byte) (totalByte & 0xFF), (byte) ((totalByte >> 8) & 0xFF),//chunkSize   4B
                        (byte) ((totalByte >> 16) & 0xFF), (byte) ((totalByte >> 24) & 0xFF),
                        'W', 'A', 'V', 'E',//format               8B
                        'f', 'm', 't', ' ',//subChunk1ID           12B
                        16, 0, 0, 0,//subChunk1Size         16B
                        1, 0,//audioFormat          20B  1 = PCM
                        (byte) channel, 0,//numChannels 22B
                        (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff),
                        (byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff),//sampleRate 24B
                        (byte) (BitRate & 0xff), (byte) ((BitRate >> 8) & 0xff)
                        , (byte) ((BitRate >> 16) & 0xff), (byte) ((BitRate >> 24) & 0xff),//byteRate 28B
                        (byte) ((bit * channel) / 8), 0,//blockAlign 32B
                        ((byte) bit), 0,//bitsPerSample 34B
                        'd', 'a', 't', 'a',//subChunk2ID 36B
                        (byte) (dataBytes.length & 0xff), (byte) ((dataBytes.length >> 8) & 0xff),
                        (byte) ((dataBytes.length >> 16) & 0xff), (byte) ((dataBytes.length >> 24) & 0xff)//subChunk2Size 40B
                };
                // The header array is exactly 44 bytes, so the PCM data starts at offset 44.
                System.arraycopy(wavHeader, 0, wavBytes, 0, wavHeader.length);
                System.arraycopy(dataBytes, 0, wavBytes, wavHeader.length, dataBytes.length);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        // NO_WRAP keeps the Base64 output on one line with no inserted line breaks.
        return Base64.encodeToString(wavBytes, Base64.NO_WRAP);

    }

}
