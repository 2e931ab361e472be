/*
 * Renders text as a QR code bitmap with ZXing and can place a logo over its center. Both
 * generators ask QRCodeWriter for a square BitMatrix with UTF-8 text, error-correction level H and
 * a one-module margin. They then copy it pixel by pixel into an ARGB_8888 bitmap, black where a
 * module is set and white elsewhere. createQrCodeWithLogo sizes the code from the display width
 * and hands it to overlayBitmap. overlayBitmap draws the background and the scaled logo into a new
 * bitmap.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QrCodeUtil {

    //生成二维码
    public static Bitmap createQrCode(String content) {
        // Always 500 by 500 pixels.
        return generateQrCode(content,500);
    }

    /**
     * 生成原生二维码
     * @param size 二维码的尺寸
     */
    public static Bitmap generateQrCode(String content, int size) {
        // A WriterException from ZXing makes the method return null; other exceptions are not
        // caught here.
        try {
            Hashtable hints = new Hashtable();
            // 设置字符集编码类型
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置二维码的容错性
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置二维码边的空度，非负数
            hints.put(EncodeHintType.MARGIN, 1);

            // 开始利用二维码数据创建Bitmap图片，分别设为黑（0xFF000000）白（0xFFFFFFFF）两色
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, size, size, hints);
            int width = size;
            int height = size;
            // Row-major buffer matching setPixels with stride width: at size 500, module (3, 2)
            // lands at index 2 * 500 + 3 = 1003.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成带LOGO的二维码
     */

    public static Bitmap createQrCodeWithLogo(Context mContext, String content, Bitmap logo){
        try {
            // Null or empty content returns null before any encoding.
            if (content == null || "".equals(content)) {
                return null;
            }

            // Divides before multiplying, so a 1080-pixel display gives 1080 / 5 * 3 = 648. The
            // context must be an Activity; any other type throws here, and the catch below returns
            // null.
            int width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth() / 5 * 3;

            Map<EncodeHintType, Object> hints = new HashMap<>();
            // 设置字符集编码类型
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置二维码的容错性
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置二维码边的空度，非负数
            hints.put(EncodeHintType.MARGIN, 1);

            // 开始利用二维码数据创建Bitmap图片，分别设为黑（0xFF000000）白（0xFFFFFFFF）两色
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, width, hints);
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            if(logo!=null) {
                return overlayBitmap(bitmap,logo);
            }else {
                return bitmap;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 叠加图片
     */
    public static Bitmap overlayBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        // A missing or zero-size background returns null; a missing or zero-size logo returns the
        // background bitmap itself rather than a copy.
        if (backBitmap == null) {
            return null;
        }
        if (frontBitmap == null) {
            return backBitmap;
        }
        int backWidth = backBitmap.getWidth();
        int backHeight = backBitmap.getHeight();
        int frontWidth = frontBitmap.getWidth();
        int frontHeight = frontBitmap.getHeight();
        if (backWidth == 0 || backHeight == 0) {
            return null;
        }
        if (frontWidth == 0 || frontHeight == 0) {
            return backBitmap;
        }
        //计算缩放比例
        float logoScaleSize = (backWidth * 2.0f / 9) / frontWidth;
        Bitmap bitmap = Bitmap.createBitmap(backWidth, backHeight, Bitmap.Config.ARGB_8888);
        try
        {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(backBitmap, 0, 0, null);
            //logo图片显示在二维码图的正中间
            canvas.scale(logoScaleSize, logoScaleSize, backWidth / 2, backHeight / 2);
            // The offsets center the unscaled logo, and because the scale is taken about the
            // canvas center, the scaled logo stays centered too.
            canvas.drawBitmap(frontBitmap, (backWidth - frontWidth) / 2, (backHeight - frontHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}
