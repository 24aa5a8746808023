// Stand-in for the OCR SDK (not served): the answer to an ID card request.
package com.baidu.ocr.sdk.model;

public class IDCardResult extends OcrResponseResult {
    public int getDirection() {
        // Fixed at 0 in this stub, whereas the real SDK returns the direction the service
        // detected.
        return 0;
    }

    public int getWordsResultNumber() {
        return fields.size();
    }

    public Word getName() {
        return fields.get("name");
    }

    public Word getGender() {
        return fields.get("gender");
    }

    public Word getEthnic() {
        return fields.get("ethnic");
    }

    public Word getBirthday() {
        return fields.get("birthday");
    }

    public Word getAddress() {
        return fields.get("address");
    }

    public Word getIdNumber() {
        return fields.get("idNumber");
    }

    public Word getSignDate() {
        return fields.get("signDate");
    }

    public Word getExpiryDate() {
        return fields.get("expiryDate");
    }

    public Word getIssueAuthority() {
        return fields.get("issueAuthority");
    }
}
