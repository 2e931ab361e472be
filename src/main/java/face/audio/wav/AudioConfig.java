/*
 * Mutable holder for camera preview and audio recording settings; bufferSize is computed once from
 * the default width and height, so later changes to width or height leave it unchanged.
 */
package face.audio.wav;

/*
*定义录制音频需要的参数
* */
public final class AudioConfig {

    //相机旋转角度
    public int rotation;

    public int width = 640;
    public int height = 480;

    //相机预览回调bufferSize
    public int bufferSize = (int) (width * height * 2.1f);

    //相机预览帧率
    public int frameRate = 25;

    //声道数目
    public int channelCount = 1;
    //录制采样率
    public int sampleRate = 16000;
    //wav头记录的帧率，通常应该与录制的帧率保持一致
    public int wavSampleRate = 16000;
    //位深
    public int encoding = 1;


}
