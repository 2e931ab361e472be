/*
 * Uploads one image through app.common.ImageUploader.uploadCompressedImageByBounds and reports the
 * outcome to an optional UploadCallback. The request is subscribed on the RxJava io scheduler, and
 * results are delivered on the Android main thread. A successful ResponseInfo leads to
 * onUploadSuccess with its data; an unsuccessful response or a stream error leads to
 * onUploadFailed. The listener is read only when the result arrives, so it can be set or swapped
 * after uploadImage is called.
 */
package app.upload.image;

import h.n.b.network.BaseObserver;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class ImageUploader {
    public UploadCallback listener;
    /**
     * Subscription of the most recent upload, stored in onSubscribe; each new upload overwrites
     * it.
     */
    public Disposable disposable;

    public final UploadCallback getListener() {
        return this.listener;
    }

    public final void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public final void setLoading(boolean loading) {
        // No loading indicator is shown by this class.
    }

    public final void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public final void uploadImage(String imagePath) {
        app.common.ImageUploader.uploadCompressedImageByBounds(imagePath, 1200, 2097152L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    @Override
                    public void onNext(ResponseInfo<UploadImgBackBean> t) {
                        setLoading(false);
                        // A response that arrives but is not a success still counts as a failure
                        // for the listener.
                        if (t.isSuccessResult()) {
                            UploadCallback listener = getListener();
                            if (listener != null) {
                                UploadImgBackBean data = t.getData();
                                listener.onUploadSuccess(data);
                            }
                        } else {
                            UploadCallback listener = getListener();
                            if (listener != null) {
                                listener.onUploadFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoading(false);
                        UploadCallback listener = getListener();
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
                        // The listener is told about the failure first, and then BaseObserver's
                        // own error handling runs.
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        setDisposable(disposable);
                        super.onSubscribe(disposable);
                    }
                });
    }

    public interface UploadCallback {

        void onUploadSuccess(UploadImgBackBean result);

        void onUploadFailed();
    }
}
