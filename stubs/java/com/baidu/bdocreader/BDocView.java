// Stand-in for the Baidu document reader's BDocView. No document is rendered: loadDoc checks the
// info (host, doc id and token present) and reports complete, or failed with BDOCINFO_CHECK_FAILED.
package com.baidu.bdocreader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BDocView extends FrameLayout {
    public interface OnDocLoadStateListener {
        void onDocLoadComplete();

        void onCurrentPageChanged(int page);

        void onDocLoadFailed(String msg);
    }

    private OnDocLoadStateListener listener;

    public BDocView(Context context) { super(context); }

    public BDocView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnDocLoadStateListener(OnDocLoadStateListener listener) { this.listener = listener; }

    public void loadDoc(BDocInfo info) {
        if (listener == null) return;
        if (TextUtils.isEmpty(info.host) || TextUtils.isEmpty(info.docId) || TextUtils.isEmpty(info.token)) {
            listener.onDocLoadFailed("BDOCINFO_CHECK_FAILED");
        } else {
            listener.onDocLoadComplete();
            listener.onCurrentPageChanged(Math.max(info.startPage, 1));
        }
    }
}
