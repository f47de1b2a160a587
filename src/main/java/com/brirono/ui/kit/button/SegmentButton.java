/*
 * Builds two equal-width TextViews from the textOn and textOff attributes and tracks the choice
 * through their selected state. A click goes through setSegmentButtonSelected, which repaints both
 * segments, and then to the listener. The constructor starts with the first segment selected.
 */
package com.brirono.ui.kit.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two segments side by side, labelled by android:textOn (the first) and android:textOff (the
 * second). A click selects a segment and tells the listener: true for the first.
 */
public class SegmentButton extends LinearLayout {

    private static final int COLOR = 0xFF34B6FF;
    private final TextView first;
    private final TextView second;
    private OnSegmentButtonChangeListener listener;

    public interface OnSegmentButtonChangeListener {
        void onSegmentButtonChange(boolean first);
    }

    public SegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing attribute gives null here and leaves that label empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textOn, android.R.attr.textOff});
        first = addSegment(a.getText(0), true);
        second = addSegment(a.getText(1), false);
        a.recycle();
        setSegmentButtonSelected(true);
    }

    private TextView addSegment(CharSequence text, boolean isFirst) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 6dp of padding: at density 2 this is 12px vertically and 36px horizontally.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(pad * 3, pad, pad * 3, pad);
        view.setOnClickListener(v -> {
            // The selection is updated before the listener runs. The listener is called even when
            // the segment was already selected.
            setSegmentButtonSelected(isFirst);
            if (listener != null) {
                listener.onSegmentButtonChange(isFirst);
            }
        });
        // Width 0 with weight 1 splits the width evenly between the two segments.
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    public void setOnSegmentButtonChangeListener(OnSegmentButtonChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the first (true) or the second segment as selected; the listener is not called. */
    public void setSegmentButtonSelected(boolean isFirst) {
        first.setSelected(isFirst);
        second.setSelected(!isFirst);
        for (TextView view : new TextView[]{first, second}) {
            // A selected segment is filled with COLOR and has white text; the other is white with
            // COLOR text.
            view.setBackgroundColor(view.isSelected() ? COLOR : Color.WHITE);
            view.setTextColor(view.isSelected() ? Color.WHITE : COLOR);
        }
    }
}
