/*
 * Shows two message lists, MsgFragment instances created with "1" and "2", in a ViewPager kept in
 * step with a two-part SegmentButton. Choosing a segment moves the pager, and swiping the pager
 * updates the selected segment. The back view closes the screen.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvatec.xtee.R;
import com.valvatec.xtee.ui.fragment.MsgFragment;
import com.brirono.ui.kit.button.SegmentButton;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends AppBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        final List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(MsgFragment.newInstance("1"));
        fragments.add(MsgFragment.newInstance("2"));
        ViewPager pager = findViewById(R.id.vp_msg);

        final SegmentButton button = findViewById(R.id.sb);
        // The listener gets true for the first segment, which maps to page 0; anything else goes
        // to page 1.
        button.setOnSegmentButtonChangeListener(first -> {
            if (first) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(1);
            }
        });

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
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 selects the first segment and any other page selects the second, matching
                // the mapping in the segment listener.
                if (position == 0) {
                    button.setSegmentButtonSelected(true);
                } else {
                    button.setSegmentButtonSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of 2 with two pages keeps both fragments alive while switching.
        pager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
