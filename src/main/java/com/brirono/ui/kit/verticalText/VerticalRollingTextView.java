/*
 * Draws one adapter text at a time, centred vertically inside the padding, and swaps to the next
 * by sliding both texts upward. A posted Runnable starts a 500 ms ValueAnimator; its updates set
 * progress and redraw, and its end advances index and posts again while rolling is set. Layouts
 * are built lazily per item in drawText and cached in layouts, which is emptied when the adapter
 * or the size changes.
 */
package com.brirono.ui.kit.verticalText;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brirono.ui.kit.verticalText.strategy.LayoutStrategy;
import com.brirono.ui.kit.verticalText.strategy.SearchLayoutStrategy;

/**
 * Shows the adapter's texts one at a time; while rolling, every few seconds the text moves up and
 * the next one comes in from below. android:textSize and android:textColor are read; a text too
 * long for the view is shrunk (down to half that size) and then ellipsized.
 */
public class VerticalRollingTextView extends View {

    /**
     * A built layout paired with the text size it was fitted at; drawing must put that size back
     * on the shared paint.
     */
    public static class LayoutResult {
        public Layout layout;
        public float textSize;
    }

    private static final long INTERVAL = 3000;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final LayoutStrategy strategy = new SearchLayoutStrategy();
    private final float textSize;
    private DataSetAdapter<?> adapter;
    /**
     * One entry per adapter item, null until first drawn; its length comes from adapter.size() at
     * the moment the adapter is set.
     */
    private LayoutResult[] layouts = new LayoutResult[0];
    private int index;
    private float progress; // 0..1: how far the current text has moved out
    private boolean rolling;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(500);
    /**
     * A single instance, so removeCallbacks in stopRolling can find and drop the pending post.
     */
    private final Runnable next = animator::start;

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        // Falls back to 14sp in pixels; for example, at scaled density 2 this gives 28 px, so a
        // text can shrink to 14 px.
        textSize = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setColor(a.getColor(1, 0xFF333333));
        a.recycle();
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when stopRolling cancels a running roll, so a cancelled roll still
                // advances. Math.max keeps the divisor at 1 or more for an empty adapter; with 3
                // items, index 2 becomes 0.
                index = (index + 1) % Math.max(1, adapter.size());
                progress = 0;
                invalidate();
                if (rolling) {
                    postDelayed(next, INTERVAL);
                }
            }
        });
    }

    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        // Stopped while the old adapter is still set, because cancelling fires the end listener,
        // which reads adapter.size(); index is reset afterwards.
        stopRolling();
        this.adapter = adapter;
        layouts = new LayoutResult[adapter.size()];
        index = 0;
        progress = 0;
        invalidate();
    }

    /** Rolls when there is more than one text. */
    public void startRolling() {
        stopRolling();
        if (adapter != null && adapter.size() > 1) {
            rolling = true;
            postDelayed(next, INTERVAL);
        }
    }

    public void stopRolling() {
        // Cleared before cancel so the end listener that cancel triggers does not post the next
        // roll.
        rolling = false;
        removeCallbacks(next);
        animator.cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        int height = paint.getFontMetricsInt(null) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached layouts depend on width and height, so all of them are dropped and rebuilt on the
        // next draw.
        layouts = new LayoutResult[layouts.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.size() == 0 || getWidth() <= getPaddingLeft() + getPaddingRight()) {
            return;
        }
        // The current text rises by progress times height. For a height of 40 and a progress of
        // 0.25, it sits 10 px above its rest position and the next text 30 px below.
        drawText(canvas, index, -progress * getHeight());
        if (progress > 0) {
            drawText(canvas, (index + 1) % adapter.size(), (1 - progress) * getHeight());
        }
    }

    private void drawText(Canvas canvas, int i, float dy) {
        // The paint is reset to full size first, since drawing another item may have left it
        // smaller.
        if (layouts[i] == null) {
            paint.setTextSize(textSize);
            layouts[i] = strategy.layout(textSize / 2, textSize, 1, (int) textSize,
                    getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom(),
                    paint, 1, textOf(adapter, i), TextUtils.TruncateAt.END);
        }
        LayoutResult r = layouts[i];
        paint.setTextSize(r.textSize); // the layouts share the paint
        canvas.save();
        // Centres the layout in the full view height, then shifts it by dy; a 48 px view and a 30
        // px layout give a 9 px top offset.
        canvas.translate(getPaddingLeft(), dy + (getHeight() - r.layout.getHeight()) / 2f);
        r.layout.draw(canvas);
        canvas.restore();
    }

    private static <T> CharSequence textOf(DataSetAdapter<T> adapter, int i) {
        return adapter.getText(adapter.get(i));
    }
}
