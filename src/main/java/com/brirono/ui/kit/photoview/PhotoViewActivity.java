/*
 * Reuses Banner as a full-screen pager on black that fits each image whole. Auto play is never
 * turned on, so pages change only by swiping.
 */
package com.brirono.ui.kit.photoview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.brirono.ui.kit.banner.Banner;

/**
 * Full-screen pages of the images in extra "image_urls", opened at extra "image_index".
 */
public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Banner pager = new Banner(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pager.setBannerUrl(getIntent().getStringArrayListExtra("image_urls"));
        // Set after setBannerUrl, because setBannerUrl jumps to page 0.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0), false);
        setContentView(pager);
    }
}
