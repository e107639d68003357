// A small replacement of the pull-to-refresh layout library (SmartRefreshLayout) that the SDK copied
// into its own package: the interface handed to the refresh and load-more listeners.
package com.raldeto.maiysdk.util.layout.api;

public interface RefreshLayout {

    void finishRefresh();

    void finishLoadMore(boolean success);
}
