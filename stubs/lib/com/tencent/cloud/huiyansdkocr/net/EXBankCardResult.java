// Stand-in for the bank-card result bean of the vendor OCR SDK (not served by any registry).
// Only the fields that the app reads. bankcardFullPhoto is the path of the card photo file.
package com.tencent.cloud.huiyansdkocr.net;

import java.io.Serializable;

public class EXBankCardResult implements Serializable {
    public String bankcardNo;
    public String bankcardFullPhoto;
}
