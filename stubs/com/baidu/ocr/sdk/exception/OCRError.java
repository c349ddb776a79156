// Replacement for the Baidu OCR SDK (com.baidu.ocr.sdk), not the real library: error reported by the stand-in.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

}
