// Stand-in for the ID-card result bean of the vendor OCR SDK (not served by any registry).
// Only the fields that the app reads; the backend stand-in fills them through Gson.
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class EXIDCardResult implements Serializable {
    public String name;
    public String sex;
    public String cardNum;
    public String address;
    public String validDate;
}
