/*
 * Implementers get one call for a header refresh and one for a footer refresh.
 */
package com.android.cheyoohdriver.inteface;

/**
 * 下拉刷新上拉加载接口类
 */
public interface RefreshingListener {
    public void onHeaderRefreshing();

    public void onFooterRefreshing();
}
