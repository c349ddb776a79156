// Replacement for the iFlytek MSC SDK (com.iflytek.cloud), not the real library: event ids.
package com.iflytek.cloud;

public class SpeechEvent {
    public static final int EVENT_SESSION_ID = 20001;
    public static final String KEY_EVENT_SESSION_ID = "session_id";
}
