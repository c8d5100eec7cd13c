/*
 * Stand-in for the pull-to-refresh widget library's ILoadingLayout: the texts of the bar shown
 * while a list is pulled or refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** A second line under the bar's text, e.g. the time of the last refresh. */
    void setLastUpdatedLabel(CharSequence label);
}
