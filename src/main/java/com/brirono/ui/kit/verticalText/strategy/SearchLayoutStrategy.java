/*
 * Finds the largest text size from a stepped range whose StaticLayout fits within maxHeight at the
 * given width. layout() first stores the paint and limits in fields that buildLayout reads, builds
 * the ascending candidate sizes once, then binary-searches them; if no tested size fits, the
 * smallest candidate is laid out with the stored line limit and end ellipsis.
 */
package com.brirono.ui.kit.verticalText.strategy;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brirono.ui.kit.verticalText.StaticLayoutHelper;
import com.brirono.ui.kit.verticalText.VerticalRollingTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchLayoutStrategy implements LayoutStrategy {

    private int maxHeight;
    private int maxLines;
    private TextPaint paint;
    // distinct candidate text sizes in ascending order, computed once until reset()
    private int[] textSizes = new int[0];

    @Override
    public VerticalRollingTextView.LayoutResult layout(float minTextSize, float maxTextSize, float precision, int textSize, int availableWidth, int maxHeight, TextPaint paint, int maxLines, CharSequence text, TextUtils.TruncateAt ellipsize) {
        // init data
        this.maxLines = maxLines;
        this.paint = paint;
        this.maxHeight = maxHeight;

        StaticLayout result = null;

        // start search
        computeTextSizes(minTextSize, maxTextSize, precision);
        // Index 0 is never tested: the search covers indices 1 and up, and the smallest size
        // serves only as the fallback below.
        int start = 1;
        int end = textSizes.length - 1;
        int bestIndex = 0;
        // A fitting layout moves start past middle and keeps that layout, while a failing one
        // pulls end below middle; with five sizes, middle 2 fits so start becomes 3, then middle 3
        // fails so bestIndex and end become 2, and the loop ends with result and bestIndex both at
        // index 2.
        while (start <= end) {
            int middle = (start + end) >>> 1;
            StaticLayout layout = buildLayout(textSizes[middle], availableWidth, -1, text, Layout.Alignment.ALIGN_NORMAL);
            if (layout != null) {
                bestIndex = start;
                start = middle + 1;
                result = layout;
            } else {
                bestIndex = middle - 1;
                end = bestIndex;
            }
        }

        int sizeIndex = 0;
        // search fail
        if (result == null) {
            // create layout at the smallest size, the one reported below
            this.paint.setTextSize(textSizes[0]);
            result = StaticLayoutHelper.create(
                    text, this.paint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                    false, TextUtils.TruncateAt.END, availableWidth, maxLines == -1 ? Integer.MAX_VALUE : maxLines);
        } else {
            sizeIndex = bestIndex;
        }

        VerticalRollingTextView.LayoutResult layoutResult = new VerticalRollingTextView.LayoutResult();
        layoutResult.layout = result;
        layoutResult.textSize = textSizes[sizeIndex];

        return layoutResult;
    }

    @Override
    public void reset() {
        textSizes = new int[0];
    }

    private void computeTextSizes(float minTextSize, float maxTextSize, float precision) {
        // Sizes are computed only while the array is empty, so the range arguments of later calls
        // are ignored until reset().
        if (textSizes.length == 0) {
            float size = maxTextSize - minTextSize;
            // The extra count for an exact multiple includes the maximum: min 10, max 20 and
            // precision 2 give six sizes from 10 to 20, while precision 3 gives four sizes, 10,
            // 13, 16 and 19.
            int count = (int) (Math.ceil(size / precision));

            if (size % precision == 0) {
                count++;
            }

            textSizes = new int[count];
            for (int i = 0; i < count; i++) {
                // Rounding can repeat a size, as min 10 with precision 0.5 yields 10, 11, 11, 12,
                // 12, so distinctSorted removes the repeats.
                textSizes[i] = Math.round(minTextSize);
                minTextSize += precision;
            }

            textSizes = distinctSorted(textSizes);
        }
    }

    private int[] distinctSorted(int[] sizes) {
        int len = sizes.length;
        if (len == 0) {
            return sizes;
        }

        Arrays.sort(sizes);

        List<Integer> list = new ArrayList<>();
        for (int aSize : sizes) {
            // The input is sorted in place first, so the list stays ascending and binarySearch on
            // it is valid; zero and negative sizes are dropped.
            if (aSize > 0 && Collections.binarySearch(list, aSize) < 0) {
                list.add(aSize);
            }
        }

        // When nothing was dropped, the sorted input array itself is returned.
        if (len == list.size()) {
            return sizes;
        }

        len = list.size();
        int[] newSizes = new int[len];
        for (int j = 0; j < len; j++) {
            newSizes[j] = list.get(j);
        }

        return newSizes;
    }

    private StaticLayout buildLayout(int textSize, int width, int maxLines, CharSequence text, Layout.Alignment alignment) {
        // Changes the size on the paint passed to layout(), so after a call that paint holds the
        // last size tried.
        paint.setTextSize(textSize);
        // layout() only ever passes -1 here, which becomes Integer.MAX_VALUE for the helper and
        // skips the line-count check, so only a null result or excess height can reject.
        StaticLayout layout = StaticLayoutHelper.create(text, paint, width, alignment, 1.0F, 0.0F, false, TextUtils.TruncateAt.END, width, maxLines == -1 ? Integer.MAX_VALUE : maxLines);

        if (layout == null) {
            return null;
        }

        if (maxLines != -1 && layout.getLineCount() > maxLines) {
            return null;
        }

        if (layout.getHeight() > this.maxHeight) {
            return null;
        }

        return layout;
    }

}
