package com.brilezo.zhu.util.net;

/**
 * 服务器返回的消息: {"status": 10000, "errmsg": "...", "result": ...}
 * status 为 10000 时业务成功, OkHttpUtil 才会把 result 交给 onSuccess
 */
public class CallbackMsg implements ResponseInterceptor {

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

    @Override
    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public boolean before() {
        return status == 10000;
    }
}
