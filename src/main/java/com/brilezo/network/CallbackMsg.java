/*
 * Holds the status code, error text and raw result of a reply, and exposes status and result both
 * through plain getters and through the MsgProcessor interface.
 */
package com.brilezo.network;

/**
 * 服务器返回的消息: {"status": 10000, "errmsg": "...", "result": ...}
 * result 保持为 fastjson 的 JSONObject / JSONArray, HttpCallback 再按需要的类型解析它的 toString()
 */
public class CallbackMsg implements MsgProcessor {

    private int status;
    private String errmsg;
    private Object result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * Same value as getStatus; the interface lets generic code read the status without knowing
     * this class.
     */
    @Override
    public int status() {
        return status;
    }

    @Override
    public Object responseBody() {
        return result;
    }
}
