package com.renvazo.renvazo.module.common.bean;

import com.renvazo.renvazo.HttpResult;

/**
 * The answer handed to a YRResultCallback: result ("0" = OK), msg, version, data and, for lists,
 * the paging info. Copied from the HttpResult the server sent.
 */
public class ResultCall<T> {
    private String result;
    private String msg;
    private String version;
    private T data;
    private Page page;

    public ResultCall() {
    }

    public ResultCall(HttpResult<T> httpResult) {
        this.result = httpResult.getResult();
        this.msg = httpResult.getMsg();
        this.version = httpResult.getVersion();
        this.data = httpResult.getData();
        this.page = httpResult.getPage() != null ? httpResult.getPage() : new Page();
    }

    public boolean isSuccess() {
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

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * Paging info of a list answer: count is the total number of rows on the server.
     */
    public static class Page {
        private int count;
        private int cuPage;
        private int pageSize;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCuPage() {
            return cuPage;
        }

        public void setCuPage(int cuPage) {
            this.cuPage = cuPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
