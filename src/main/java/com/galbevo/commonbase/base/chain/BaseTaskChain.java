package com.galbevo.commonbase.base.chain;

import com.galbevo.commonbase.base.callback.PhotoCallback;

/**
 * A task that runs on its own and reports its end to one callback: onTaskSuccess, onTaskFail and
 * finishTask (ended without a result, e.g. cancelled by the user) relay to the callback set with
 * setCallBack. Nothing chains tasks, so no next task is kept.
 */
public abstract class BaseTaskChain {

    /**
     * There is only one callback: a later setCallBack replaces it, and with none set every outcome
     * is dropped.
     */
    private PhotoCallback callBack;

    public abstract void run();

    public void setCallBack(PhotoCallback callBack) {
        this.callBack = callBack;
    }

    public void onTaskSuccess(String photo) {
        if (callBack != null) {
            callBack.onSuccess(photo);
        }
    }

    public void onTaskFail(boolean flag, Exception e) {
        if (callBack != null) {
            callBack.onFail(flag, e);
        }
    }

    /**
     * Ending without a result is reported as a cancel, never as a failure.
     */
    public void finishTask() {
        if (callBack != null) {
            callBack.onCancel();
        }
    }
}
