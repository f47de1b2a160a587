// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a FrameLayout around one content view
// with a header shown while refreshing and a footer shown while loading more. A pull down while the
// content is at its top refreshes; a pull up at its bottom, or a RecyclerView scrolled to its end,
// loads more unless c(true) said there is no more data.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.c.e;

public class SmartRefreshLayout extends FrameLayout implements i {
    public interface HeaderCreator { f a(Context context, i layout); }
    public interface FooterCreator { g a(Context context, i layout); }

    private static HeaderCreator headerCreator;
    private static FooterCreator footerCreator;
    public static void setDefaultRefreshHeaderCreator(HeaderCreator creator) { headerCreator = creator; }
    public static void setDefaultRefreshFooterCreator(FooterCreator creator) { footerCreator = creator; }

    private View header, footer, content;
    private int[] colors;
    private e listener;
    private b state = b.None;
    private boolean noMoreData, dragging;
    private float downY;
    private final int slop;

    public SmartRefreshLayout(Context context) { this(context, null); }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (headerCreator != null) header = addPart(headerCreator.a(context, this).getView(), Gravity.TOP);
        if (footerCreator != null) footer = addPart(footerCreator.a(context, this).getView(), Gravity.BOTTOM);
    }

    private View addPart(View v, int gravity) {
        if (colors != null) {
            v.setBackgroundColor(ContextCompat.getColor(getContext(), colors[0]));
            if (colors.length > 1 && v instanceof TextView)
                ((TextView) v).setTextColor(ContextCompat.getColor(getContext(), colors[1]));
        }
        v.setVisibility(GONE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int n = 0; n < getChildCount() && content == null; n++)
            if (getChildAt(n) != header && getChildAt(n) != footer) setContent(getChildAt(n));
        if (header != null) header.bringToFront();
        if (footer != null) footer.bringToFront();
    }

    private void setContent(View v) {
        content = v;
        RecyclerView rv = findList(v);
        if (rv != null) rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore();
            }
        });
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
                RecyclerView rv = findList(((ViewGroup) v).getChildAt(n));
                if (rv != null) return rv;
            }
        return null;
    }

    /** Sets the refresh and load-more listener. */
    public void a(e listener) { this.listener = listener; }

    /** Replaces the content view (the view already in place stays as it is). */
    public void a(View view) {
        if (view == content) return;
        if (content != null) removeView(content);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContent(view);
    }

    /** Starts a refresh. */
    public void h() {
        if (state != b.None) return;
        setState(b.Refreshing);
        if (listener != null) listener.a(this);
    }

    private void loadMore() {
        if (state != b.None || noMoreData) return;
        setState(b.Loading);
        if (listener != null) listener.b(this);
    }

    /** Ends a refresh. */
    public void g() { finish(b.Refreshing); }

    /** Tells whether there is no more data to load. */
    public i c(boolean noMore) { noMoreData = noMore; return this; }

    private void finish(b which) { if (state == which) setState(b.None); }
    /**
     * Only shows or hides the header and footer, while the library's layout moves the content with
     * the drag and animates the header into view and back.
     */
    private void setState(b s) {
        state = s;
        if (header != null) header.setVisibility(s == b.Refreshing ? VISIBLE : GONE);
        if (footer != null) footer.setVisibility(s == b.Loading ? VISIBLE : GONE);
    }

    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: downY = ev.getY(); dragging = false; break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && state == b.None && content != null)
                    dragging = dy > slop && !content.canScrollVertically(-1)
                            || dy < -slop && !noMoreData && !content.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                // A refresh or load-more starts after three touch slops of travel, whereas the
                // library compares the drag with the header's or footer's height.
                if (dragging && dy > 3 * slop) h();
                else if (dragging && dy < -3 * slop) loadMore();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL: dragging = false;
        }
        return dragging;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) { return track(ev); }
    @Override public boolean onTouchEvent(MotionEvent ev) { track(ev); return true; }

    // i: j() = refreshing; d/e(int) end a load-more/refresh after a delay; c(int...) = background, text colours
    @Override public boolean j() { return state == b.Refreshing; }
    @Override public ViewGroup getLayout() { return this; }
    @Override public i d(int delayed) { postDelayed(() -> finish(b.Loading), delayed); return this; }
    @Override public i e(int delayed) { postDelayed(() -> finish(b.Refreshing), delayed); return this; }
    @Override public i c(int... colorIds) { colors = colorIds; return this; }
    // not called by the app
    @Override public i d(float rate) { return this; }
    @Override public i b(boolean flag) { return this; }
    @Override public i d(boolean flag) { return this; }
}
