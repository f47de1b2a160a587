/*
 * Hosts the app's two main pages, a home fragment and a me fragment, in a ViewPager that stays in
 * step with a RadioGroup, and runs QR-code sign-in. Tapping the sign view opens the scanner for a
 * result. onActivityResult reads the scanned text from the returned extras and hands it to signIn,
 * which sends it to the server and reports the outcome through showMessageDialog. The app exits
 * only on a second back press within two seconds.
 */
package com.valvatec.xtee.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.ui.fragment.HomeFragment;
import com.valvatec.xtee.ui.fragment.MeFragment;
import com.valvatec.xtee.utils.AppUpdateChecker;
import com.brirono.common.AccountManager;
import com.brirono.common.UiHandler;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.RequestManager;
import com.brirono.common.net.ResponseCallback;
import com.brirono.qr.provider.activity.QRScanActivity;

import java.util.ArrayList;
import java.util.List;

public final class MainActivity extends AppBaseActivity {

    /**
     * Time of the last back press that did not exit, in milliseconds. Because it starts at 0, the
     * first press after launch never exits: the gap from 0 is far above 2000.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        // On API 23 and up the layout may extend under the status bar and the bar is made
        // transparent, so the activity content shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ViewPager viewPager = findViewById(R.id.vp_main);
        // Request code 100 is passed with the scanner launch, but onActivityResult does not check
        // it. It handles any RESULT_OK reply that carries the expected extras.
        findViewById(R.id.tv_sign).setOnClickListener(view -> startActivityForResult(new Intent(MainActivity.this, QRScanActivity.class), 100));

        RadioGroup rg = findViewById(R.id.radios);
        // The list is built once and the adapter only indexes into it, so page 0 is always
        // HomeFragment and page 1 is always MeFragment.
        final List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(new HomeFragment());
        fragments.add(new MeFragment());

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 checks child 0 of the group, and any other page checks child 2, so the
                // child order in the layout decides which button lights up.
                if (position == 0) {
                    ((RadioButton) rg.getChildAt(0)).setChecked(true);
                } else {
                    ((RadioButton) rg.getChildAt(2)).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With two pages, a limit of 2 keeps both fragments attached, so neither is rebuilt when
        // switching.
        viewPager.setOffscreenPageLimit(2);
        // The two listeners feed each other, since a page change checks a radio. The cycle stops
        // because moving to the page already shown fires no new page selection.
        rg.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == R.id.rb_home) {
                viewPager.setCurrentItem(0);
            } else if (id == R.id.rb_me) {
                viewPager.setCurrentItem(1);
            }

        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void initData() {
        new AppUpdateChecker(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan can return no Intent, and without extras there is nothing to read, so
        // both cases end silently.
        if (null == data) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            // result_type 1 carries the decoded text under result_string, and sign-in starts only
            // if that text is non-empty. Type 2 shows a decode-failure toast. Any other value is
            // ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                if (!TextUtils.isEmpty(result)) {
                    signIn(result);
                }
            } else if (bundle.getInt("result_type") == 2) {
                showToast("二维码解析失败!");
            }
        }

    }

    /**
     * Sends the scanned text unchanged as the JSON body of a GET to the sign-in endpoint. Success
     * always shows the fixed success message, whatever the response holds. Failure shows the
     * server's message as is.
     */
    private void signIn(String result) {
        if (!AppConfig.loggedIn) {
            AccountManager.getInstance().logout();
        }
        AuthRequest<CommonResp> req = new AuthRequest<>("https://www.backend.example/ws/xbs/a/u/meetting/signIn/", q.GET, CommonResp.class);
        req.setJsonBody(result);

        RequestManager.getInstance().execute(15, req, new ResponseCallback<ApiResponse<CommonResp>>() {
            @Override
            public void onResult(ApiResponse<CommonResp> apiResponse) {
                showMessageDialog("您已签到成功!");
            }

            @Override
            public void onFailure(String code, String message) {
                showMessageDialog(message);
            }
        });

    }

    /**
     * Shows a modal message dialog in a custom layout. It closes on its confirm view or by itself
     * after three seconds, never on an outside touch.
     */
    public void showMessageDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(
                MainActivity.this, R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // The content is set after show() because AlertDialog installs its own content while
        // showing and would replace anything set earlier. The findViewById calls below depend on
        // this layout.
        dialog.getWindow().setContentView(R.layout.layout_dialog1);

        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(message);
        dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> dialog.dismiss());

        // The delayed close checks isShowing, so a dialog the button already closed is left alone.
        // It checks isDestroyed, so nothing is dismissed once the activity is gone.
        UiHandler.getHandler().postDelayed(() -> {
            if (dialog.isShowing() && !isDestroyed()) {
                dialog.dismiss();
            }
        }, 3000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press more than 2000 ms after the recorded one only records the time, and a press
        // within 2000 ms finishes the activity. For example, presses at t and t+1500 exit, while
        // presses at t and t+2500 only move the record to t+2500. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
