/*
 * Lists notices for NoticesActivity in a RecyclerView. The activity sets the list, and each row
 * shows the title, the publisher followed by a reformatted creation time, and the read count.
 * Tapping a row opens the detail screen with that notice's id. formatDate turns a full timestamp
 * into a shorter form without seconds and yields empty text when the input cannot be parsed.
 */
package com.valvatec.xtee.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.ServiceAffiche;
import com.valvatec.xtee.ui.activity.NoticeDetailActivity;
import com.valvatec.xtee.ui.activity.NoticesActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoticesAdapter extends RecyclerView.Adapter {

    private NoticesActivity activity;
    private List<ServiceAffiche> affiches;

    public NoticesAdapter(NoticesActivity activity) {
        this.activity = activity;
    }

    public void setAffiches(List<ServiceAffiche> affiches) {
        this.affiches = affiches;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return affiches == null ? 0 : affiches.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNoticeHolder(parent, viewType);
    }

    @NonNull
    public NoticeViewHolder createNoticeHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because only NoticeViewHolder is ever created.
        bindNoticeHolder((NoticeViewHolder) holder,position);
    }

    public void bindNoticeHolder(@NonNull NoticeViewHolder holder, int position) {
        ServiceAffiche affiche = affiches.get(position);
        holder.titleView.setText(affiche.getTitle());
        String date = formatDate(affiche.getCreateDate());
        // Publisher and date are separated by four spaces, and when parsing fails only the
        // publisher and the spaces remain.
        holder.timeView.setText(String.format("%s    %s",affiche.getPubUser(),date));
        holder.readNumView.setText(String.format("%s 人阅读",String.valueOf(affiche.getReadNum())));

        // The listener is replaced on each bind and captures this notice, so a recycled row opens
        // the notice it currently shows.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            intent.putExtra("NOTICE_ID",affiche.getId());
            activity.startActivity(intent);
        });
    }

    /**
     * Expects the pattern yyyy-MM-dd HH:mm:ss and outputs year, month, day, hours and minutes with
     * seconds dropped. Input lacking the time part throws ParseException, which is caught and
     * leads to the empty result.
     */
    public String formatDate(@NonNull String dateStr){
        try {
            // Formatters are built on every call, and SimpleDateFormat is lenient by default, so
            // out-of-range fields roll over instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = sdf.parse(dateStr);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.CHINA);
            return sdf2.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, so callers get empty text instead of an exception.
        return "";
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView timeView;
        private final TextView readNumView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_notice_title);
            timeView = itemView.findViewById(R.id.tv_user_time);
            readNumView = itemView.findViewById(R.id.tv_read_num);
        }
    }
}
