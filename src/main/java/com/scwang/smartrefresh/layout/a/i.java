/*
 * Declares an interface where the six methods taking an argument return i for chaining, while j()
 * returns a boolean and getLayout() a ViewGroup.
 */
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.view.ViewGroup;

public interface i {

    boolean j();

    ViewGroup getLayout();

    i d(int value);

    i e(int value);

    i d(@FloatRange(from = 1.0D,to = 100.0D) float value);

    i c(@ColorRes int... colors);

    i b(boolean flag);

    i d(boolean flag);

}
