// Replacement for the iFlytek MSC SDK (com.iflytek.cloud), not the real library: engine-ready callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
