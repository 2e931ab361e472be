package app.feedback.photo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.hxmeng.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.ui.base.BaseActivity;
import app.upload.image.ImageUploader;
import app.util.ImageLoader;
import app.util.ToastUtils;

/**
 * Feedback photos: the picked pictures as thumbnails, followed by one "add" cell. The add cell is an
 * ImageItem without a path (the screen seeds it with addData(new ImageItem())). Tapping it opens the
 * picker; each picked picture is uploaded (home/upload) and only then shown, and getPathsJoined gives
 * the uploaded server paths for the feedback request. A thumbnail's delete mark removes it again.
 */
public final class PhotoGridAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {
    /** At most this many pictures; the add cell goes away when they are all there. */
    public static final int MAX_PHOTOS = 3;
    /**
     * The result listener checks this code, so an answer to any other request is ignored.
     */
    private static final int REQUEST_PICK = 3101;

    /** Server path of each uploaded picture, by the item shown for it. */
    private final Map<ImageItem, String> serverPaths = new IdentityHashMap<>();

    public PhotoGridAdapter() {
        super(R.layout.item_feedback_photo);
        // Without this registration, a tap on the delete mark would not reach the child click
        // listener below.
        addChildClickViewIds(R.id.ivPhotoDelete);
        setOnItemClickListener((adapter, view, position) -> {
            // Taps on thumbnails do nothing; only the add cell opens the picker.
            if (isAddCell(getData().get(position))) {
                pickPhoto();
            }
        });
        setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivPhotoDelete) {
                removePhoto(position);
            }
        });
    }

    /**
     * A picked item without a path is turned away before upload, so it never becomes a thumbnail.
     */
    private static boolean isAddCell(ImageItem item) {
        return item.path == null || item.path.length() == 0;
    }

    @Override
    public void convert(BaseViewHolder holder, ImageItem item) {
        ImageView photo = holder.getView(R.id.ivPhoto);
        if (isAddCell(item)) {
            photo.setImageResource(android.R.drawable.ic_input_add);
            holder.setGone(R.id.ivPhotoDelete, true);
        } else {
            ImageLoader.loadUrlImage(item.path, photo);
            holder.setGone(R.id.ivPhotoDelete, false);
        }
    }

    /**
     * The uploaded server paths of the pictures shown, in order, joined by commas; empty when there
     * are none.
     */
    public String getPathsJoined() {
        StringBuilder joined = new StringBuilder();
        for (ImageItem item : getData()) {
            String path = serverPaths.get(item);
            // The add cell, and any item whose upload has not finished, has no server path and is
            // left out.
            if (path == null) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(path);
        }
        return joined.toString();
    }

    private int photoCount() {
        int count = 0;
        for (ImageItem item : getData()) {
            if (!isAddCell(item)) {
                count++;
            }
        }
        return count;
    }

    private void pickPhoto() {
        Context context = getContext();
        // The result listener lives on BaseActivity; from any other context the tap is ignored.
        if (!(context instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        ImagePicker picker = ImagePicker.getInstance();
        // ImagePicker is shared through getInstance, so its settings are set again on every open
        // rather than taken from whatever another screen left.
        picker.setImageLoader(new com.payment.app.image.ImageLoader());
        picker.setShowCamera(true);
        picker.setMultiMode(false);
        picker.setCrop(false);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResultWithListener(intent, REQUEST_PICK, (requestCode, resultCode, data) -> {
            // Any answer that carries picked items counts (the picker answers with its own result
            // code); a cancelled pick carries none.
            if (requestCode != REQUEST_PICK || data == null) {
                return;
            }
            Object extra = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (!(extra instanceof ArrayList) || ((ArrayList<?>) extra).isEmpty()) {
                return;
            }
            // The picker runs in single mode, so only the first item is used.
            ImageItem picked = (ImageItem) ((ArrayList<?>) extra).get(0);
            if (picked != null && !isAddCell(picked)) {
                uploadPhoto(activity, picked);
            }
        });
    }

    private void uploadPhoto(BaseActivity activity, ImageItem picked) {
        // Both callbacks hide this dialog, whether the upload succeeds or fails.
        activity.showLoadingWithText("正在上传...");
        ImageUploader uploader = new ImageUploader();
        uploader.setListener(new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(UploadImgBackBean result) {
                activity.hideLoading();
                // The path is stored before the item is added, so getPathsJoined finds it as soon
                // as the thumbnail shows.
                serverPaths.put(picked, result.getFilepath());
                addPhoto(picked);
            }

            @Override
            public void onUploadFailed() {
                activity.hideLoading();
                ToastUtils.showShort("图片上传失败，请重试");
            }
        });
        uploader.uploadImage(picked.path);
    }

    /** The picture goes before the add cell; the add cell is dropped once the limit is reached. */
    private void addPhoto(ImageItem picked) {
        List<ImageItem> data = getData();
        // The index stays -1 when there is no add cell (the limit was reached), and the picture
        // then goes at the end.
        int addIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            if (isAddCell(data.get(i))) {
                addIndex = i;
                break;
            }
        }
        if (addIndex < 0) {
            addData(picked);
        } else {
            addData(addIndex, picked);
        }
        if (photoCount() >= MAX_PHOTOS) {
            // The loop runs backwards so that removing an entry does not shift the ones not yet
            // checked. At 3 pictures the grid is three thumbnails and no add cell.
            for (int i = getData().size() - 1; i >= 0; i--) {
                if (isAddCell(getData().get(i))) {
                    removeAt(i);
                }
            }
        }
    }

    /** Removes a picture; an add cell comes back at the end when there was none. */
    private void removePhoto(int position) {
        ImageItem item = getData().get(position);
        // The entry is dropped by identity, so this picture's path no longer goes out with the
        // feedback.
        serverPaths.remove(item);
        removeAt(position);
        // At MAX_PHOTOS the add cell was removed; deleting one of three pictures brings it back.
        for (ImageItem left : getData()) {
            if (isAddCell(left)) {
                return;
            }
        }
        addData(new ImageItem());
    }
}
