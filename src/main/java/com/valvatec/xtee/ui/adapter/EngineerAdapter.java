/*
 * Shows one row per engineer in a RecyclerView hosted by TaskOrderFragment, with avatar, star
 * rating, name, accepted-order count, distance and up to three skill labels. The fragment supplies
 * the list through setEngineers. RecyclerView's onCreateViewHolder and onBindViewHolder only
 * forward to createEngineerViewHolder and bindEngineerItem. Each holder keeps the user id of the
 * engineer it last showed, and its dispatch button passes that id to the fragment's assignOrder.
 * The task type is fixed at construction and shapes every holder built after that.
 */
package com.valvatec.xtee.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.ServiceEngineer;
import com.valvatec.xtee.bean.ServiceUserInfoExpansion;
import com.valvatec.xtee.ui.fragment.admin.TaskOrderFragment;
import com.brirono.ui.kit.CircleImageView;

import java.util.Arrays;
import java.util.List;

/**
 * Lists engineers for an order. The task type passed in decides whether the dispatch button works.
 */
public class EngineerAdapter extends RecyclerView.Adapter {

    /**
     * Null until setEngineers is first called; getItemCount treats null as an empty list, so
     * binding never reads it in that state.
     */
    private List<ServiceEngineer> engineers;
    /**
     * Used both as the receiver of assignOrder and as Glide's lifecycle owner, so image loads end
     * with the fragment.
     */
    private TaskOrderFragment fragment;
    private int taskType;

    public EngineerAdapter(TaskOrderFragment fragment, int taskType) {
        this.fragment = fragment;
        this.taskType = taskType;
    }

    /**
     * Stores the caller's list reference as is and redraws every row, so later changes to that
     * same list appear only after another notify.
     */
    public void setEngineers(List<ServiceEngineer> engineers) {
        this.engineers = engineers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createEngineerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createEngineerViewHolder, which ignores
        // viewType.
        bindEngineerItem((EngineerViewHolder) holder, position);
    }

    @NonNull
    public EngineerViewHolder createEngineerViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eng, parent, false);
        return new EngineerViewHolder(view);
    }

    public void bindEngineerItem(@NonNull EngineerViewHolder holder, int position) {
        ServiceEngineer engineer = engineers.get(position);
        holder.bindEngineer(engineer);
    }

    @Override
    public int getItemCount() {
        return engineers == null ? 0 : engineers.size();
    }

    public class EngineerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Written on each bind and read when the dispatch button is pressed, so a recycled row
         * assigns the engineer it currently shows, not the one it was built for.
         */
        private String userId;

        private final CircleImageView avatarView;
        private final RatingBar ratingBar;
        private final TextView nameView;
        private final TextView orderCountView;
        private final TextView distanceView;
        private final TextView label1View;
        private final TextView label2View;
        private final TextView label3View;

        public EngineerViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_eng_user);
            ratingBar = itemView.findViewById(R.id.rb_eng);
            nameView = itemView.findViewById(R.id.tv_eng_name);
            orderCountView = itemView.findViewById(R.id.tv_order_count);
            distanceView = itemView.findViewById(R.id.tv_distance);
            label1View = itemView.findViewById(R.id.tv_label1);
            label2View = itemView.findViewById(R.id.tv_label2);
            label3View = itemView.findViewById(R.id.tv_label3);

            // The task type is read once when the holder is built, so changing it needs a new
            // adapter. Type 1 only grays the button and attaches no listener, so dispatching is
            // disabled.
            if (taskType == 1) {
                itemView.findViewById(R.id.btn_dispatch).setBackgroundResource(R.drawable.btn_gray_shape);

            } else {
                itemView.findViewById(R.id.btn_dispatch).setOnClickListener(v -> {
                    fragment.assignOrder(userId);
                });
            }
        }

        public void bindEngineer(ServiceEngineer engineer) {
            userId = engineer.getUserId();

            nameView.setText(engineer.getUserName());

            ratingBar.setRating(engineer.getStarLevel());

            // Both values are formatted with %s, so whatever the getters return is shown as text
            // after the accepted-order label and before the km unit.
            orderCountView.setText(String.format("接单量：%s", engineer.getAcceptRepairCount()));
            distanceView.setText(String.format("%s km", engineer.getDistance()));

            ServiceUserInfoExpansion expansion = engineer.getServiceUserInfoExpansion();
            // The avatar loads only when expansion data exists; its URI is a path appended to the
            // fixed host. Without it the row shows the default logo.
            if (expansion != null) {
                Glide.with(fragment)
                        .load("http://www.api.example:60000" + expansion.getUserLogoUri())
                        .into(avatarView);
            } else {
                // Clearing first cancels any load still pending from an earlier bind, so a
                // recycled row cannot later receive a previous engineer's avatar over the default
                // logo.
                Glide.with(fragment).clear(avatarView);
                avatarView.setImageResource(R.drawable.ic_logo);
            }

            String skills = engineer.getSkillCodeLabel();

            // Skills arrive as one comma-separated string. The labels of an earlier bind are hidden
            // first, so with no skills none shows.
            label1View.setVisibility(View.GONE);
            label2View.setVisibility(View.GONE);
            label3View.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(skills)) {
                // Every index past 1 writes to the third label, so each extra skill overwrites it:
                // "a,b,c,d" shows a, b and then d. String.split drops trailing empty strings, so
                // "a,b," gives two labels.
                List<String> names = Arrays.asList(skills.split(","));
                for (int i = 0; i < names.size(); i++) {
                    if (i == 0) {
                        label1View.setText(names.get(i));
                        label1View.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        label2View.setText(names.get(i));
                        label2View.setVisibility(View.VISIBLE);
                    } else {
                        label3View.setText(names.get(i));
                        label3View.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
