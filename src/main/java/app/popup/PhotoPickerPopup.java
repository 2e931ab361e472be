/*
 * Bottom sheet offering camera, album and cancel. A tap dismisses it, and camera or album then
 * request camera and storage permissions before starting an activity for result with code 100 or
 * 101. The constructor registers this popup with the BaseActivity for both codes, so the activity
 * can route those results to onActivityResult, which forwards them to the OnResultListener. It
 * also configures the ImagePicker from getInstance for single selection with optional cropping.
 */
package app.popup;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.galbevo.commonbusiness.R;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import app.ui.base.ActivityResultCallback;
import app.ui.base.BaseActivity;
import com.lzy.imagepicker.ImagePicker;
import com.payment.app.image.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import razerdp.basepopup.BasePopupWindow;

public class PhotoPickerPopup extends BasePopupWindow implements View.OnClickListener, ActivityResultCallback {
    public BaseActivity activity;
    public OnResultListener resultListener;

    public PhotoPickerPopup(BaseActivity context, Boolean isCrop, Boolean withEvent) {
        super(context);
        activity = context;
        setPopupGravity(Gravity.BOTTOM);
        setAllowDismissWhenTouchOutside(false);
        setBackPressEnable(false);
        initClickListeners(withEvent);

        ImagePicker instance = ImagePicker.getInstance();
        instance.setImageLoader(new ImageLoader());
        instance.setShowCamera(true);
        instance.setSelectLimit(1);
        instance.setMultiMode(false);
        instance.setCrop(isCrop);
        instance.setStyle(CropImageView.Style.RECTANGLE);
        // The crop focus area is 400 by 400 (200 * 2).
        instance.setFocusWidth(200 * 2);
        instance.setFocusHeight(200 * 2);

        // These codes must match the ones launchPicker passes to startActivityForResult, 100 and
        // 101; changing only one side would stop that result from reaching this popup.
        context.addResultListener(100, this);
        context.addResultListener(101, this);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0f, 1f, 300);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(1f, 0f, 300);
    }

    /**
     * type is the request code, passed on unchanged with the result; the cancel button sends -1,
     * -1 and null through the same listener.
     */
    @Override
    public void onActivityResult(int type, int resultCode, Intent data) {
        if (resultListener != null) {
            resultListener.onResult(type, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the id check, so every tap closes the sheet, even cancel with no
        // listener set.
        dismiss();
        int id = v.getId();
        if (id == R.id.rl_take_photo) {
            // 拍照
            requestPermissionsAndPick(100);
        } else if (id == R.id.rl_album) {
            // 相册
            requestPermissionsAndPick(101);
        } else if (id == R.id.rl_cancel && resultListener != null) {
            // 取消
            resultListener.onResult(-1, -1, null);
        }
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.business_system_photo_bottom_popup);
    }

    public final void initClickListeners(Boolean withEvent) {
        withEvent.booleanValue();
        findViewById(R.id.rl_take_photo).setOnClickListener(this);
        findViewById(R.id.rl_album).setOnClickListener(this);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
    }

    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface OnResultListener {
        void onResult(int type, int resultCode, Intent data);
    }


    /**
     * RxPermissions emits one combined Boolean for the request, true only when both permissions
     * are granted.
     */
    public final void requestPermissionsAndPick(final int type) {

        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> handlePermissionResult(type, granted));
    }

    /**
     * On denial nothing happens: no picker starts and the listener gets no result.
     */
    private void handlePermissionResult(int type, Boolean granted) throws Exception {
        if (granted) {
            launchPicker(type);
        }
    }

    // 100 为拍照，101 为从相册选择
    public final void launchPicker(int type) {
        // Camera opens the image grid activity with the TAKE extra, while album uses the system
        // ACTION_PICK over external images. Any other type does nothing.
        if (type == 100) {
            Intent intent = new Intent(activity, ImageGridActivity.class);
            intent.putExtra("TAKE", true);
            activity.startActivityForResult(intent, type);

        } else if (type == 101) {
            Uri pickImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, null);
            pickImageIntent.setDataAndType(pickImageUri, "image/*");
            activity.startActivityForResult(pickImageIntent, type);
        }
    }
}
