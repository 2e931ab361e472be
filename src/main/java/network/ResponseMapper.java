/*
 * Rx mapping step that passes each ResponseInfo to ResponseHandler for its side effects and
 * returns the value unchanged; values of other types pass straight through.
 */
package network;

import com.galbevo.commonbusiness.entity.ResponseInfo;

import io.reactivex.functions.Function;

public class ResponseMapper<T> implements Function<T, T> {
    @Override
    public T apply(T result) throws Exception {
        if (result instanceof ResponseInfo) {
            ResponseInfo response = (ResponseInfo) result;
            ResponseHandler.handleResponse(response);
        }
        return result;
    }
}
