/*
 * Stand-in for the pull-to-refresh library's (com.handmark.pulltorefresh) view of a loading
 * layout's texts, which getLoadingLayoutProxy hands out.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
