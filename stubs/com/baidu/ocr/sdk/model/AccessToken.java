// Stand-in for the OCR SDK (not served): the token the sign-in issues.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "AccessToken{" + accessToken + "}";
    }
}
