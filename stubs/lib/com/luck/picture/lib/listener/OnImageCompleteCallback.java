// Stand-in for PictureSelector 2.x's loading callback (com.luck.picture.lib.listener; see engine/ImageEngine.java).
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {
    void onShowLoading();

    void onHideLoading();
}
