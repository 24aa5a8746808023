// Stand-in for the OCR SDK (not served): what the service recognised on a photo, one line each.
package com.baidu.ocr.sdk.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OcrResponseResult {
    protected List<String> lines;
    /** The card fields, from the lines written "field: value". */
    protected final Map<String, Word> fields = new HashMap<>();

    public void setLines(List<String> lines) {
        this.lines = lines;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                fields.put(line.substring(0, colon).trim(), new Word(line.substring(colon + 1).trim()));
            }
        }
    }

    /**
     * Rebuilt from the lines here; the SDK returns the service's raw JSON.
     */
    public String getJsonRes() {
        JSONArray wordsResult = new JSONArray();
        for (String line : lines) {
            JSONObject word = new JSONObject();
            word.put("words", line);
            wordsResult.add(word);
        }
        JSONObject res = new JSONObject();
        res.put("words_result_num", lines.size());
        res.put("words_result", wordsResult);
        return res.toJSONString();
    }
}
