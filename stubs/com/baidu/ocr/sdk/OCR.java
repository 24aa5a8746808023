// Stand-in for the OCR SDK and its cloud service (not served). The sign-in issues a fresh token
// without any key or licence file. Recognition reads the photo as UTF-8 text: each non-blank line
// is one line the service recognised, and a line "field: value" fills that field of a card.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.util.Log;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OCR {
    private static final int NOT_SIGNED_IN = 1001;
    private static final int IMAGE_UNREADABLE = 1002;
    private static final int NO_TEXT = 1003;

    private static OCR instance;
    private AccessToken accessToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        // This stub issues a random token at once, with no licence file and no network call,
        // unlike the SDK, which obtains the token from its cloud service.
        accessToken = new AccessToken(UUID.randomUUID().toString());
        listener.onResult(accessToken);
    }

    public String getLicense() {
        return accessToken == null ? null : accessToken.getAccessToken();
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        recognize(params, new IDCardResult(), listener);
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        recognize(params, new BankCardResult(), listener);
    }

    public void recognizeGeneral(GeneralParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, new GeneralResult(), listener);
    }

    public void recognizePassport(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, new OcrResponseResult(), listener);
    }

    public void recognizeCustom(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize(params, new OcrResponseResult(), listener);
    }

    private <T extends OcrResponseResult> void recognize(OcrRequestParams params, T result, OnResultListener<T> listener) {
        Log.i("OCR", "recognize " + params);
        if (accessToken == null) {
            listener.onError(new OCRError(NOT_SIGNED_IN, "access token is missing: sign in first"));
            return;
        }
        List<String> lines = new ArrayList<>();
        try {
            // This stub reads the image file as UTF-8 text lines, where the SDK sends the photo to
            // the recognition service.
            for (String line : Files.readAllLines(params.getImageFile().toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            listener.onError(new OCRError(IMAGE_UNREADABLE, "image can not be read: " + params.getImageFile()));
            return;
        }
        if (lines.isEmpty()) {
            listener.onError(new OCRError(NO_TEXT, "no text recognised in the image"));
            return;
        }
        result.setLines(lines);
        listener.onResult(result);
    }
}
