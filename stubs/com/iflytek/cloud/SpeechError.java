// Replacement for the iFlytek MSC SDK (com.iflytek.cloud), not the real library: error reported by the stand-in.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    /** With code: description + " (\u9519\u8bef\u7801:<code>)", i.e. " (error code:<code>)". */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (\u9519\u8bef\u7801:" + errorCode + ")" : description;
    }
}
