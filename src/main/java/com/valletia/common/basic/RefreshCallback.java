package com.valletia.common.basic;

/**
 * 刷新列表页面的标记接口；加载器 onLoadData(boolean isRefresh) 由 BaseRefreshListActivity / BaseRefreshListFragment 声明
 */
public interface RefreshCallback {
}
