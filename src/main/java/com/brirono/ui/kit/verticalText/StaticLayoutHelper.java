/*
 * Builds a StaticLayout over the whole text with the same settings on every API level. It uses
 * StaticLayout.Builder on API 23 and later and the older constructor before that, so callers never
 * branch on the platform themselves.
 */
package com.brirono.ui.kit.verticalText;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public final class StaticLayoutHelper {

    private StaticLayoutHelper() {
    }

    /** maxLines is applied from API 23 on; older systems have no public way to set it. */
    public static StaticLayout create(CharSequence text, TextPaint paint, int width, Layout.Alignment align,
                                      float spacingMult, float spacingAdd, boolean includePad,
                                      TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int maxLines) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Builder's setLineSpacing takes the added spacing first and the multiplier second,
            // the reverse of the constructor's parameter order.
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(align)
                    .setLineSpacing(spacingAdd, spacingMult).setIncludePad(includePad).setEllipsize(ellipsize)
                    .setEllipsizedWidth(ellipsizedWidth).setMaxLines(maxLines).build();
        }
        return new StaticLayout(text, 0, text.length(), paint, width, align, spacingMult, spacingAdd, includePad,
                ellipsize, ellipsizedWidth);
    }
}
