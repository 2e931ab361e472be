/*
 * Measures, formats and clears the image cache that Glide keeps in memory and on disk. clearCache
 * clears the memory cache, deletes the external disk-cache folder, shows a loading message when
 * the caller is a BaseActivity, and then hands off to clearCacheAsync. That method makes sure
 * Glide's disk clearing runs off the main thread and posts a callback back to the main thread.
 * There, the callback hides the loading view and runs the caller's callback. getCacheSizeText sums
 * the sizes of the files in the internal cache folder and turns the total into a short text such
 * as "1.50MB".
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

import app.ui.base.AppContext;
import app.ui.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * 图片缓存的大小计算与清理
 */
public final class CacheUtil {

    /**
     * Shared helper; all the work lives in CacheHelper and keeps no state between calls.
     */
    public static final CacheHelper helper = new CacheHelper();

    static {
        Application application = AppContext.Companion.getInstance();
        Intrinsics.checkNotNull(application);
        String packageName = application.getPackageName();
        kotlin.text.StringsKt.substringAfterLast(packageName, ".", packageName);
    }

    public static final class CacheHelper {
        public final void clearMemoryCache() {
            AppContext appContext = AppContext.Companion.getInstance();
            Intrinsics.checkNotNull(appContext);
            try {
                // 内存缓存只能在主线程清理
                if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    com.bumptech.glide.Glide.get(appContext).clearMemory();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Walks depth first: children are removed before their parent is checked, so a directory
         * is deleted only once it is empty. With deleteDirectory false the top entry itself is
         * kept but everything under it is still removed, because the recursive calls pass true.
         */
        public final void deleteRecursive(String fileOrDirectory,boolean deleteDirectory) {
            // A null or empty path does nothing.
            if (!TextUtils.isEmpty(fileOrDirectory)) {
                try {
                    File file = new File(fileOrDirectory);
                    File[] children;
                    if (file.isDirectory()){
                        children = file.listFiles();
                        for (File child : children) {
                            String path = child.getAbsolutePath();
                            deleteRecursive(path,true);
                        }
                    }
                    if(deleteDirectory){
                        if(!file.isDirectory()){
                            file.delete();
                        }else{
                            children = file.listFiles();
                            // A directory is only deleted when nothing is left in it, so one child
                            // that could not be deleted keeps the whole parent chain in place.
                            if(children.length==0){
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Returns an empty string if measuring fails, so callers should treat "" as unknown size,
         * not zero.
         */
        public final String getCacheSizeText() {
            Application context = AppContext.Companion.getInstance();
            Intrinsics.checkNotNull(context);

            try {
                File cacheDir = context.getCacheDir();
                String cachePath = cacheDir.getPath();
                // Glide's default disk cache folder name under the internal cache directory.
                File cacheFile = new File(cachePath + "/image_manager_disk_cache");
                return formatSize(calculateDirSize(cacheFile));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Adds up the lengths of all regular files below the folder, recursing into subfolders;
         * the folder entries themselves add nothing.
         */
        public final long calculateDirSize(File file) {
            File[] fileList;
            long size = 0;

            try {
                fileList = file.listFiles();

                for (File aFile : fileList) {
                    if (aFile.isDirectory()) {
                        size += calculateDirSize(aFile);
                    } else {
                        size += aFile.length();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return size;
        }

        /**
         * Divides by 1024 per step and picks the first unit whose value is below 1024, rounding
         * half up to two decimals. For 1,572,864 bytes: KB 1536, MB 1.5, GB about 0.0015 < 1, so
         * "1.50MB"; 0 bytes gives "0.00KB".
         */
        public final String formatSize(double size) {
            double kiloByte = size / 1024;
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {

                return (new BigDecimal(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    return (new BigDecimal(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double teraBytes = gigaByte / 1024;
                    if (teraBytes < 1) {
                        return (new BigDecimal(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {

                        // Above TB there is no larger unit, so very large sizes are still shown in
                        // TB.
                        return (new BigDecimal(teraBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

                    }
                }
            }
        }

        /**
         * Memory cache is cleared first because clearMemoryCache only works on the main thread,
         * where this method is expected to run; disk clearing is then left to clearCacheAsync.
         */
        public final void clearCache(androidx.fragment.app.FragmentActivity activity, kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
            Application applicationContext = AppContext.Companion.getInstance();
            Intrinsics.checkNotNull(applicationContext);
            clearMemoryCache();
            File externalDir = applicationContext.getExternalCacheDir();
            // Removes the external cache copy directly by path; Glide's own disk cache is cleared
            // separately later.
            deleteRecursive(String.valueOf(externalDir!=null?externalDir.getPath():null)+"/image_manager_disk_cache",true);

            // Only a BaseActivity can show and later hide the loading view; any other caller is
            // passed on as null, so the callback will not try to hide a loading view.
            if (activity instanceof BaseActivity) {
                //加载loading
                ((BaseActivity) activity).showLoadingWithText("正在清理缓存...");

                clearCacheAsync(activity, callback);
            } else {
                clearCacheAsync(null, callback);
            }
        }

        /**
         * Whichever branch runs, the caller's callback ends up on the main thread after
         * clearDiskCache returns.
         */
        public final void clearCacheAsync(androidx.fragment.app.FragmentActivity activity, kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
            AppContext applicationContext = AppContext.Companion.getInstance();
            Intrinsics.checkNotNull(applicationContext);

            try {
                // 磁盘缓存不能在主线程清理
                if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    // Called from the main thread, the disk work moves to a new thread because
                    // Glide rejects clearDiskCache on the UI thread.
                    Thread thread = new Thread(new CacheUtil.CacheHelper.ClearCacheTask(applicationContext, activity, callback));

                    thread.start();
                } else {
                    // Already on a worker thread, so the disk cache is cleared inline before the
                    // callback is queued.
                    com.bumptech.glide.Glide.get(applicationContext).clearDiskCache();
                    ClearCallback clearCallback = new ClearCallback(activity, callback);
                    // Posting to the main looper lets hideLoading and the caller's callback touch
                    // views safely.
                    new android.os.Handler(Looper.getMainLooper()).post(() -> clearCallback.invoke(applicationContext));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs the completion steps for the worker-thread path; it holds its own copies of
         * activity and callback.
         */
        private static final class ClearCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            private final androidx.fragment.app.FragmentActivity activity;
            private final kotlin.jvm.functions.Function0 callback;

            /**
             * The receiver context is not used; hiding comes before the callback so the callback
             * sees the loading view already gone.
             */
            public final void invokeWithContext(Context receiver) {
                if (this.activity instanceof BaseActivity) {
                    ((BaseActivity) this.activity).hideLoading();
                }
                if (callback != null){
                    callback.invoke();
                }

            }

            @Override
            public Object invoke(Object receiver) {
                this.invokeWithContext((Context) receiver);
                return kotlin.Unit.INSTANCE;
            }

            ClearCallback(androidx.fragment.app.FragmentActivity activity, kotlin.jvm.functions.Function0 callback) {
                super(1);
                this.activity = activity;
                this.callback = callback;
            }
        }

        /**
         * Runs on the thread started by clearCacheAsync; its fields carry the caller's activity
         * and callback to ClearCacheCallback.
         */
        private static final class ClearCacheTask implements Runnable {
            private final AppContext appContext;
            private final androidx.fragment.app.FragmentActivity activity;
            private final kotlin.jvm.functions.Function0 callback;

            @Override
            public final void run() {
                com.bumptech.glide.Glide.get(appContext).clearDiskCache();
                ClearCacheCallback clearCallback = new ClearCacheCallback();
                // Completion is queued only after clearDiskCache returns; if that call throws,
                // nothing is posted and the loading view stays shown.
                new android.os.Handler(Looper.getMainLooper()).post(() -> clearCallback.invoke(appContext));
            }

            ClearCacheTask(AppContext applicationContext, androidx.fragment.app.FragmentActivity activity, kotlin.jvm.functions.Function0 callback) {
                this.appContext = applicationContext;
                this.activity = activity;
                this.callback = callback;
            }

            /**
             * Inner, not static, so it reads activity and callback from the enclosing
             * ClearCacheTask rather than storing its own.
             */
            final class ClearCacheCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                public final void invokeWithContext(Context receiver) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hideLoading();
                    }
                    if (callback != null){
                        callback.invoke();
                    }

                }

                @Override
                public Object invoke(Object receiver) {
                    this.invokeWithContext((Context) receiver);
                    return kotlin.Unit.INSTANCE;
                }

                ClearCacheCallback() {
                    super(1);
                }
            }
        }

        public CacheHelper() {
        }
    }
}
