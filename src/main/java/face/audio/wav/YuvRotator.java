/*
 * Rotates a semi-planar YUV 4:2:0 frame by 90 degrees and returns a new array whose image is
 * height wide and width tall. The frame is a width×height luma plane followed by width×height/2
 * bytes of interleaved two-byte chroma pairs.
 */
package face.audio.wav;

public final class YuvRotator {

    /**
     * 顺时针旋转 90 度
     */
    public static byte[] rotateClockwise(byte[] yuv, int width, int height) {
        // 旋转后的数据
        byte[] rotatedData = new byte[width * height * 3 / 2];

        int i = 0;
        // Each source column, read bottom to top, becomes one output row; with width 4 and height
        // 2 the output starts yuv[4], yuv[0].
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                rotatedData[i++] = yuv[y * width + x];
            }
        }

        // Chroma is filled backwards from the last index, taking the right-hand pairs first;
        // writing x before x-1 keeps each pair's byte order.
        i = width * height * 3 / 2 - 1;
        for (int x = width - 1; x > 0; x -= 2) {
            for (int y = 0; y < height / 2; y++) {
                rotatedData[i--] = yuv[width * height + y * width + x];
                rotatedData[i--] = yuv[width * height + y * width + (x - 1)];
            }
        }
        return rotatedData;
    }

    /**
     * 逆时针旋转 90 度
     */
    public static byte[] rotateCounterClockwise(byte[] yuv, int width, int height) {
        byte[] rotatedData = new byte[width * height * 3 / 2];
        int i = 0;
        for (int x = width - 1; x >= 0; x--) {
            for (int y = 0; y < height; y++) {
                rotatedData[i++] = yuv[y * width + x];
            }
        }
        // i continues from width*height, so chroma follows the luma directly, and each pair is
        // copied in its original order.
        for (int x = width - 1; x > 0; x = x - 2) {
            for (int y = 0; y < height / 2; y++) {
                rotatedData[i++] = yuv[(width * height) + (y * width) + x - 1];
                rotatedData[i++] = yuv[(width * height) + (y * width) + x];
            }
        }
        return rotatedData;
    }
}
