// Stand-in for the OCR SDK (not served): a general text request.
package com.baidu.ocr.sdk.model;

public class GeneralParams extends OcrRequestParams {
    public void setDetectDirection(boolean detectDirection) {
        putParam("detect_direction", detectDirection);
    }

    public void setVertexesLocation(boolean vertexesLocation) {
        putParam("vertexes_location", vertexesLocation);
    }

    public void setRecognizeGranularity(String granularity) {
        putParam("recognize_granularity", granularity);
    }
}
