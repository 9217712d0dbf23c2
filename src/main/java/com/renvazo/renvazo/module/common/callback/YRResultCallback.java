package com.renvazo.renvazo.module.common.callback;

import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;

/**
 * Callback of the static cloud APIs (LoginApi, DeviceInforApi), called on the main thread:
 * onSuccess with the server's answer (whatever its result code), onError when no answer came.
 */
public interface YRResultCallback<T> {
    void onSuccess(ResultCall<T> result);

    void onError(YRErrorCode error);
}
