package com.galbevo.commonbusiness.entity;

import java.io.Serializable;

/**
 * The reply envelope of every endpoint: {"code": int, "msg": string, "data": T}. Code 0 is success.
 */
public class ResponseInfo<T> implements Serializable {
    /**
     * A ResponseInfo whose code was never set holds 0, so it counts as success.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Only 0 is success. Any other code, negative ones included, is a failure.
     */
    public boolean isSuccessResult() {
        return code == 0;
    }
}
