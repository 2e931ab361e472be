/*
 * Observes a place-detail response. On success with a non-null data bean, it sets that bean's
 * address to the one given at construction, serialises the bean with Gson and stores the JSON
 * under the "place" preference key, replacing any earlier value.
 */
package com.galbevo.commonbusiness.services;

import com.google.gson.Gson;
import com.galbevo.commonbusiness.entity.PlaceInfoBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import h.n.b.network.BaseObserver;
import app.util.SpUtil;

public final class PlaceInfoSaver extends BaseObserver<ResponseInfo<PlaceInfoBean>> {

    /**
     * Captured when the request is made and written into the response bean, overriding whatever
     * address the server returned.
     */
    public final String address;

    public PlaceInfoSaver(String address) {
        this.address = address;
    }

    @Override
    public void onNext(ResponseInfo<PlaceInfoBean> t) {
        // A failed result or null data leaves the stored "place" untouched. A null response object
        // would throw here.
        if (t.isSuccessResult() && t.getData() != null) {
            t.getData().setAddress(this.address);
            String json = new Gson().toJson(t.getData());
            SpUtil.putString("place", json);
        }

    }
}
