// Stand-in for the OCR SDK (not served): a bank card request.
package com.baidu.ocr.sdk.model;

public class BankCardParams extends OcrRequestParams {
}
