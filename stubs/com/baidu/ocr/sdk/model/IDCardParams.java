// Stand-in for the OCR SDK (not served): an ID card request.
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {
    public void setIdCardSide(String idCardSide) {
        putParam("id_card_side", idCardSide);
    }

    public void setDetectDirection(boolean detectDirection) {
        putParam("detect_direction", detectDirection);
    }
}
