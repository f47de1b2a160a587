/*
 * Builds an admin screen with two swipeable pages, a questions list first and an online list
 * second, inside a ViewPager. A two-part SegmentButton and the pager keep each other in step:
 * tapping a segment moves the pager, and swiping the pager moves the segment. The back icon closes
 * the screen.
 */
package com.valvatec.xtee.ui.activity.admin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvatec.xtee.R;
import com.valvatec.xtee.ui.activity.AppBaseActivity;
import com.valvatec.xtee.ui.fragment.admin.AdminOnLineFragment;
import com.valvatec.xtee.ui.fragment.admin.QuestionsFragment;
import com.brirono.ui.kit.button.SegmentButton;

import java.util.ArrayList;
import java.util.List;

public class AdminHomeActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        final ViewPager viewPager = findViewById(R.id.vp_order);
        final SegmentButton sb = findViewById(R.id.sb);
        // Both fragments are created once, up front. The adapter hands back these same instances
        // by index, so the list order (questions at 0, online at 1) must match the segment mapping
        // below.
        final List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(new QuestionsFragment());
        fragments.add(new AdminOnLineFragment());
        // The first segment maps to page 0 and the second to page 1.
        sb.setOnSegmentButtonChangeListener(first -> {
            if (first) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        });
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
        // This is the reverse link: when a page settles, the segment is updated to match, so
        // position 0 selects the first segment and any other position selects the second.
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
        // A limit of 2 is more than the one other page, so both fragments stay created while the
        // user swipes back and forth.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered with this listener here; it closes the activity, and any
        // other view id is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
