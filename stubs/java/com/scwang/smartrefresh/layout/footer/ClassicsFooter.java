// Stand-in for SmartRefreshLayout's classic footer: a text line shown while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.g;

public class ClassicsFooter extends TextView implements g {
    public ClassicsFooter(Context context) { this(context, null); }
    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        // The text is fixed, while the library's footer changes its text with each load-more
        // state.
        setText("正在加载...");
    }

    public ClassicsFooter a(float size) { setTextSize(size); return this; } // title text size, sp
    @Override public View getView() { return this; }
}
