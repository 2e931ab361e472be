package app.ui.base;

import android.content.Intent;

/**
 * Receives the result of an activity started with a request code (BaseActivity dispatches by code).
 */
public interface ActivityResultCallback {
    /**
     * data may be null, e.g. after a cancel; the callers here check it first.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
