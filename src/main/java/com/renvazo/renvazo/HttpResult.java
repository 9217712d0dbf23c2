package com.renvazo.renvazo;

import com.renvazo.renvazo.module.common.bean.ResultCall;

/**
 * Envelope of every cloud answer (and of the robot's own HTTP answer):
 * {"result":"0","msg":"...","version":"...","data":...}. "0" means OK.
 */
public class HttpResult<T> {
    private String result;
    private String msg;
    private String version;
    private T data;
    /**
     * Paging info, only sent with list answers.
     */
    private ResultCall.Page page;

    public boolean isResultOk() {
        return "0".equals(result);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ResultCall.Page getPage() {
        return page;
    }

    public void setPage(ResultCall.Page page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", version='" + version + '\'' +
                ", data=" + data +
                '}';
    }
}
