// Stand-in for SmartRefreshLayout's refresh state.
package com.scwang.smartrefresh.layout.b;

public enum b {
    None, Refreshing, Loading
}
