/*
 * Wraps a SharePopup created for an activity. It either shows the popup with an image and two
 * display flags, or prepares a web-link share and then shows it.
 */
package app.util;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

import java.lang.ref.SoftReference;

import app.share.SharePopup;

public class ShareHelper {

    /**
     * Read only in the constructor, to build the popup.
     */
    public SoftReference<Activity> activityRef;
    public SharePopup shareDialog;

    public ShareHelper(Activity activity) {
        this.activityRef = new SoftReference<>(activity);
        shareDialog = new SharePopup(activityRef.get());
    }

    /**
     * The popup flags are set before the image is passed, then the popup is shown.
     */
    public void share(Object image, boolean showRQBtn, boolean autoShowImage) {
        shareDialog.setSavePhotoVisible(showRQBtn);
        shareDialog.setAutoShowImage(autoShowImage);
        shareDialog.setImage(image);
        shareDialog.showPopupWindow();
    }

    /**
     * The link is set up through shareWebLink before the popup appears.
     */
    public void shareImage(String title, String url, String thumText, UMImage umImage) {
        shareDialog.shareWebLink(title, url, thumText, umImage);
        shareDialog.showPopupWindow();
    }
}
