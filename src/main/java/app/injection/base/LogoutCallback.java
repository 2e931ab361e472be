package app.injection.base;

import h.n.b.network.BaseObserver;
import com.galbevo.commonbusiness.entity.ResponseInfo;

/**
 * Logout is fire-and-forget; this observer ignores the server response.
 */
public final class LogoutCallback extends BaseObserver<ResponseInfo<?>> {
    @Override
    public void onNext(ResponseInfo<?> t) {
        // The logout response is not evaluated.
    }
}
