// Stand-in for the ID-card result bean of the vendor OCR SDK (not served by any registry).
// Only the fields that the app reads; the OCR SDK stand-in fills them from the backend's answer
// through Gson. frontCrop / backCrop hold the cropped card side as a Base64 JPEG, birth is yyyyMMdd.
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class EXIDCardResult implements Serializable {
    public String name;
    public String sex;
    public String cardNum;
    public String address;
    public String validDate;
    public String birth;
    public String frontCrop;
    public String backCrop;
}
