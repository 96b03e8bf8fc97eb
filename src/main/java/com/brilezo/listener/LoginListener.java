package com.brilezo.listener;

/**
 * 登陆事务处理监听接口
 *
 */
public interface LoginListener {
    /**
     * 登陆成功
     */
    void onSuccess();
}
