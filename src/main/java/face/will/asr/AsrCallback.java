/*
 * Receives results from WillAsrRequest; onCancel comes before each network retry, and the other
 * three report how the request ended.
 */
package face.will.asr;

import face.will.sdk.core.common.error.ErrorInfo;
import face.will.sdk.core.net.HttpClient;

public interface AsrCallback {

    void onSuccess();

    void onError(boolean asrFailed, ErrorInfo errorInfo);

    void onCancel();

    void onFailure(HttpClient.ErrorType errorType, int code, String message);


}
