/*
 * Lists work orders in three tabbed pages, RepairFragment instances 0, 1 and 2, held in a
 * ViewPager that stays in sync with a RadioGroup in both directions. initData must build the radio
 * button array before the pager gets its listener and initial page, because onPageSelected indexes
 * that array. The FLAG extra picks the starting page.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvatec.xtee.R;
import com.valvatec.xtee.ui.adapter.MainPagerAdapter;
import com.valvatec.xtee.ui.fragment.RepairFragment;

import java.util.ArrayList;
import java.util.List;

public class RepairListActivity extends AppBaseActivity {

    /**
     * Public so code outside this activity can reach the pager.
     */
    public ViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * Holds the RadioGroup's children in layout order, so button i stands for page i; the group
     * needs at least as many children as pages, and every child must be a RadioButton.
     */
    private RadioButton[] radioButtons;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //自定义标题栏
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("我的工单");
        //viewpager
        viewPager = findViewById(R.id.viewpager);
        //radiogroup
        radioGroup = findViewById(R.id.radios);
    }

    @Override
    public void onClick(View v) {
        //标题栏返回
        if (v.getId() == R.id.tv_left) {
            finish();
        }
    }

    @Override
    protected void initData() {
        //绑定radiobutton与viewpager的切换
        setupRadioButtons();
        //切换界面数据
        setupFragments();
        //根据传入的FLAG显示对应的fragment
        viewPager.setCurrentItem(getIntent().getIntExtra("FLAG", 0));

    }

    /**
     * 初始化viewpager的fragment
     */
    private void setupFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(RepairFragment.newInstance(0));
        list.add(RepairFragment.newInstance(1));
        list.add(RepairFragment.newInstance(2));
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), list));
        // With three pages, a limit of 3 keeps every page's fragment alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);//增加可以查看个数

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //同步选中对应的radiobutton
                radioButtons[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 导航单选按钮组
     */
    private void setupRadioButtons() {
        radioButtons = new RadioButton[radioGroup.getChildCount()];
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioButtons[i] = (RadioButton) radioGroup.getChildAt(i);
        }
        // Maps the checked id back to its index by a linear search; when onPageSelected checks a
        // button, this asks for the page already shown.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < radioButtons.length; i++) {
                if (radioButtons[i].getId() == checkedId) {
                    //切换到对应页面
                    viewPager.setCurrentItem(i);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_list;
    }
}
