/*
 * Lays text out on one line with Android's BoringLayout at the given text size, ellipsizing to the
 * available width; the size range, height and line limit are ignored, and reset() has nothing to
 * clear.
 */
package com.brirono.ui.kit.verticalText.strategy;

import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brirono.ui.kit.verticalText.VerticalRollingTextView;

public class BoringLayoutStrategy implements LayoutStrategy {

    @Override
    public VerticalRollingTextView.LayoutResult layout(float minTextSize, float maxTextSize, float precision, int textSize, int availableWidth, int maxHeight, TextPaint paint, int maxLines, CharSequence text, TextUtils.TruncateAt ellipsize) {
        BoringLayout.Metrics metrics = BoringLayout.isBoring(text, paint);
        VerticalRollingTextView.LayoutResult result = new VerticalRollingTextView.LayoutResult();
        // The available width serves as both the layout width and the ellipsis width, with a
        // spacing multiplier of 1 and no added spacing.
        result.layout = new BoringLayout(text, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, metrics, false, ellipsize, availableWidth);
        result.textSize = textSize;
        return result;
    }

    @Override
    public void reset() {
    }

}
