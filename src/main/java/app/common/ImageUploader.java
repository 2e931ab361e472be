/*
 * Builds multipart upload requests that carry one image plus a fixed set of client fields, and
 * sends them through the API service's uploadImage call inside RxJava Observables. Each upload
 * method does its file work inside Observable.create, so nothing runs until subscription, and then
 * it runs on the subscribing thread; the emitted part list is flat-mapped into the network
 * Observable. Two methods first write a bitmap to a new jpg under the app's external files
 * directory. The other two pass the file through Luban, which compresses only when the filter
 * returns true. Every request ends by appending the common fields through buildRequestParts.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;

import app.util.DeviceInfo;
import app.util.FileUtil;
import app.util.NetworkUtil;
import app.util.SpUtil;
import app.ui.base.AppContext;
import network.ApiProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class ImageUploader {

    /**
     * Content type of the file part in all four upload methods, whatever format the source file
     * had.
     */
    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

    static {
        MediaType.parse("image/png");
    }

    public static MediaType getJpegMediaType() {
        return MEDIA_TYPE_JPEG;
    }

    /**
     * Adds the common fields to the caller's builder through addCommonFields and returns that part
     * list untouched; every upload method ends its request with this call.
     */
    public static List buildRequestParts(MultipartBody.Builder requestBodyBuilder) {
        //公共参数：
        List<MultipartBody.Part> parts = addCommonFields(requestBodyBuilder);
        return parts;
    }

    /**
     * Mutates the caller's builder, then builds it to read back every part added so far, including
     * any file and fileType parts. Callers must add their own parts first, because parts added to
     * the builder afterwards are missing from the returned list.
     */
    public static List<MultipartBody.Part> addCommonFields(MultipartBody.Builder requestBodyBuilder) {
        requestBodyBuilder.addFormDataPart("sysSource", "Android");
        requestBodyBuilder.addFormDataPart("channel", "App");
        requestBodyBuilder.addFormDataPart("clientIP", NetworkUtil.getClientIp());
        requestBodyBuilder.addFormDataPart("deviceId", DeviceInfo.getDeviceId());
        requestBodyBuilder.addFormDataPart("deviceToken", SpUtil.getString("PUSH_TOKEN"));
        // The version code is sent as decimal text, so version code 42 becomes the field value
        // "42".
        requestBodyBuilder.addFormDataPart("appVersion", DeviceInfo.getVersionCode() + "");
        requestBodyBuilder.addFormDataPart("merchantId", SpUtil.getString("MERCHANT_ID"));
        // The built MultipartBody is only a way to read back the accumulated parts; the body
        // itself is dropped and the list is what reaches uploadImage.
        MultipartBody fileParams = requestBodyBuilder.build();

        List<MultipartBody.Part> parts = fileParams.parts();
        return parts;
    }

    // 把图片解码后存为临时 jpg 文件再上传
    public static Observable<ResponseInfo<UploadImgBackBean>>
    uploadImageFile(final String path, final int fileType) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> e) throws Exception {
                // getExternalFilesDir returns null when external storage is unavailable;
                // getAbsolutePath then throws, and Observable.create delivers that exception to
                // the subscriber as onError.
                File storageDir = AppContext.getContext().getExternalFilesDir("sampleapp");
                File cacheFileDir = new File(storageDir.getAbsolutePath());
                if (!cacheFileDir.exists()) {
                    cacheFileDir.mkdirs();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                // Files written here stay in the directory after the upload; nothing in this class
                // deletes them.
                File file = new File(cacheFileDir, fileName);

                // The image at path is decoded and written to the new file; that file, not path
                // itself, is what gets uploaded.
                Bitmap bitmap = BitmapDecoder.decodeBitmap(path);
                FileUtil.saveBitmap(bitmap, file.getAbsolutePath());


                // Part order in the request follows the order of the add calls: file, fileType,
                // then the seven common fields.
                MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
                requestBodyBuilder.setType(MultipartBody.FORM);
                //增加附件
                requestBodyBuilder.addFormDataPart("file", file.getName(),
                        RequestBody.create(getJpegMediaType(), file));

                //额外参数
                requestBodyBuilder.addFormDataPart("fileType", fileType + "");

                List<MultipartBody.Part> parts = buildRequestParts(requestBodyBuilder);
                // One onNext followed by onComplete means each subscription sends exactly one
                // upload request.
                e.onNext(parts);
                e.onComplete();
            }
        })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(final List<MultipartBody.Part> list) throws Exception {
                        // flatMap waits for this inner Observable, so the upload's result, error
                        // or completion becomes the method's result even though the outer source
                        // has already completed.
                        return ApiProvider.getApiService().uploadImage(list);
                    }
                });
    }

    /**
     * Same flow as uploadImageFile, but the caller supplies the bitmap, so there is no decode
     * step.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadBitmap(final Bitmap bitmap, final int fileType) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> e) throws Exception {

                File storageDir = AppContext.getContext().getExternalFilesDir("sampleapp");
                File cacheFileDir = new File(storageDir.getAbsolutePath());
                if (!cacheFileDir.exists()) {
                    cacheFileDir.mkdirs();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(cacheFileDir, fileName);

                // The bitmap is captured when the Observable is built but written only at
                // subscription, so it must still be usable then; each subscription writes a new
                // file and sends a new request.
                FileUtil.saveBitmap(bitmap, file.getAbsolutePath());


                MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
                requestBodyBuilder.setType(MultipartBody.FORM);
                //增加附件
                requestBodyBuilder.addFormDataPart("file", file.getName(),
                        RequestBody.create(getJpegMediaType(), file));

                //额外参数
                requestBodyBuilder.addFormDataPart("fileType", fileType + "");

                List<MultipartBody.Part> parts = buildRequestParts(requestBodyBuilder);
                e.onNext(parts);
                e.onComplete();
            }
        })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(final List<MultipartBody.Part> list) throws Exception {
                        return ApiProvider.getApiService().uploadImage(list);
                    }
                });
    }

    /**
     * 压缩后上传图片：宽或高超过 4096，或文件大于 maxSize 时才压缩。
     * 通过完整解码图片取得宽高。
     *
     * @param path    图片路径
     * @param maxSize 最大的文件大小，与 File.length() 比较
     */
    public static Observable<ResponseInfo<UploadImgBackBean>>
    uploadCompressedImage(final String path, final int fileType, final long maxSize) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> e) throws Exception {
                MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
                requestBodyBuilder.setType(MultipartBody.FORM);
                File original = new File(path);

                // The original's length is read once before compression and captured by the
                // filter, so the size test concerns the original. File.length() is 0 for a missing
                // file, which never exceeds a non-negative maxSize.
                final long length = original.length();
                try {
                    List<File> files = Luban.with(AppContext.getContext())
                            .filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(final String path) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    final int height = bitmap.getHeight();
                                    final int width = bitmap.getWidth();
                                    // 4 * 1024 is 4096 pixels and the tests are strict, so a
                                    // 4096-pixel side alone never triggers compression but 4097
                                    // does. For example, a 3000x2000 image of 5,000,000 bytes with
                                    // maxSize 2,000,000 passes on size alone.
                                    if (height > 4 * 1024 || width > 4 * 1024
                                            || length > maxSize) {
                                        return true;
                                    }
                                    return false;
                                }
                            })
                            .load(original)
                            .get();
                    // Only one file is loaded, so the first entry is its result.
                    final File compressedFile = files.get(0);
                    Logger.d("=== 压缩后大小 %s", compressedFile.length());
                    // The part is named after the original file while its bytes come from Luban's
                    // result file.
                    requestBodyBuilder.addFormDataPart("file", original.getName(),
                            RequestBody.create(getJpegMediaType(),
                                    compressedFile));
                    //额外参数
                    requestBodyBuilder.addFormDataPart("fileType", fileType + "");
                } catch (final IOException ex) {
                    ex.printStackTrace();
                }
                // This runs after the try, so if Luban throws an IOException the request still
                // goes out, carrying the common fields but no file or fileType part.
                List<MultipartBody.Part> parts = buildRequestParts(requestBodyBuilder);
                e.onNext(parts);
                e.onComplete();
            }
        })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(final List<MultipartBody.Part> list) throws Exception {
                        return ApiProvider.getApiService().uploadImage(list);
                    }
                });
    }

    /**
     * 与 uploadCompressedImage 相同，但只解码图片边界来取得宽高。
     *
     * @param path    原来图片的路径
     * @param maxSize 最大的文件大小，与 File.length() 比较
     */

    public static Observable<ResponseInfo<UploadImgBackBean>>
    uploadCompressedImageByBounds(final String path,
                                  final int fileType, final long maxSize) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> e) throws Exception {
                MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
                requestBodyBuilder.setType(MultipartBody.FORM);
                File original = new File(path);

                final long length = original.length();
                try {
                    List<File> files = Luban.with(AppContext.getContext())
                            .filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(final String path) {
                                    // With inJustDecodeBounds set, decodeFile allocates no pixels
                                    // and fills only outWidth and outHeight. If the file cannot be
                                    // decoded both are -1, so only the size test can trigger
                                    // compression.
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(path, options);
                                    final int height = options.outHeight;
                                    final int width = options.outWidth;
                                    if (height > 4 * 1024 || width > 4 * 1024
                                            || length > maxSize) {
                                        return true;
                                    }
                                    return false;
                                }
                            })
                            .load(original)
                            .get();
                    final File compressedFile = files.get(0);
                    Logger.d("=== 压缩后大小 %s", compressedFile.length());
                    requestBodyBuilder.addFormDataPart("file", original.getName(),
                            RequestBody.create(getJpegMediaType(),
                                    compressedFile));
                    //额外参数
                    requestBodyBuilder.addFormDataPart("fileType", fileType + "");
                } catch (final IOException ex) {
                    ex.printStackTrace();
                }
                List<MultipartBody.Part> parts = buildRequestParts(requestBodyBuilder);
                e.onNext(parts);
                e.onComplete();
            }
        })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(final List<MultipartBody.Part> list) throws Exception {
                        return ApiProvider.getApiService().uploadImage(list);
                    }
                });
    }

}
