/*
 * Shows the app's label and its installed version name, both read from the package manager, under
 * a toolbar whose left item closes the screen. initData uses the views found in initViews, so it
 * must run after it.
 */
package com.valvatec.xtee.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatec.xtee.R;

public class AboutUsActivity extends AppBaseActivity {
    private TextView nameView;
    private TextView versionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("关于我们");
        nameView = findViewById(R.id.tv_app_name);
        versionView = findViewById(R.id.tv_version);
    }

    @Override
    protected void initData() {
        PackageManager pm = getPackageManager();
        // loadLabel gives the manifest label, or the package name when there is none.
        nameView.setText(getApplicationInfo().loadLabel(pm));
        try {
            // If the lookup throws, only the stack trace is printed and the version view keeps its
            // layout text.
            versionView.setText(String.format("版本号: %s", pm.getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) {
            finish();
        }
    }
}
