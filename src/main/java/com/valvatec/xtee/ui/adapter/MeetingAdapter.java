/*
 * Lists meetings with title, a status derived from the start time, host, formatted start time and
 * address, and opens MeetingActivity with the tapped meeting. Status and displayed time both come
 * from the one start-date string. DateUtils turns it into milliseconds and day values for the
 * status, and formatDate rewrites it for display. setMeetings only swaps the list, so rows change
 * only after the caller notifies the adapter.
 */
package com.valvatec.xtee.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.ServiceMeetting;
import com.valvatec.xtee.ui.activity.MeetingActivity;
import com.brirono.common.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会议列表适配器
 */
public class MeetingAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<ServiceMeetting> meetings;

    public MeetingAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setMeetings(List<ServiceMeetting> meetings) {
        this.meetings = meetings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMeetingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMeeting((MeetingViewHolder) holder, position);
    }

    @NonNull
    public MeetingViewHolder createMeetingViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_meetings, parent, false);
        return new MeetingViewHolder(view);
    }

    public void bindMeeting(@NonNull MeetingViewHolder holder, int position) {
        ServiceMeetting meeting = meetings.get(position);
        holder.titleView.setText(meeting.getName());

        String startDateString = meeting.getStartDate();
        long startDate = DateUtils.toMillis(startDateString);
        // Three outcomes follow from the start date. Before the start instant the meeting is not
        // started. Once it has started, it is in progress while DateUtils.dayOf gives the same
        // value for the start and for now, and ended otherwise. Each status has its own color.
        if (System.currentTimeMillis() < startDate) {
            holder.statusView.setText("未开始");
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } else {
            if (DateUtils.dayOf(startDateString) == DateUtils.dayOf(DateUtils.now())) {
                holder.statusView.setText("进行中");
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.color6));
            } else {
                holder.statusView.setText("已结束");
                holder.statusView.setTextColor(activity.getResources().getColor(R.color.color9));
            }
        }

        holder.hostView.setText(String.format("主持人：%s", meeting.getHost()));

        holder.timeView.setText(String.format("时间：%s", formatDate(startDateString)));
        holder.addressView.setText(String.format("地点：%s", meeting.getAddress()));

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MeetingActivity.class);
            // The whole meeting object goes into the extra, so ServiceMeetting is a type that
            // Intent.putExtra accepts, such as Parcelable or Serializable.
            intent.putExtra("MEETING", meeting);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return meetings == null ? 0 : meetings.size();
    }

    /**
     * Parses the text as "yyyy-MM-dd HH:mm:ss" and writes it back with Chinese year, month and day
     * markers, dropping the seconds. A string that does not match prints a stack trace and returns
     * an empty string, so the time row then shows only its label.
     */
    public String formatDate(@NonNull String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA
            );
            Date oldDate = sdf.parse(date);

            SimpleDateFormat sdf2 = new SimpleDateFormat(
                    "yyyy年MM月dd日 HH:mm", Locale.CHINA
            );
            return sdf2.format(oldDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public class MeetingViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView statusView;
        private final TextView hostView;
        private final TextView timeView;
        private final TextView addressView;

        public MeetingViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            statusView = itemView.findViewById(R.id.tv_status);
            hostView = itemView.findViewById(R.id.tv_master);
            timeView = itemView.findViewById(R.id.tv_time);
            addressView = itemView.findViewById(R.id.tv_site);
        }
    }
}
