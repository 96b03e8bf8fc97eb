package com.brilezo.zhu.util.net;

/**
 * 服务器返回的消息: {"status": 10000, "errmsg": "...", "result": ...}, 与 network.CallbackMsg 相同
 * status 为 10000 时业务成功, OkHttpUtil 才会把 result 交给 onSuccess
 */
public class CallbackMsg extends com.brilezo.network.CallbackMsg implements ResponseInterceptor {

    @Override
    public boolean before() {
        return status() == 10000;
    }
}
