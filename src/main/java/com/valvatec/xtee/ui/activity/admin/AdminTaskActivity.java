/*
 * Shows one repair task on two swipeable pages: a detail page and an order page. Both are built
 * from the intent extras REPAIR_ID, TYPE, LAT and LON. A SegmentButton and the ViewPager mirror
 * each other's selection in both directions, and the back icon finishes the activity.
 */
package com.valvatec.xtee.ui.activity.admin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvatec.xtee.R;
import com.valvatec.xtee.ui.activity.AppBaseActivity;
import com.valvatec.xtee.ui.fragment.admin.TaskDetailFragment;
import com.valvatec.xtee.ui.fragment.admin.TaskOrderFragment;
import com.brirono.ui.kit.button.SegmentButton;

import java.util.ArrayList;
import java.util.List;

public class AdminTaskActivity extends AppBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_task;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        final ViewPager viewPager = findViewById(R.id.vp_order);
        final SegmentButton sb = findViewById(R.id.sb);
        // Missing extras fall back to defaults: a null repair id, status 0 and coordinates 0.0. So
        // an intent without a location reaches the order page as 0.0, 0.0 rather than as an absent
        // value.
        final String repairId = getIntent().getStringExtra("REPAIR_ID");
        int status = getIntent().getIntExtra("TYPE", 0);
        final double lat = getIntent().getDoubleExtra("LAT", 0.0d);
        final double lon = getIntent().getDoubleExtra("LON", 0.0d);
        // Both pages get the same repair id and status, and only the order page also receives the
        // coordinates. Index 0 is the detail page and index 1 is the order page, matching the
        // segment mapping.
        final List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(TaskDetailFragment.newInstance(repairId, status));
        fragments.add(TaskOrderFragment.newInstance(repairId, status, lat, lon));
        // The first segment shows the detail page (0) and the second shows the order page (1).
        sb.setOnSegmentButtonChangeListener(first -> {
            if (first) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        });
        // The adapter returns the prebuilt instances rather than creating new ones, so the
        // arguments passed above are the ones the pages keep.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // After a swipe, the segment is set to match the page: position 0 selects the first
        // segment and anything else selects the second.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    sb.setSegmentButtonSelected(true);
                } else {
                    sb.setSegmentButtonSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With only two pages, this limit keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back icon uses this click listener; it ends the activity.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
