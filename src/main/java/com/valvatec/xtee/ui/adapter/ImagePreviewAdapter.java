/*
 * Shows image thumbnails from a list of URL strings and opens the full-screen PhotoViewActivity
 * when one is tapped. The constructor builds one shared set of Glide request options. bindImage
 * loads each URL with those options and wires the tap, which hands the viewer the whole list
 * together with the tapped index.
 */
package com.valvatec.xtee.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvatec.xtee.R;
import com.brirono.ui.kit.photoview.PhotoViewActivity;

import java.util.ArrayList;

/**
 * 图片预览视图适配器
 */
public class ImagePreviewAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String> urls;
    private RequestOptions options;

    public ImagePreviewAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;

        // The dp80 dimension is read once in pixels and used for both sides, so every thumbnail is
        // decoded as a square of that size and center-cropped. The placeholder shows until the
        // image loads, and nothing is written to the disk cache.
        int dp80 = context.getResources().getDimensionPixelOffset(R.dimen.dp80);
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)

                .override(dp80, dp80);
    }

    @Override
    public int getItemCount() {
        return (urls == null) ? 0 : urls.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(View.inflate(context, R.layout.item_img, null));
    }

    public void bindImage(ImageViewHolder holder, final int position) {
        Glide.with(context)
                .load(urls.get(position))
                .apply(options)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PhotoViewActivity.class);
            // The index and the full ArrayList travel together so the viewer can open at the
            // tapped image; the list goes in as a Serializable extra.
            intent.putExtra("image_index", position);
            intent.putExtra("image_urls", urls);
            context.startActivity(intent);
        });
    }

    protected class ImageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_img_small);
        }
    }

}
