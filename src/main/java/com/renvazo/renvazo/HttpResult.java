package com.renvazo.renvazo;

import com.renvazo.renvazo.module.common.bean.ResultCall;

/**
 * Envelope of every cloud answer (and of the robot's own HTTP answer):
 * {"result":"0","msg":"...","version":"...","data":...,"page":...}. "0" means OK.
 */
public class HttpResult<T> extends ResultCall<T> {

    public boolean isResultOk() {
        return "0".equals(getResult());
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "result='" + getResult() + '\'' +
                ", msg='" + getMsg() + '\'' +
                ", version='" + getVersion() + '\'' +
                ", data=" + getData() +
                '}';
    }
}
