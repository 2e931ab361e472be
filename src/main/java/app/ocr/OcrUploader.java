/*
 * Drives one photo slot. configureImagePicker puts the shared picker in single-image mode and
 * opens the popup. The chosen action launches either the picker's camera screen or the system
 * gallery, and both results meet in onImageChosen, which previews the file, reports its path and
 * uploads it. The upload's Disposable is kept in a field so cancelRequest can drop it. The setters
 * must be called before the popup opens or the upload starts, because both read those fields at
 * that moment. Every callback is skipped while no callback is set.
 */
package app.ocr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.util.FileUtil;
import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView1;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

import app.common.ImageUploader;
import app.ui.base.ActivityResultCallback;
import app.ui.base.BaseActivity;
import h.n.b.network.BaseObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Controller of UploadPhotoView1: a tap on the view opens the photo popup (take photo / album),
 * the chosen image is shown and uploaded ({@code home/upload}, fileType = the side type), and the
 * callback hears each step. With auto-recognition on (the default), a bank card the server read
 * while storing the upload (backBean of the answer) is handed on through onOcrCardRecognized.
 * The model is OcrPresenter, the controller of UploadPhotoView.
 */
public final class OcrUploader {
    /**
     * These request codes are checked again in the result listeners, so a result that carries
     * another code is ignored.
     */
    private static final int REQUEST_CODE_TAKE = 101;
    private static final int REQUEST_CODE_SELECT = 202;
    /** fileType of a settlement (bank) card upload. */
    private static final int TYPE_BANK_CARD = 700;

    private final UploadPhotoView1 view;
    private UploadCallback callback;
    private Disposable disposable;
    /**
     * The fileType used when setSideType is never called. Any value other than TYPE_BANK_CARD
     * gives a non-card popup unless license mode is on.
     */
    private int sideType = 100;
    private boolean licenseMode;
    private boolean autoRecognize = true;

    public OcrUploader(UploadPhotoView1 view) {
        this.view = view;
    }

    public UploadCallback getCallback() {
        return callback;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /** The fileType sent with the upload; it also picks the popup's title and example. */
    public void setSideType(int sideType) {
        this.sideType = sideType;
    }

    /** On: the card slot takes an account-opening permit (开户许可证) instead of a bank card. */
    public void setLicenseMode(boolean licenseMode) {
        this.licenseMode = licenseMode;
    }

    /** Off: the caller recognises the card itself; onOcrCardRecognized is not called. */
    public void setAutoRecognize(boolean autoRecognize) {
        this.autoRecognize = autoRecognize;
    }

    /** Sets the image picker up for one picture and opens the photo popup. */
    public void configureImagePicker() {
        // The picker is reached through getInstance, so these settings stay in effect for later
        // uses of the same instance.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new com.payment.app.image.ImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        showPhotoPopup();
    }

    /** Drops the upload in flight, so that no answer reaches a view that has gone. */
    public void cancelRequest() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void showPhotoPopup() {
        // The view must live in a BaseActivity, because results come back through that activity's
        // listener-based startActivityForResult. Any other context fails this cast.
        final BaseActivity activity = (BaseActivity) view.getContext();
        final BusinessPhotoPopup popup = new BusinessPhotoPopup(activity);
        // Worked cases: sideType 700 with license mode off gives isCard true and the third flag
        // true. License mode on gives isCard true and the third flag false, whatever sideType is.
        // sideType 100 with license mode off gives all three flags false.
        boolean isCard = licenseMode || sideType == TYPE_BANK_CARD;
        popup.setTypeContent(isCard, licenseMode, isCard && !licenseMode, sideType);
        popup.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The popup is dismissed before the branch, so a tap on any of its clickable views
                // closes it, even one that matches neither action.
                popup.dismiss();
                if (id == R.id.rl_take_photo) {
                    Intent intent = new Intent(activity, ImageGridActivity.class);
                    // The TAKE extra asks the picker grid for a camera shot. In single mode only
                    // the first returned item is used.
                    intent.putExtra("TAKE", true);
                    activity.startActivityForResultWithListener(intent, REQUEST_CODE_TAKE, new ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == REQUEST_CODE_TAKE && data != null) {
                                @SuppressWarnings("unchecked")
                                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                                // Null data, a missing list or an empty list means nothing was
                                // chosen, and no upload starts.
                                if (images != null && !images.isEmpty()) {
                                    onImageChosen(images.get(0).path);
                                }
                            }
                        }
                    });
                } else if (id == R.id.rl_album) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    activity.startActivityForResultWithListener(intent, REQUEST_CODE_SELECT, new ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == REQUEST_CODE_SELECT && data != null) {
                                // A file URI gives its path directly, and a content URI is looked
                                // up in the media DATA column. When the lookup yields an empty
                                // string, the content is copied into the cache so the upload still
                                // gets a real file.
                                String path = getPathFromUri(activity, data.getData());
                                onImageChosen(path.isEmpty() ? FileUtil.copyToCache(activity, data.getData()) : path);
                            }
                        }
                    });
                }
            }
        });
        popup.showPopupWindow();
    }

    private void onImageChosen(String path) {
        // An empty path covers both a failed lookup and a failed cache copy, since both return an
        // empty string.
        if (path == null || path.isEmpty()) {
            return;
        }
        // The preview is decoded from the file before the upload starts, so it stays visible even
        // if the upload fails.
        view.getPhotoView().setImageBitmap(BitmapFactory.decodeFile(path));
        if (callback != null) {
            // Reported before the upload, so the caller has the local file even when the server
            // later refuses it.
            callback.onPathUploaded(path);
        }
        upload(path);
    }

    private void upload(String path) {
        // The slot shows loading here. onNext or onError later moves it to success or fail.
        view.setStatusLoading();
        // Compressed toward 2 MiB before the upload, as OcrPresenter does.
        ImageUploader.uploadCompressedImage(path, sideType, 2L * 1024 * 1024)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so cancelRequest can dispose it. Each new upload overwrites the
                        // field, so cancelRequest reaches the latest upload only.
                        disposable = d;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(ResponseInfo<UploadImgBackBean> t) {
                        // Success needs both the success flag and a body. A success answer with no
                        // data takes the failure branch.
                        if (t.isSuccessResult() && t.getData() != null) {
                            view.setStatusSuccess();
                            if (callback != null) {
                                callback.onUploadSuccess(t.getData());
                                // Recognition is passed on after onUploadSuccess, and only when
                                // auto-recognition is on, license mode is off and the server
                                // returned a backBean. A permit upload never triggers it.
                                if (autoRecognize && !licenseMode && t.getData().getBackBean() != null) {
                                    callback.onOcrCardRecognized(t.getData());
                                }
                            }
                        } else {
                            view.setStatusFail();
                            if (callback != null) {
                                callback.onUploadFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setStatusFail();
                        if (callback != null) {
                            callback.onUploadFailed();
                        }
                        // The base observer's own error handling runs after the slot and the
                        // callback have been updated.
                        super.onError(e);
                    }
                });
    }

    @SuppressLint("Range")
    private static String getPathFromUri(Context context, Uri uri) {
        // A null URI gives an empty string, which makes the caller fall back to copying the
        // content.
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the media store for the DATA column of the picked item. An empty cursor or any
        // exception while reading ends in an empty string, and the finally block closes the cursor
        // on every path.
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column[0])) : "";
        } catch (Exception e) {
            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * On success the calls come as onPathUploaded, then onUploadSuccess, then possibly
     * onOcrCardRecognized. On failure they come as onPathUploaded, then onUploadFailed.
     */
    public interface UploadCallback {
        /** The server stored the image; bean carries its filepath and uri. */
        void onUploadSuccess(UploadImgBackBean bean);

        void onUploadFailed();

        /** The server read the bank card while storing it (bean.backBean). */
        void onOcrCardRecognized(UploadImgBackBean bean);

        /** The local path of the chosen image, before it is uploaded. */
        void onPathUploaded(String filepath);
    }
}
