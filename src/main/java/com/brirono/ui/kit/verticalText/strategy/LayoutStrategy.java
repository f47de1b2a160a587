/*
 * Abstracts choosing a text layout and its text size from size bounds, space limits and an
 * ellipsize mode; reset() clears any state an implementation keeps between calls.
 */
package com.brirono.ui.kit.verticalText.strategy;

import android.text.TextPaint;
import android.text.TextUtils;

import com.brirono.ui.kit.verticalText.VerticalRollingTextView;

public interface LayoutStrategy {
    VerticalRollingTextView.LayoutResult layout(
            float minTextSize, float maxTextSize, float precision,
            int textSize, int availableWidth, int maxHeight,
            TextPaint paint, int maxLines, CharSequence text, TextUtils.TruncateAt ellipsize
    );
    void reset();
}
