// Stand-in for SmartRefreshLayout's refresh + load-more listener: b(i) (from c.b) loads more, a(i) refreshes.
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;

public interface e extends b {
    void a(@NonNull i layout);
}
