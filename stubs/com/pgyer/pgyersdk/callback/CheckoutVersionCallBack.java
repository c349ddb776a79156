// Stand-in for the Pgyer SDK (com.pgyer.pgyersdk), not the real library: result of an update check.
package com.pgyer.pgyersdk.callback;

import com.pgyer.pgyersdk.model.CheckSoftModel;

public interface CheckoutVersionCallBack {
    void onSuccess(CheckSoftModel model);

    void onFail(String message);
}
