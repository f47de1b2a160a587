/*
 * Declares a chainable interface: eight of its ten methods return h itself, one returns an i, and
 * one returns a ValueAnimator.
 */
package com.scwang.smartrefresh.layout.a;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

public interface h {
    h a(g component, int value);

    @NonNull
    i a();

    h b(int value);

    h a(int value, boolean flag);

    ValueAnimator a(int value);

    h b();

    h a(boolean flag);

    h a(@NonNull g component, boolean flag);

    h a(@NonNull g component);

    h a(@NonNull com.scwang.smartrefresh.layout.b.b value);

}
