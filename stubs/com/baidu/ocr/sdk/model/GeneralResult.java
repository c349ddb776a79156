// Replacement for the Baidu OCR SDK (com.baidu.ocr.sdk), not the real library: recognition result as Baidu-shaped JSON.
package com.baidu.ocr.sdk.model;

public class GeneralResult {
    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
