// Stand-in for SmartRefreshLayout's refresh header type.
package com.scwang.smartrefresh.layout.a;

public interface f extends g {
}
