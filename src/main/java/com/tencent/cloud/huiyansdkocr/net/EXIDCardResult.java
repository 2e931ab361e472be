/*
 * Holds the text and image paths read from an identity card, for the front, the back or both sides
 * as chosen by type, and can be passed through a Parcel. type drives getText, which lists only the
 * fields for that side, while toString prints a fixed layout whatever the type. The parcel carries
 * type and nineteen of the strings in one fixed order. frontWarning and backWarning are not
 * written, so they are null after a round trip.
 */
package com.tencent.cloud.huiyansdkocr.net;

import android.os.Parcel;
import android.os.Parcelable;

public class EXIDCardResult implements Parcelable {
    public String cardNum;
    public String name;
    public String sex;
    public String address;
    public String nation;

    /**
     * 验签字符
     */
    public String sign;
    public String ocrId;
    public String orderNo;


    /**
     * 正反面多提示信息
     */
    public String frontMultiWarning;
    public String backMultiWarning;

    /**
     * 正反面提示信息
     */
    public String frontWarning;
    public String backWarning;

    /**
     * 正反面图片清晰度
     */
    public String frontClarity;
    public String backClarity;

    /**
     * 证件正面全图的存储路径
     */
    public String frontFullImageSrc;

    /**
     * 证件反面全图的存储路径
     */
    public String backFullImageSrc;


    /**
     * 证件正面裁剪路径
     */
    public String frontCrop;

    /**
     * 证件反面裁剪路径
     */
    public String backCrop;

    public String birth;
    public String office;

    public String validDate;

    /**
     * type
     * 0，正反面；1，正面；
     * 2，反面
     */
    public int type;

    public EXIDCardResult() {
    }

    @Override
    public int describeContents() {
        // Zero, since only an int and strings are written.
        return 0;
    }

    /**
     * Must read in exactly writeToParcel's order, with type first as an int. A new field has to go
     * in at the same place on both sides, or every later string lands in the wrong field.
     */
    private EXIDCardResult(Parcel in) {
        type = in.readInt();
        cardNum = in.readString();
        birth = in.readString();
        name = in.readString();
        sex = in.readString();
        address = in.readString();
        nation = in.readString();
        frontFullImageSrc = in.readString();
        office = in.readString();
        validDate = in.readString();
        backFullImageSrc = in.readString();
        sign = in.readString();
        orderNo = in.readString();
        ocrId = in.readString();

        frontMultiWarning = in.readString();
        backMultiWarning = in.readString();
        frontClarity = in.readString();
        backClarity = in.readString();

        frontCrop = in.readString();
        backCrop = in.readString();
    }

    /**
     * Builds a readable list with one "\n"-prefixed label and value per line, and a null field
     * shows as the text null. Type 1 gives the front fields, 2 the back fields, 0 both sets, and
     * any other value an empty string. birth and the full image paths are never listed.
     */
    public String getText() {
        String s = "";
        if (type == 1) {
            s += "\nname:" + name;
            s += "\nnumber:" + cardNum;
            s += "\nsex:" + sex;
            s += "\nnation:" + nation;
            s += "\naddress:" + address;
            s += "\nsign" + sign;
            s += "\norderNo" + orderNo;
            s += "\nocrId" + ocrId;

            s += "\nfrontWarning" + frontWarning;
            s += "\nfrontMultiWarning" + frontMultiWarning;
            s += "\nfrontClarity" + frontClarity;
            s += "\nfrontCrop" + frontCrop;
        } else if (type == 2) {
            // For type 2 with office "X", the result begins "\noffice:X\nValDate:".
            s += "\noffice:" + office;
            s += "\nValDate:" + validDate;
            s += "\nsign:" + sign;
            s += "\norderNo" + orderNo;
            s += "\nocrId" + ocrId;

            s += "\nbackWarning" + backWarning;
            s += "\nbackMultiWarning" + backMultiWarning;
            s += "\nbackClarity" + backClarity;
            s += "\nbackCrop" + backCrop;


        } else if (type == 0) {
            // Both sides: the front identity fields, then the back fields, then each warning,
            // multi-warning, clarity and crop pair in front, back order.
            s += "\nname:" + name;
            s += "\nnumber:" + cardNum;
            s += "\nsex:" + sex;
            s += "\nnation:" + nation;
            s += "\naddress:" + address;
            s += "\nsign" + sign;
            s += "\noffice:" + office;
            s += "\nValDate:" + validDate;
            s += "\norderNo" + orderNo;
            s += "\nocrId" + ocrId;

            s += "\nfrontWarning" + frontWarning;
            s += "\nbackWarning" + backWarning;
            s += "\nfrontMultiWarning" + frontMultiWarning;
            s += "\nbackMultiWarning" + backMultiWarning;
            s += "\nfrontClarity" + frontClarity;
            s += "\nbackClarity" + backClarity;
            s += "\nfrontCrop" + frontCrop;
            s += "\nbackCrop" + backCrop;
        }

        return s;
    }

    /**
     * Nulls every string field, but type keeps its value, so getText on a reset object still takes
     * the same branch and prints null for each field.
     */
    public void reset() {
        cardNum = null;
        name = null;
        sex = null;
        address = null;
        nation = null;
        birth = null;
        office = null;
        validDate = null;

        frontFullImageSrc = null;
        backFullImageSrc = null;
        sign = null;
        orderNo = null;
        ocrId = null;

        frontCrop = null;
        backCrop = null;
        frontWarning = null;
        backWarning = null;
        frontMultiWarning = null;
        backMultiWarning = null;
        frontClarity = null;
        backClarity = null;

        frontCrop = null;
        backCrop = null;

    }

    @Override
    public String toString() {
        // Tab and newline layout of the identity fields, sign, orderNo and the warning, clarity
        // and crop fields; type, ocrId and the full image paths are not included.
        return name + '\t'
                + sex + '\t' + nation + '\t'
                + birth + "\n" + address + '\t'
                + cardNum + "\n" + office + '\t'
                + validDate + "\n" + sign + "\n"
                + orderNo +
                "\n" + frontWarning +
                "\n" + backWarning +
                "\n" + frontMultiWarning +
                "\n" + backMultiWarning +
                "\n" + frontClarity +
                "\n" + backClarity +
                "\n" + frontCrop +
                "\n" + backCrop
                ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the private constructor: type first, then the strings
        // in this sequence, ending with frontCrop and backCrop.
        dest.writeInt(type);
        dest.writeString(cardNum);
        dest.writeString(birth);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(address);
        dest.writeString(nation);
        dest.writeString(frontFullImageSrc);
        dest.writeString(office);
        dest.writeString(validDate);
        dest.writeString(backFullImageSrc);
        dest.writeString(sign);
        dest.writeString(orderNo);
        dest.writeString(ocrId);

        dest.writeString(frontMultiWarning);
        dest.writeString(backMultiWarning);
        dest.writeString(frontClarity);
        dest.writeString(backClarity);

        dest.writeString(frontCrop);
        dest.writeString(backCrop);
    }

    /**
     * Used by Parcel to rebuild instances through the private constructor; newArray returns an
     * array of nulls.
     */
    public static final Creator<EXIDCardResult> CREATOR = new Creator<EXIDCardResult>() {
        @Override
        public EXIDCardResult createFromParcel(Parcel in) {
            return new EXIDCardResult(in);
        }

        @Override
        public EXIDCardResult[] newArray(int size) {
            return new EXIDCardResult[size];
        }
    };

}
