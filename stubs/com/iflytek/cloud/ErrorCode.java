// Replacement for the iFlytek MSC SDK (com.iflytek.cloud), not the real library: result codes of the stand-in.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The stand-in's only error code: espeak-ng can't run, empty text, or synthesis failed. */
    public static final int ERROR_TTS_FAILED = 24000;
}
