/*
 * Subscribes for any response type and ignores each value in onNext. Error and completion handling
 * stay with BaseObserver.
 */
package com.galbevo.commonbusiness.services;

import com.galbevo.commonbusiness.entity.ResponseInfo;

import h.n.b.network.BaseObserver;

public final class IgnoreResponseObserver extends BaseObserver<ResponseInfo<?>> {

    @Override
    public void onNext(ResponseInfo<?> t) {
    }
}
