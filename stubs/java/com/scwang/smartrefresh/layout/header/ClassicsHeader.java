// Stand-in for SmartRefreshLayout's classic header: a text line shown while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.f;

public class ClassicsHeader extends TextView implements f {
    public ClassicsHeader(Context context) { this(context, null); }
    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        // The text is fixed, while the library's header changes its title with each state and
        // shows an arrow and a progress image.
        setText("正在刷新...");
    }

    public ClassicsHeader a(float size) { setTextSize(size); return this; } // title text size, sp
    @Override public View getView() { return this; }
}
