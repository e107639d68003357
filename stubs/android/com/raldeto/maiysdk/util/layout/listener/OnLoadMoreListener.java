// A small replacement of the pull-to-refresh layout library (SmartRefreshLayout): called when the
// content, already at its end, is pulled up past the threshold and released.
package com.raldeto.maiysdk.util.layout.listener;

import com.raldeto.maiysdk.util.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
