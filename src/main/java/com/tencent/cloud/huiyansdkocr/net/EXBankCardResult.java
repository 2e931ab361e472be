/*
 * Carries the result of a bank card recognition and can be passed through a Parcel. Only six
 * strings cross a parcel: ocrId, bankcardNo, bankcardValidDate, orderNo, warningMsg and
 * warningCode, written and read in that same order. sign, the two photo fields, the multi-warning
 * fields and clarity come back null on the other side.
 */
package com.tencent.cloud.huiyansdkocr.net;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class EXBankCardResult implements Parcelable {
    public String ocrId;

    /**
     * 银行卡卡号
     */
    public String bankcardNo;

    /**
     * 验签字符
     */
    public String sign;

    /**
     * 有效期
     */
    public String bankcardValidDate;

    /**
     * 订单号
     */
    public String orderNo;

    /**
     * 提示信息
     */
    public String warningMsg;

    /**
     * 提示码
     */
    public String warningCode;

    /**
     * 卡号图片
     */
    public Bitmap bankcardNoPhoto;

    /**
     * 银行卡全部图片
     */
    public String bankcardFullPhoto;

    /**
     * 多提示信息错误码
     */
    public String multiWarningCode;

    /**
     * 多提示信息
     */
    public String multiWarningMsg;

    /**
     * 图片清晰度
     */
    public String clarity;

    public EXBankCardResult() {
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other shifts every later value into the wrong field.
     */
    private EXBankCardResult(Parcel in) {
        ocrId = in.readString();
        bankcardNo = in.readString();
        bankcardValidDate = in.readString();
        orderNo = in.readString();
        warningMsg = in.readString();
        warningCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ocrId);
        dest.writeString(bankcardNo);
        dest.writeString(bankcardValidDate);
        dest.writeString(orderNo);
        dest.writeString(warningMsg);
        dest.writeString(warningCode);
    }

    /**
     * Used by Parcel to rebuild instances through the private constructor; newArray returns an
     * array of nulls.
     */
    public static final Creator<EXBankCardResult> CREATOR = new Creator<EXBankCardResult>() {
        @Override
        public EXBankCardResult createFromParcel(Parcel in) {
            return new EXBankCardResult(in);
        }

        @Override
        public EXBankCardResult[] newArray(int size) {
            return new EXBankCardResult[size];
        }
    };

    /**
     * Sets each field except sign to null, so the same object can be filled again.
     */
    public void reset() {
        ocrId = null;
        bankcardNo = null;
        bankcardValidDate = null;
        orderNo = null;
        warningMsg = null;
        warningCode = null;
        bankcardNoPhoto = null;
        bankcardFullPhoto = null;
        multiWarningCode = null;
        multiWarningMsg = null;
        clarity = null;
    }

    @Override
    public String toString() {
        // Lists the parcelled strings plus sign; the photos, multi-warning fields and clarity are
        // left out.
        return "EXBankCardResult{" +
                "ocrId='" + ocrId + '\'' +
                ", bankcardNo='" + bankcardNo + '\'' +
                ", sign='" + sign + '\'' +
                ", bankcardValidDate='" + bankcardValidDate + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", warningMsg='" + warningMsg + '\'' +
                ", warningCode='" + warningCode + '\'' +
                '}';
    }


}
