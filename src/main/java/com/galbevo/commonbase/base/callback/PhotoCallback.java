package com.galbevo.commonbase.base.callback;

/**
 * Outcome of a face-verification task (com.galbevo.face.task.OpenFaceTask / OpenFaceTask2): the
 * photo the server kept on success, a failure with its cause, or the user's cancel.
 */
public interface PhotoCallback {

    void onSuccess(String photo);

    /**
     * flag is relayed unchanged from onTaskFail; e carries the cause.
     */
    void onFail(boolean flag, Exception e);

    void onCancel();
}
