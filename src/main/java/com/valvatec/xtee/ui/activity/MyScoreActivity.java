/*
 * Shows the user's score in one TextView, with the number drawn larger than the text around it.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.valvatec.xtee.R;

public class MyScoreActivity extends AppBaseActivity {
    private TextView scoreView;
    private TextView signView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("积分");

        scoreView = findViewById(R.id.tv_score);
        signView = findViewById(R.id.tv_sign);
    }

    @Override
    protected void initData() {
        scoreView.setText(buildScoreText(365));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) {
            finish();
        }
    }


    /**
     * Builds 我的积分: <score> 个 with three size spans in dp: 16 over the first five characters, 28
     * over the four characters before the last two, and 16 over the last two. For 365 the string
     * has 11 characters, so the 28 span covers indices 5 to 8 (the space and 365) and the last
     * span covers the space and 个.
     */
    private SpannableStringBuilder buildScoreText(int score) {
        String raw = "我的积分: " + score + " 个";
        int len = raw.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(raw);
        builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(new AbsoluteSizeSpan(28, true), len - 6, len - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(new AbsoluteSizeSpan(16, true), len - 2, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return builder;
    }
}
