package com.brilezo.network;

/**
 * 消息处理器
 */
public interface MsgProcessor {

    /**
     * 消息处理的返回状态
     */
    public int status();

    /**
     * Content 具体的返回体
     */
    public Object responseBody();

}
