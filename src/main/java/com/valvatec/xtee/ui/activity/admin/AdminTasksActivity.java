/*
 * Shows the "my work orders" screen: a RadioGroup of tabs over a ViewPager of two TaskFragment
 * pages created with arguments 0 and 1. The tabs and the pager are matched by position, so the
 * i-th radio button stands for the i-th page. The FLAG extra chooses the page shown first.
 * initData depends on viewPager and radioButtons, which are assigned in initViews.
 */
package com.valvatec.xtee.ui.activity.admin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvatec.xtee.R;
import com.valvatec.xtee.ui.adapter.MainPagerAdapter;
import com.valvatec.xtee.ui.activity.AppBaseActivity;
import com.valvatec.xtee.ui.fragment.admin.TaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的工单页面
 */
public class AdminTasksActivity extends AppBaseActivity {

    /**
     * Holds the group's radio buttons in child order; the array index of a button is the page it
     * controls.
     */
    private RadioButton[] radioButtons;
    public ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_tasks;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tvCenter = findViewById(R.id.tv_center);
        tvCenter.setText("我的工单");
        RadioGroup radios = findViewById(R.id.radios);
        viewPager = findViewById(R.id.vp_tasks);
        // The array is sized to the group's child count, and the cast requires every child of the
        // group to be a RadioButton.
        radioButtons = new RadioButton[radios.getChildCount()];
        for (int i = 0; i < radios.getChildCount(); i++) {
            radioButtons[i] = (RadioButton) radios.getChildAt(i);
        }
        // The checked id is matched against each button, and the matching index becomes the page.
        // If no button matches, for example a checkedId of -1, the page does not change.
        radios.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            for (int i = 0; i < radioButtons.length; i++) {
                if (radioButtons[i].getId() == checkedId) {
                    viewPager.setCurrentItem(i);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        // The page index equals the TaskFragment argument: page 0 gets 0 and page 1 gets 1.
        fragments.add(TaskFragment.newInstance(0));
        fragments.add(TaskFragment.newInstance(1));
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button at the selected position fires the group listener above,
                // which calls setCurrentItem with the page already shown. This needs at least as
                // many radio buttons as pages.
                radioButtons[position].setChecked(true);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // FLAG defaults to 0, and FLAG = 1 opens the second tab. The page listener is attached
        // before this call, so a move to page 1 also checks the matching radio button.
        viewPager.setCurrentItem(getIntent().getIntExtra("FLAG", 0));

    }

}
