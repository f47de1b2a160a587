/*
 * Puts a fixed notice into the shared empty layout's text view during view setup and fetches
 * nothing, because initData has an empty body.
 */
package com.valvatec.xtee.ui.fragment.admin;

import android.os.Bundle;
import android.widget.TextView;

import com.valvatec.xtee.R;
import com.valvatec.xtee.ui.fragment.AppLoadFragment;

public class AdminOnLineFragment extends AppLoadFragment {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView tv = findView(R.id.tv_empty);
        tv.setText("暂未开通，敬请期待！");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_empty;
    }

    @Override
    protected void initData() {

    }
}
