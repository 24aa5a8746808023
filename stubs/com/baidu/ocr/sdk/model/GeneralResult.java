// Stand-in for the OCR SDK (not served): the answer to a general text request.
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult extends OcrResponseResult {
    public List<? extends WordSimple> getWordList() {
        List<Word> words = new ArrayList<>();
        for (String line : lines) {
            words.add(new Word(line));
        }
        return words;
    }
}
