package com.renvazo.renvazo.module.common.callback;

import com.renvazo.renvazo.module.common.bean.YRErrorCode;

/**
 * Callback of an IM request: onSuccess with the reply parsed into T (read from the
 * implementing class's type argument), onError when the robot or the link did not answer.
 */
public interface ImCallback<T> {
    void onSuccess(T data);

    void onError(YRErrorCode error);
}
