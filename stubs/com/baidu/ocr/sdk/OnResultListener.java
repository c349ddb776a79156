// Replacement for the Baidu OCR SDK (com.baidu.ocr.sdk), not the real library: callback interface of the stand-in.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
