/*
 * Declares one method, b, which takes a non-null i and returns nothing.
 */
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;

public interface b {
    void b(@NonNull i layout);
}
