package com.brilezo.listener;

/**
 * 界面数据更新对外接口
 *
 */
public interface DataUpdateListener {
    /**
     * 更新数据
     */
    void updateData();
}
