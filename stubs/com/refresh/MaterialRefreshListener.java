/*
 * Stand-in for the pull-to-refresh library the app names (not served under this package): what
 * the layout calls when the user pulls down (refresh) or pulls up at the end (load more).
 */
package com.refresh;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
