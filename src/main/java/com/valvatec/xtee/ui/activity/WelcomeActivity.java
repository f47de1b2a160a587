/*
 * Starts MainActivity in every case, then LoginActivity as well when AppConfig.pendingRepairId is
 * set, and finishes itself so Back from those screens skips this one.
 */
package com.valvatec.xtee.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvatec.xtee.R;
import com.valvatec.xtee.ui.activity.user.LoginActivity;
import com.brirono.common.net.AppConfig;

/**
 * The launcher: opens the main screen, and the login screen on top when a pushed bill waits.
 */
public class WelcomeActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // Started first, so finishing LoginActivity returns to the main screen.
        startActivity(new Intent(this, MainActivity.class));
        //推送的工单需登录后打开
        if (!TextUtils.isEmpty(AppConfig.pendingRepairId)) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View view) {
    }
}
