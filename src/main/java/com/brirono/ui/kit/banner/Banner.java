/*
 * Keeps its own copy of the URL list and a fixed adapter that makes one ImageView per page, loaded
 * with Glide. setBannerUrl replaces the list and rebuilds all pages from the first. setAutoPlay
 * starts or stops the self-repeating next runnable.
 */
package com.brirono.ui.kit.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through images loaded from URLs; with auto play on it turns to the next one every few
 * seconds.
 */
public class Banner extends ViewPager {

    private static final long INTERVAL = 3000;
    private final List<String> urls = new ArrayList<>();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                // Wraps around: with 3 URLs, page 2 goes to (2+1)%3 = 0. With one URL or none, it
                // only waits.
                setCurrentItem((getCurrentItem() + 1) % urls.size());
            }
            // Always reschedules itself, so the loop runs until setAutoPlay(false) removes it.
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView view = new ImageView(getContext());
                // The scale type is read when a page is made, so setScaleType affects only pages
                // built after it.
                view.setScaleType(scaleType);
                Glide.with(getContext()).load(urls.get(position)).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
                container.removeView((View) o);
            }

            @Override
            public int getItemPosition(@NonNull Object o) {
                return POSITION_NONE; // a new list rebuilds every page
            }
        });
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setBannerUrl(List<String> bannerUrl) {
        urls.clear();
        // The list is copied, so later changes to the caller's list do not reach the pager.
        urls.addAll(bannerUrl);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
    }

    public void setAutoPlay(boolean autoPlay) {
        // Removing first keeps two loops from running at once and turning pages twice as fast.
        removeCallbacks(next);
        if (autoPlay) {
            postDelayed(next, INTERVAL);
        }
    }
}
