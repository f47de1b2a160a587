// Stand-in for SmartRefreshLayout's refresh component (a header or footer held by the layout).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

public interface g {
    View getView();
}
