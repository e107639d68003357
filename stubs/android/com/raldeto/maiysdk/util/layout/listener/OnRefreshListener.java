// A small replacement of the pull-to-refresh layout library (SmartRefreshLayout): called when the
// content is pulled down past the threshold and released.
package com.raldeto.maiysdk.util.layout.listener;

import com.raldeto.maiysdk.util.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
