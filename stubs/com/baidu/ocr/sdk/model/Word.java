// Stand-in for the OCR SDK (not served): one recognised line, as the service returns it.
package com.baidu.ocr.sdk.model;

public class Word extends WordSimple {
    public Word(String words) {
        super(words);
    }
}
