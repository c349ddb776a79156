// Replacement for the iFlytek MSC SDK (com.iflytek.cloud), not the real library: one dictation result (iFlytek JSON).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
